// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): hands out the device manager.
package com.newland.me;

public final class ConnUtils {

    private static final DeviceManager MANAGER = new DeviceManager();

    private ConnUtils() {
    }

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }
}
