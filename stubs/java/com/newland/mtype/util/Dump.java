// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): bytes as hex text for the logs.
package com.newland.mtype.util;

public final class Dump {

    private Dump() {
    }

    public static String getHexDump(byte[] data) {
        return data == null ? "null" : ISOUtils.hexString(data);
    }
}
