// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's serial number and key state.
package com.newland.mtype;

public class DeviceInfo {

    private final String sn;
    private final boolean dukptKeyLoaded;

    public DeviceInfo(String sn, boolean dukptKeyLoaded) {
        this.sn = sn;
        this.dukptKeyLoaded = dukptKeyLoaded;
    }

    public String getSN() {
        return sn;
    }

    public boolean isDUKPTkeyLoaded() {
        return dukptKeyLoaded;
    }
}
