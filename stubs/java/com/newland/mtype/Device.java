// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a connected reader and its modules.
package com.newland.mtype;

public interface Device {

    /** the module of that type (CardReader, Swiper, EmvModule, PinInput, LCD), or null */
    Object getStandardModule(ModuleType type);

    void setBundle(Object bundle);

    Object getBundle();

    boolean isAlive();

    DeviceInfo getDeviceInfo();

    BatteryInfo getBatteryInfo();
}
