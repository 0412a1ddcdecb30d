// Stand-in for the Newland audio driver (vendor, not on any registry): the frame check byte of the audio-jack readers.
package com.newland.driver.util;

public final class CryptoUtil {

    private CryptoUtil() {
    }

    /** XOR of data[from] .. data[to - 1] */
    public static byte checksum(byte[] data, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= data[i];
        }
        return x;
    }
}
