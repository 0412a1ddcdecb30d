// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader is out of reach.
package com.newland.mtype;

public class DeviceOutofLineException extends RuntimeException {

    public DeviceOutofLineException(String message) {
        super(message);
    }
}
