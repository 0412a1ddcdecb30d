/*
 * Holds a reply's tags in a map keyed by one-byte code and reads the values as an int, hex, GBK
 * text or a flag. When the tag is absent, each getter returns 0, null or false.
 */
package garteto;

import java.util.HashMap;
import java.util.Map;

/**
 * 应答中 [tag][len][value] 列表的存取
 */
public class TlvBase extends BaseResponse {
    public Map<Byte, byte[]> tags = new HashMap<Byte, byte[]>();

    /**
     * 大端序读取 n 字节长度
     */
    public static int parseLength(byte[] data, int pos, int n) {
        // Example: bytes 01 2C with n = 2 give 0x012C, which is 300.
        int length = 0;
        for (int i = 0; i < n; i++) {
            length = (length << 8) | (data[pos + i] & 0xFF);
        }
        return length;
    }

    public byte[] getRawBytes(byte code) {
        return tags.get(Byte.valueOf(code));
    }

    public int getInt(CardReadResult.TlvTag tag) {
        byte[] value = getRawBytes(tag.code);
        // The whole value is read big-endian; beyond four bytes, the earliest bytes shift out of
        // the int.
        return value == null ? 0 : parseLength(value, 0, value.length);
    }

    public String getHexString(CardReadResult.TlvTag tag) {
        byte[] value = getRawBytes(tag.code);
        return value == null ? null : ByteUtils.bytesToHex(value);
    }

    public String getString(CardReadResult.TlvTag tag) {
        byte[] value = getRawBytes(tag.code);
        return value == null ? null : ByteUtils.toGbkString(value, value.length);
    }

    public boolean getBool(CardReadResult.TlvTag tag) {
        byte[] value = getRawBytes(tag.code);
        return value != null && value.length > 0 && value[0] != 0;
    }
}
