// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the PIN key scheme as one byte of a command.
package com.newland.me.codec.pin.types;

import com.newland.mtype.module.common.pin.PinManageType;

public class PinManageTypeEncoder {

    public byte[] encode(PinManageType type) {
        return new byte[] {(byte) type.ordinal()};
    }
}
