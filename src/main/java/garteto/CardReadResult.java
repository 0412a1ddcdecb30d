/*
 * Turns one response message into card-read fields. parse records the message status first. Only
 * for the expected command code does it split the response block into one-byte tags with two-byte
 * lengths, store each value in the inherited tags store, and read every field back through the
 * typed getters of TlvBase. For card type 3 from two manufacturer ids it also rewrites one BER-TLV
 * object inside the IC data, and when tracks are plain it cuts them to their reported lengths.
 * toString renders the fields as a report whose status and card-type wording depend on
 * PosController.locale.
 */
package garteto;

import android.util.Log;

import java.util.Locale;

import garteto.CommStatus.CommStatusCode;

public final class CardReadResult extends TlvBase {
    /**
     * Each constant's code is the one-byte tag that marks its value in the response block; Max's
     * 255 is stored as the byte -1.
     */
    public enum TlvTag {
        cardType(1),
        pan(2),
        expData(3),
        serviceCode(4),
        track2Len(5),
        track3Len(6),
        track2(7),
        track3(8),
        randomdata(9),
        plaintlen(10),
        icData(11),
        fallback(12),
        pinLen(13),
        pinblock(14),
        pansn(15),
        ksn(16),
        mac(17),
        macrandom(18),
        encPAN(19),
        trackisplain(20),
        cardname(21),
        fallback_error(22),
        pin_ksn(23),
        ic_ksn(24),
        mag_ksn(25),
        mac_ksn(26),
        Max(255);

        byte code;

        private TlvTag(int code) {
            this.code = (byte) code;
        }
    }

    public int cardType;
    public String cardName;
    public boolean fallback;
    public int fallbackError;
    public String pan;
    public String expData;
    public String serviceCode;
    public String track2;
    public int track2Len;
    public String track3;
    public int track3Len;
    public String randomData;
    public int plainLen;
    public String icData;
    public int pinLen;
    public String pinBlock;
    public String ksn;
    public String panSn;
    public String mac;
    public String macRandom;
    public String encPan;
    public boolean trackIsPlain;
    public String icKsn;
    public String pinKsn;
    public String macKsn;
    public String magKsn;
    /**
     * parse does not set this field.
     */
    public long timestamp;

