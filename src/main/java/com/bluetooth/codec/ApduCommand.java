/*
 * Builds a command frame from four header bytes, an optional length-prefixed data block and an
 * optional two-byte Le, and decodes the reply. In the reply the last two bytes are the status
 * word: a first status byte of 0x61 means more data is waiting, anything but 0x9000 is an error,
 * and otherwise the bytes before the status word are returned. Subclasses such as CryptoCommand
 * set the protected fields in their constructors, and BleCardReader sends toBytes and passes the
 * reply to parseResponse.
 */
package com.bluetooth.codec;

import com.lorrerex.codec.error.InvalidLengthException;
import com.lorrerex.codec.error.RemainingDataException;
import com.lorrerex.codec.error.StatusWordException;
import com.lorrerex.logger.ByteUtil;
import com.lorrerex.logger.FileLogger;

public class ApduCommand {

    protected static final FileLogger LOG = new FileLogger(ApduCommand.class.getSimpleName(), true);

    protected byte cla;

    protected byte ins;

    protected byte p1;

    protected byte p2;

    protected byte[] data;

    /**
     * Length expected before the status word. A negative value leaves the Le field out of toBytes.
     * A positive value makes parseResponse require exactly le + 2 bytes. A value of 0 still sends
     * Le but accepts any reply of two or more bytes.
     */
    protected int le;


    private boolean isValidLength(byte[] data) {
        if (data.length < 2)
            return false;

        if (this.le > 0)
            return data.length == this.le + 2;

        return true;
    }


    public byte[] toBytes() {
        int messageLength = 4;

        if (this.data != null) {
            messageLength += 2 + this.data.length;
        }

        // Example: 3 data bytes and le 0 give 4 + 2 + 3 + 2 = 11 bytes.
        if (this.le >= 0) {
            messageLength += 2;
        }

        byte[] frame = new byte[messageLength];
        frame[0] = this.cla;
        frame[1] = this.ins;
        frame[2] = this.p1;
        frame[3] = this.p2;

        if (this.data != null) {
            frame[4] = ByteUtil.highByte(this.data.length);
            frame[5] = ByteUtil.lowByte(this.data.length);
            System.arraycopy(this.data, 0, frame, 6, this.data.length);
        }

        if (this.le >= 0) {
            frame[frame.length-2] 	= ByteUtil.highByte(this.le);
            frame[frame.length-1] 	= ByteUtil.lowByte(this.le);
        }

        LOG.info("onSend frame " + ByteUtil.toHex(frame));

        return frame;
    }


    public byte[] parseResponse(byte[] frame) throws RemainingDataException, StatusWordException {

        LOG.info("onReceive frame " + ByteUtil.toHex(frame));

        // The length check runs first, so the last two bytes are known to exist when the status
        // word is read.
        if (!isValidLength(frame)) {
            throw new InvalidLengthException();
        }

        int statusWord = ByteUtil.toShort(frame[frame.length - 2], frame[frame.length - 1]);

        // Checked before the 0x9000 test, so a 0x61xx reply raises RemainingDataException with the
        // body and the second status byte instead of a plain status error.
        if (frame[frame.length - 2] == 0x61) {
            byte[] data = new byte[frame.length - 2];
            System.arraycopy(frame, 0, data, 0, data.length);

            throw new RemainingDataException(data, frame[frame.length-1]);
        }

        if (statusWord != 0x9000) {
            throw new StatusWordException(statusWord);

        } else {

            if(frame.length - 2 == 0){
                return null;
            }
            byte[] data = new byte[frame.length - 2];
            System.arraycopy(frame, 0, data, 0, data.length);

            return data;
        }
    }
}
