// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a key slot of the reader.
package com.newland.mtype.module.common.pin;

public class WorkingKey {

    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** false: the key sits in the reader's slot; no key is handed in from outside */
    public boolean isUsingOutWK() {
        return false;
    }

    /** the key handed in from outside: none */
    public byte[] getWk() {
        return null;
    }
}
