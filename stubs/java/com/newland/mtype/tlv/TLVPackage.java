// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a list of BER-TLV data objects.
package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLVPackage {

    private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

    /** sets the tag's value (a null value is ignored) */
    public void append(int tag, byte[] value) {
        if (value != null) {
            values.put(tag, value);
        }
    }

    /** sets the tag's value given as hex digits */
    public void append(int tag, String hex) {
        if (hex != null) {
            append(tag, ISOUtils.hex2byte(hex));
        }
    }

    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    public TLV find(int tag) {
        byte[] v = values.get(tag);
        return v == null ? null : new TLV(tag, v);
    }

    /** every data object, tag-length-value, in order */
    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            byte[] b = new TLV(e.getKey(), e.getValue()).pack();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** one data object */
    public static class TLV {

        private final int tag;
        private final byte[] value;

        public TLV(int tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }

        public byte[] pack() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (tag > 0xff) {
                out.write(tag >> 8);
            }
            out.write(tag & 0xff);
            if (value.length > 0xff) {
                out.write(0x82);
                out.write(value.length >> 8);
            } else if (value.length > 0x7f) {
                out.write(0x81);
            }
            out.write(value.length & 0xff);
            out.write(value, 0, value.length);
            return out.toByteArray();
        }
    }
}
