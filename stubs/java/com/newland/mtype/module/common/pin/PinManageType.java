// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): PIN key management schemes.
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    DUKPT
}