    public final void parse(MessageRecv recv) {
        // The status is kept even when the command code does not match, so toString can still show
        // it for a response that is otherwise ignored.
        this.status = recv.getStatus();
        if (recv.getCommandCode() != 32777) {
            return;
        }

        byte[] responseData = recv.readBlock();

        int pos = 0;
        // Each entry is one tag byte, a two-byte length read by TlvBase.parseLength, and that many
        // value bytes; a length running past the block makes arraycopy throw.
        while (pos < responseData.length) {
            byte tag = responseData[pos++];
            int length = TlvBase.parseLength(responseData, pos, 2);
            pos += 2;
            Log.d("CommTLVResult", "loadFromRecv len:" + String.valueOf(length));

            byte[] tagData = new byte[length];
            System.arraycopy(responseData, pos, tagData, 0, length);
            pos += length;

            this.tags.put(Byte.valueOf(tag), tagData);
        }

        this.cardType = this.getInt(TlvTag.cardType);
        this.pan = this.getHexString(TlvTag.pan);
        this.expData = this.getHexString(TlvTag.expData);
        this.serviceCode = this.getHexString(TlvTag.serviceCode);
        this.track2Len = this.getInt(TlvTag.track2Len);
        this.track3Len = this.getInt(TlvTag.track3Len);
        this.track2 = this.getString(TlvTag.track2);
        this.track3 = this.getString(TlvTag.track3);
        this.randomData = this.getHexString(TlvTag.randomdata);
        this.plainLen = this.getInt(TlvTag.plaintlen);
        this.icData = this.getString(TlvTag.icData);
        // This rewrite runs only for card type 3 when PosController.manufacturerId is 12 or 23. It
        // treats the raw IC bytes as back-to-back BER-TLV objects, reading a tag, then its length,
        // then moving past the value.
        if (this.cardType == 3 && (PosController.manufacturerId == 12 || PosController.manufacturerId == 23)) {
            // Zero out a non-zero value of the expected tag inside the IC data
            byte[] icRaw = this.getRawBytes(TlvTag.icData.code);
            int remaining = icRaw.length;
            int offset = 0;

            while (remaining > 0) {
                // A new buffer for each object means a zero length byte, which parseBerLength
                // leaves unparsed, cannot reuse the previous object's length or data.
                PacketBuffer buf = new PacketBuffer();
                int tagLen = ByteUtils.parseTag(buf, icRaw, offset);
                if (tagLen < 0) {
                    break;
                }
                int lengthPos = offset + tagLen;
                int lengthLen = ByteUtils.parseBerLength(buf, icRaw, lengthPos);
                if (lengthLen < 0) {
                    break;
                }
                int valuePos = lengthPos + lengthLen;

                // A match needs the same tag length and equal header bytes; only
                // expectedTag.length bytes of header are compared.
                boolean isExpectedTag = TlvConstants.expectedTag.length == buf.tagLength &&
                        ByteUtils.compareBytes(buf.header, TlvConstants.expectedTag, TlvConstants.expectedTag.length) == 0;

                if (isExpectedTag) {
                    // A new array is all zeros, so it serves both as the comparison target and as
                    // the bytes written over the value at valuePos.
                    byte[] expectedValue = new byte[buf.dataLength];
                    if (ByteUtils.compareBytes(buf.data, expectedValue, expectedValue.length) != 0) {
                        ByteUtils.copyBytes(icRaw, valuePos, expectedValue, 0, expectedValue.length);
                        Log.v("ReadCardResult", "change 95:");
                        Log.v("ReadCardResult", this.icData);
                        // icData is rebuilt from the whole raw array, two hex digits per byte;
                        // only the first matching object is handled.
                        this.icData = ByteUtils.bytesToHex(icRaw, icRaw.length * 2);
                        Log.v("ReadCardResult", this.icData);
                    }
                    break;
                }

                // The next object starts right after this value: a two-byte tag at offset 0 with a
                // one-byte length of 5 puts the next tag at 2 + 1 + 5 = 8.
                offset = valuePos + buf.dataLength;
            }
        }

        this.panSn = this.getString(TlvTag.pansn);
        this.fallback = this.getBool(TlvTag.fallback);
        this.pinLen = this.getInt(TlvTag.pinLen);
        this.pinBlock = this.getString(TlvTag.pinblock);
        this.ksn = this.getHexString(TlvTag.ksn);
        this.mac = this.getHexString(TlvTag.mac);
        this.macRandom = this.getHexString(TlvTag.macrandom);
        this.trackIsPlain = this.getBool(TlvTag.trackisplain);
        this.cardName = this.getHexString(TlvTag.cardname);
        this.encPan = this.getString(TlvTag.encPAN);
        this.fallbackError = this.getInt(TlvTag.fallback_error);
        this.icKsn = this.getString(TlvTag.ic_ksn);
        this.pinKsn = this.getString(TlvTag.pin_ksn);
        this.macKsn = this.getString(TlvTag.mac_ksn);
        this.magKsn = this.getString(TlvTag.mag_ksn);

        // When tracks are flagged plain, text longer than the reported length is cut to it, so a
        // 40-character track2 with track2Len 37 keeps the first 37.
        if (this.trackIsPlain) {
            if (this.track2 != null && this.track2.length() > this.track2Len) {
                this.track2 = this.track2.substring(0, this.track2Len);
            }
            if (this.track3 != null && this.track3.length() > this.track3Len) {
                this.track3 = this.track3.substring(0, this.track3Len);
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();

        String statusStr;
        StringBuilder statusBuilder = new StringBuilder();
        statusStr = "Communication results:";
        statusBuilder.append(statusStr);
        // Outside the English locale, five statuses get a descriptive phrase and any other shows
        // its enum name; in the English locale the enum name is always shown.
        if (!PosController.locale.equals(Locale.ENGLISH)) {
            if (this.status == CommStatusCode.CANCEL) {
                statusStr = "Canceled";
            } else if (this.status == CommStatusCode.CMDNOTSUPPORT) {
                statusStr = "Command is not supported";
            } else if (this.status == CommStatusCode.CONNDISCONNECT) {
                statusStr = "Device is not connected";
            } else if (this.status == CommStatusCode.CONNFAIL) {
                statusStr = "Connection failed";
            } else if (this.status == CommStatusCode.TIMEOUT) {
                statusStr = "Receive timeout";
            } else {
                statusStr = this.status.name();
            }
        } else {
            statusStr = this.status.name();
        }
        statusBuilder.append(statusStr).append("\n");
        builder.append(statusBuilder.toString());

        builder.append("Card type:" + this.cardType + "\n");
        StringBuilder typeBuilder = new StringBuilder();
        typeBuilder.append("Explanation by card type:");
        String typeStr;
        // Card types 0 to 6 map to fixed labels, English for the English locale and Chinese
        // otherwise; any other number is shown after a generic prefix.
        if (PosController.locale.equals(Locale.ENGLISH)) {
            int type = this.cardType;
            switch (type) {
                case 1:
                    typeStr = "Swipe card";
                    break;
                case 2:
                    typeStr = "Insert card";
                    break;
                case 3:
                    typeStr = "Swing card";
                    break;
                case 4:
                    typeStr = "Force IC";
                    break;
                case 5:
                    typeStr = "Timeout";
                    break;
                case 6:
                    typeStr = "Error";
                    break;
                default:
                    if (type == 0) {
                        typeStr = "Canceled";
                    } else {
                        typeStr = String.format("Card Type:%d", this.cardType);
                    }
            }
        } else {
            int type = this.cardType;
            switch (type) {
                case 1:
                    typeStr = "刷卡";
                    break;
                case 2:
                    typeStr = "插卡";
                    break;
                case 3:
                    typeStr = "挥卡";
                    break;
                case 4:
                    typeStr = "强制IC卡";
                    break;
                case 5:
                    typeStr = "超时";
                    break;
                case 6:
                    typeStr = "读卡错误";
                    break;
                default:
                    if (type == 0) {
                        typeStr = "取消";
                    } else {
                        typeStr = String.format("用卡类型:%d", this.cardType);
                    }
            }
        }
        typeBuilder.append(typeStr).append("\n");
        builder.append(typeBuilder.toString());

        // Only the fields up to the PIN block are listed; the KSNs, MAC, encrypted PAN, card name
        // and plain-track flag are left out.
        builder.append(new StringBuilder().append("Whether FallBack:").append(this.fallback ? "Yes" : "No").append("\n").toString());
        builder.append("Main account:" + this.pan + "\n");
        builder.append("Card validity:" + this.expData + "\n");
        builder.append("Service code:" + this.serviceCode + "\n");
        builder.append("Track 2 length:" + this.track2Len + "\n");
        builder.append("Track 2 message:" + this.track2 + "\n");
        builder.append("Track 3 length:" + this.track3Len + "\n");
        builder.append("Track 3 message:" + this.track3 + "\n");
        builder.append("Random data:" + this.randomData + "\n");
        builder.append("Card serial No.:" + this.panSn + "\n");
        builder.append("IC card data:" + this.icData + "\n");
        builder.append("PIN length:" + this.pinLen + "\n");
        builder.append("PIN Ciphertext:" + this.pinBlock + "\n");
        return builder.toString();
    }
}
