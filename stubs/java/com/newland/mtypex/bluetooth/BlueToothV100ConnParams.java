// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a reader reached over Bluetooth.
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

public class BlueToothV100ConnParams extends DeviceConnParams {

    private final String btAddr;

    public BlueToothV100ConnParams(String btAddr) {
        this.btAddr = btAddr;
    }

    public String getBtAddr() {
        return btAddr;
    }

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.BLUETOOTH_V100;
    }
}
