/*
 * Joins byte arrays in list order: one pass sums the lengths, the next copies each part at a
 * running offset. An empty list gives an empty array.
 */
package garteto;

import java.util.List;

public final class ByteArrays {
    public static byte[] concat(List<byte[]> parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }
}
