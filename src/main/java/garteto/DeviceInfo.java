/*
 * One global string field, null until it is assigned.
 */
package garteto;

public final class DeviceInfo {
    public static String openDeviceData;
}
