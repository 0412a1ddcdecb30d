/*
 * Two small helpers: toBcd(45) gives 0x45, and checksum XORs the first count bytes, giving 0 when
 * count is 0.
 */
package garteto;

public final class FrameUtils {
    /**
     * 0..99 转一字节 BCD
     */
    public static byte toBcd(int value) {
        return (byte) (((value / 10) << 4) | (value % 10));
    }

    /**
     * 前 count 字节的异或校验
     */
    public static byte checksum(byte[] data, int count) {
        byte result = 0;
        for (int i = 0; i < count; i++) {
            result ^= data[i];
        }
        return result;
    }
}
