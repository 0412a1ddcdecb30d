// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a small number as one byte of a command.
package com.newland.me.codec.number;

public class IntegerEncoder {

    public byte[] encode(int value) {
        if (value < 0 || value > 0xff) {
            throw new IllegalArgumentException("not a one-byte number: " + value);
        }
        return new byte[] {(byte) value};
    }
}
