/*
 * Writes each tag big-endian, one byte up to 0xff and two above. E.g. 0x9F26 gives 9F 26 and 0x82
 * gives 82; an empty list gives an empty array.
 */
package com.newland.me.module.emv;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 标签列表编码：依次写出每个标签（一字节或两字节，高位在前）。
 */
public final class TagEncoder {

    private TagEncoder() {
    }

    public static byte[] encodeTags(List<Integer> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int tag : tags) {
            if (tag > 0xff) {
                out.write(tag >> 8);
            }
            out.write(tag);
        }
        return out.toByteArray();
    }
}
