package com.ralvario.finosdk.helpers;

public class HexUtils {
    // two upper-case hex digits of the unsigned byte
    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(byteToHex(b));
        return sb.toString();
    }
}
