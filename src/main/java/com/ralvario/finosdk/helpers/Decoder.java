/*
 * Turns hex text into bytes, two digits per byte, and turns those bytes into ISO-8859-1 text. With
 * an odd length, the last digit is dropped.
 */
package com.ralvario.finosdk.helpers;

public class Decoder {
    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // For example, "4A" parses to 74, which is byte 0x4A, and "FF" parses to 255, which
            // the cast turns into -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }

    // hex of ASCII bytes -> the text
    public static String hexToText(String hex) {
        return new String(hexToBytes(hex), java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
