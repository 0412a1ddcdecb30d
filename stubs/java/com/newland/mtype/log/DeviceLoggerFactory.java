// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): hands out the SDK's loggers.
package com.newland.mtype.log;

public final class DeviceLoggerFactory {

    private DeviceLoggerFactory() {
    }

    public static DeviceLogger getLogger(Class<?> c) {
        return new DeviceLogger(c.getSimpleName());
    }
}
