// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a reader error with its code.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {

    private final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
