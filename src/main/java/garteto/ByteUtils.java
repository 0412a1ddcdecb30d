/*
 * Byte and string helpers: hex conversion both ways, bounded array copies, GBK encoding and
 * decoding, and length-prefixed fields whose two-byte prefix holds the length as four packed
 * decimal digits. It also walks BER-TLV data one object at a time. parseTag reads the tag into a
 * PacketBuffer, then parseBerLength reads the length at the next offset and hands the value's
 * position to the same buffer. Several helpers catch their own exceptions and return an empty,
 * zero-filled or partial result instead of throwing.
 */
package garteto;

import android.media.SoundPool;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class ByteUtils {
    /**
     * Charset used by getGbkBytes, and through it by padWithPrefix and encodeLvString; toGbkString
     * always decodes with GBK whatever this field holds.
     */
    public static String charsetName = "GBK";
    private static String tag = "pub.misc";
    private static SoundPool soundPool;
    private static int soundId;
    private static int streamId;

    /**
     * Logs a hex dump of bytes with a prefix.
     */
    public static void logHex(String tag, String label, byte[] data, int length) {
        // Each byte becomes two upper-case hex digits after the label and a space, so label "TX"
        // with bytes {0x0A, 0xFF} logs "TX 0AFF"; length must not exceed data.length.
        String result = String.valueOf(label) + " ";
        for (int i = 0; i < length; i++) {
            int value = data[i];
            if (value < 0) {
                value += 256;
            }
            String hex = Integer.toHexString(value).toUpperCase();
            if (value < 16) {
                hex = "0" + hex;
            }
            result = result + hex;
        }
        if (result != null) {
            Log.i(tag, result);
        }
    }

    /**
     * Prepends padStr to a string until its GBK byte length reaches 12.
     */
    public static String padWithPrefix(String str, String padStr) {
        // Whole copies of padStr are added, so the result can pass 12 bytes: str "123456789" (9
        // bytes) with padStr "00" gets two copies, giving "0000123456789" of 13 bytes. An empty
        // padStr encodes to null, gives padLength 0 and leaves str unchanged; both arguments must
        // be non-null.
        byte[] strBytes = getGbkBytes(str);
        byte[] padBytes = getGbkBytes(padStr);
        int length = strBytes == null ? 0 : strBytes.length;
        int padLength = padBytes == null ? 0 : padBytes.length;
        while (length < 12 && padLength > 0) {
            str = String.valueOf(padStr) + str;
            length += padLength;
        }
        return str;
    }

    /**
     * Sleeps for the given number of milliseconds.
     */
    public static void sleep(long millis) {
        try {
            // An interruption is caught and printed, so the caller is not told the sleep ended
            // early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts bytes to a hex string.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        // Two digits per byte give the full dump, e.g. {0x1F, 0x02} becomes "1F02".
        return bytesToHex(data, data.length * 2);
    }

    /**
     * An odd digit count is padded to even: mode 1 prepends a zero ("ABC" to "0ABC", bytes 0x0A
     * 0xBC), any other mode appends one ("ABC0", bytes 0xAB 0xC0). The buffer holds (length + 1) /
     * 2 bytes, and a pair that does not parse as hex is logged and its byte stays 0.
     */
    private static byte[] hexStringToBytes(String hex, int length, int mode) {
        if ((length % 2) == 1) {
            if (mode == 1) {
                hex = "0" + hex;
            } else {
                hex = hex + "0";
            }
        }
        byte[] buffer = new byte[(((length + 1) / 2) * 2) / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            try {
                // Integer.decode reads "0xFF" as 255 and the cast keeps the low eight bits, stored
                // as -1.
                buffer[i / 2] = (byte) (int) Integer.decode("0x" + substringSafe(hex, i, i + 2)).intValue();
            } catch (Exception e) {
                Log.v("error", "asc2hex error");
            }
        }
        return buffer;
    }

    /**
     * A non-positive length gives "", and an unknown charset is printed and also gives "". Because
     * subBytes zero-fills, a length past the end of data decodes trailing zero bytes.
     */
    private static String decodeString(byte[] data, int length, String charset) {
        if (length <= 0) {
            return "";
        }
        byte[] bytes = subBytes(data, 0, length);
        String result = "";
        try {
            result = new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bytes compare as signed values, so 0x80 (-128) sorts before 0x7F. The first differing index
     * gives 1 or -1, and 0 means the first length bytes match. An index past either array is
     * caught and also gives 0.
     */
    private static int comparePrefix(byte[] a, byte[] b, int length) {
        for (int i = 0; i < length; i++) {
            try {
                if (a[i + 0] > b[i + 0]) {
                    return 1;
                }
                if (a[i + 0] < b[i + 0]) {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * An empty string gives null, not an empty array; callers treat null as zero length.
     */
    private static byte[] getGbkBytes(String str) {
        if (str.length() > 0) {
            try {
                return str.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Compare two byte arrays prefix.
     */
    public static int compareBytes(byte[] a, byte[] b, int length) {
        return comparePrefix(a, b, length);
    }

    /**
     * Safe substring operation.
     */
    private static String substringSafe(String str, int start, int end) {
        try {
            // A negative end means "to the end of the string"; out-of-range bounds are printed and
            // give "".
            return end >= 0 ? str.substring(start, end) : str.substring(start);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gets a sub-array of bytes.
     */
    public static byte[] subBytes(byte[] src, int start, int length) {
        // The result always has exactly length bytes; copyBytes limits the copy to what src holds
        // after start, so the rest stays zero.
        byte[] dest = new byte[length];
        copyBytes(dest, 0, src, start, length);
        return dest;
    }

    /**
     * Converts hex string to bytes.
     */
    public static byte[] hexToBytes(String hex) {
        // Mode 0 pads an odd-length string on the right, so "ABC" becomes bytes 0xAB 0xC0.
        return hexStringToBytes(hex, hex.length(), 0);
    }

    /**
     * Converts the given number of hex digits, starting at start, to bytes.
     */
    public static byte[] subHexToBytes(String hex, int start, int length) {
        // An out-of-range substring becomes "", and the result is then (length + 1) / 2 zero
        // bytes.
        return hexStringToBytes(substringSafe(hex, start, start + length), length, 0);
    }

    /**
     * Copies bytes with offsets and length, returns bytes copied.
     */
    public static int copyBytes(byte[] dest, int destOff, byte[] src, int srcOff, int length) {
        try {
            // The count is cut to the room left in dest and then to the bytes left in src. For
            // example, a 4-byte dest at offset 2, 10 source bytes and length 5 copy 2 bytes and
            // return 2. An index exception is printed, not thrown.
            if (length > dest.length - destOff) {
                length = dest.length - destOff;
            }
            if (length > src.length - srcOff) {
                length = src.length - srcOff;
            }
            for (int i = 0; i < length; i++) {
                dest[i + destOff] = src[i + srcOff];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Parses BER-TLV length of data.
     * @param packet Packet buffer for parsed data.
     * @param tlv Raw TLV data to parse.
     * @param length Offset of the length field in tlv.
     * @return Number of bytes taken by the length field, or 0.
     */
    public static int parseBerLength(PacketBuffer packet, byte[] tlv, int length) {
        // The third parameter is the offset of the length field. A zero byte there returns 0 and
        // leaves packet unchanged. A byte below 0x80 is the length itself. 0x81, 0x82 and 0x83
        // mean the length follows in one, two or three big-endian bytes, so 0x82 0x01 0x2C gives
        // 300 and returns 3. Any other first byte returns 0.
        if (tlv[length] == 0) return 0;
        int off = 0;

        if (0x80 > (tlv[length] & 0xFF)) {
            packet.dataLength = tlv[length];
            off = 1;
        } else if (0x81 == (tlv[length] & 0xFF)) {
            packet.dataLength = tlv[length+1] & 0xFF;
            off = 2;
        } else if (0x82 == (tlv[length] & 0xFF)) {
            packet.dataLength = ((tlv[length+1] & 0xFF) << 8) + (tlv[length+2] & 0xFF);
            off = 3;
        } else if (0x83 == (tlv[length] & 0xFF)) {
            packet.dataLength = ((tlv[length+1] & 0xFF) << 16) + ((tlv[length+2] & 0xFF) << 8) +
                    (tlv[length+3] & 0xFF);
            // The value starts after the four bytes of this length field; the method returns at
            // once, with the same outcome as the shared path below.
            packet.setData(tlv, length+4, packet.dataLength);
            return 4;
        } else {
            return 0;
        }

        // The value begins right after the off bytes of the length field.
        packet.setData(tlv, length+off, packet.dataLength);
        return off;
    }

    /**
     * A first byte whose low five bits are all set marks a two-byte tag (0x9F gives 2); any other
     * gives one byte (0x95 gives 1). The tag bytes go into packet.header, and the tag length is
     * both stored and returned.
     */
    public static int parseTag(PacketBuffer packet, byte[] tag, int length) {
        packet.tagLength = (tag[length] & (0x1F)) == 0x1F ? 2 : 1;
        copyBytes(packet.header, 0, tag, length, packet.tagLength);
        return packet.tagLength;
    }

    /**
     * Converts bytes to an upper-case hex string of the given number of digits.
     */
    public static String bytesToHex(byte[] data, int mode) {
        String result = "";
        // mode is the number of hex digits wanted. (mode + 1) / 2 bytes are read and the text is
        // cut to mode digits, so mode 3 over {0xAB, 0x0C} yields "AB0". data must hold at least
        // that many bytes.
        int len = (mode + 1) / 2;
        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF).toUpperCase();
            if (hex.length() == 1) {
                hex = result + "0" + hex;
            } else {
                hex = result + hex;
            }
            result = hex;
        }
        return substringSafe(result, 0, mode + 0);
    }

    /**
     * Converts length to bytes.
     */
    private static byte[] lengthToBytes(int length) {
        // The decimal value is written as four digits packed two per byte, so 300 becomes "0300"
        // and then bytes 0x03 0x00; the form holds values up to 9999.
        String s = String.valueOf(length);
        if (s.length() < 4) {
            s = String.format("%04d", length);
        }
        return hexStringToBytes(s, 4, 1);
    }

    /**
     * Copies bytes.
     */
    public static int copyBytes(byte[] dest, byte[] src, int length) {
        return copyBytes(dest, 0, src, 0, length);
    }

    /**
     * Converts bytes to GBK string.
     */
    public static String toGbkString(byte[] data, int length) {
        return decodeString(data, length, "GBK");
    }

    /**
     * Encodes variable length string.
     */
    public static byte[] encodeLvString(String str) {
        // A two-byte packed-decimal length is followed by the GBK bytes, so "AB" becomes 0x00 0x02
        // 0x41 0x42. An empty string has no bytes and encodes as just 0x00 0x00.
        byte[] data = getGbkBytes(str);
        if (data != null) {
            byte[] result = new byte[data.length + 2];
            byte[] lengthBytes = lengthToBytes(data.length);
            copyBytes(result, lengthBytes, 2);
            copyBytes(result, 2, data, 0, data.length);
            return result;
        }
        byte[] result = new byte[2];
        byte[] lengthBytes = lengthToBytes(0);
        copyBytes(result, lengthBytes, 2);
        return result;
    }

    /**
     * Encodes variable length bytes.
     */
    public static byte[] encodeLvBytes(byte[] data, int length) {
        // The prefix comes from the length argument, not from data.length; when data is null the
        // bytes after the prefix stay zero.
        byte[] result = new byte[length + 2];
        byte[] lengthBytes = lengthToBytes(length);
        copyBytes(result, lengthBytes, 2);
        if (data != null) {
            copyBytes(result, 2, data, 0, length);
        }
        return result;
    }

    /**
     * Parses variable length bytes.
     */
    public static byte[] parseLvBytes(byte[] data, int offset) {
        byte[] result = new byte[0];
        if (data == null) {
            return result;
        }
        int dataLen = data.length;
        if (dataLen < 2 + offset) {
            return result;
        }
        // The two prefix bytes are printed as four hex digits and read back as a decimal number,
        // which undoes lengthToBytes: 0x01 0x23 gives 123. A byte with a hex digit above 9, such
        // as 0x1A, fails to parse and gives an empty array.
        String lengthStr = String.format("%02x%02x", data[offset], data[offset + 1]);
        try {
            int len = Integer.parseInt(lengthStr);
            result = new byte[len];
            // The result has len bytes even if data ends early; missing bytes stay zero.
            copyBytes(result, 0, data, offset + 2, len);
            return result;
        } catch (NumberFormatException e) {
            return result;
        }
    }
}
