// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): hex conversions.
package com.pnsol.sdk.miura.emv.tlv;

public final class ISOUtil {

    private ISOUtil() {
    }

    public static String hexString(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xff));
        }
        return s.toString();
    }

    public static byte[] hex2byte(String s) {
        if (s.length() % 2 == 1) {
            s = "0" + s;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
