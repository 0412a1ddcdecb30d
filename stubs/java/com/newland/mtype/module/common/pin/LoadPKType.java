// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): public key kinds of the PIN pad.
package com.newland.mtype.module.common.pin;

public enum LoadPKType {
    NOKEY_TYPE
}
