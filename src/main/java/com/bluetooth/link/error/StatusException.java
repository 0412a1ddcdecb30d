/*
 * Checked exception that carries only an integer status code, read back with getCode.
 */
package com.bluetooth.link.error;

public class StatusException extends Exception {

    private int code;

    public StatusException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
