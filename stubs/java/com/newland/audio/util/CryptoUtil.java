// Stand-in for the Newland audio SDK (vendor, not on any registry): the frame check byte, as the driver computes it.
package com.newland.audio.util;

public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static byte checksum(byte[] data, int from, int to) {
        return com.newland.driver.util.CryptoUtil.checksum(data, from, to);
    }
}
