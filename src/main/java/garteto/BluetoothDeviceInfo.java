/*
 * Holds a device's name, its address and one extra string, all public and set by the constructor.
 */
package garteto;

public final class BluetoothDeviceInfo {
    public String name;
    public String address;
    public String extra;

    public BluetoothDeviceInfo(String name, String address, String extra) {
        this.name = name;
        this.address = address;
        this.extra = extra;
    }
}
