/*
 * Wraps a payload in a frame made of 0xAA 0x55, a two-byte length, the payload and a two-byte CRC,
 * and unwraps such frames while checking the length and the CRC. A payload of n bytes gives a
 * frame of n + 6 bytes, and every decode failure throws StatusException with code 65535.
 */
package com.bluetooth.codec;

import android.util.Log;

import com.bluetooth.link.error.StatusException;
import com.a.reader.logging.HexUtil;

public class FrameCodec {

    /**
     * Bitwise CRC over the first length bytes, using the reflected polynomial 0x8408, starting
     * from all ones and with no final XOR.
     */
    private static int crc16(final byte[] buffer, int length) {
        int genpoly = 0x8408;
        int crc = -1;

        for (int i = 0; i < length; ++i) {
            crc ^= buffer[i] < 0 ? (short)buffer[i] & 0xFF : buffer[i];
            for (int j = 0; j < 8; j++) {
                short flag = (short) (crc & 0x0001);
                crc = (crc >> 1) & 0x7FFF;

                if (flag == 1) crc = crc ^ genpoly;
                crc = crc & 0xFFFF;
            }
        }

        // Swaps the two CRC bytes; for example, 0x1234 becomes 0x3412.
        crc = (crc % 256) << 8 | (crc / 256);
        return crc;
    }

    public static byte[] encodeFrame(byte[] data) {

        byte[] result = null;

        if (data != null) {

            result = new byte[6 + data.length];

            result[0] = (byte) 0xAA;
            result[1] = (byte) 0x55;

            result[2] = HexUtil.highByte(result.length - 6);
            result[3] = HexUtil.lowByte(result.length - 6);

            System.arraycopy(data, 0, result, 4, data.length);

            int crc = crc16(data, data.length);

            result[result.length-2] 	= HexUtil.highByte(crc);
            result[result.length-1] 	= HexUtil.lowByte(crc);

            Log.i("BluetoothSend", "onSend frame bluetooth " + HexUtil.toHex(result));

        }

        return result;
    }

    public static byte[] decodeFrame(byte[] data) throws StatusException {

        if (data == null || data.length < 6) {
            throw new StatusException(65535);
        }

        Log.i("BluetoothSend", "onreceive frame " + HexUtil.toHex(data));

        int dataLength  = HexUtil.toShort(data[3], data[2]);

        Log.i("BluetoothSend",":" +  dataLength);

        // The declared length must leave room for the four header bytes and the two CRC bytes.
        if (dataLength < 0 || dataLength > data.length - 6) {
            throw new StatusException(65535);
        }

        byte[] result = new byte[dataLength];

        try{
            System.arraycopy(data, 4, result, 0, result.length);
        }catch(Exception e){
            throw new StatusException(65535);
        }

        // The CRC is read from the last two bytes of the input, not from the bytes right after the
        // payload, and is compared with one computed over the extracted payload.
        int crc = HexUtil.toShort(data[data.length-1], data[data.length-2]);
        int lrc = crc16(result, result.length);
        if(crc!=lrc){
            Log.i("BluetoothSend", "crc \u93cd\uffe0\u7359\u9351\u6d2a\u654a\u951b\u4f8a\u7d12");
            throw new StatusException(65535);
        }

        return result;
    }
}
