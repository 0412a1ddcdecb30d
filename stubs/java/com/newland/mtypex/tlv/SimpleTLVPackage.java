// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): reads a list of BER-TLV data objects.
package com.newland.mtypex.tlv;

import com.newland.mtype.tlv.TLVPackage;

import java.util.Arrays;

public class SimpleTLVPackage extends TLVPackage {

    public SimpleTLVPackage() {
    }

    /** adds the data objects in the bytes (tags of one or two bytes, lengths up to 82 xx xx) */
    public void unpack(byte[] b) {
        int i = 0;
        while (i < b.length) {
            int tag = b[i++] & 0xff;
            if ((tag & 0x1f) == 0x1f) {
                tag = (tag << 8) | (b[i++] & 0xff);
            }
            int len = b[i++] & 0xff;
            if (len == 0x81) {
                len = b[i++] & 0xff;
            } else if (len == 0x82) {
                len = ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
                i += 2;
            }
            append(tag, Arrays.copyOfRange(b, i, i + len));
            i += len;
        }
    }
}
