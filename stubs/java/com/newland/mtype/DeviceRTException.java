// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a reader error with its code.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {

    public DeviceRTException(int code, String message) {
        super(message);
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
    }
}
