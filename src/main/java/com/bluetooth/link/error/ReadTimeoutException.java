/*
 * Status error with code -601, thrown when a receive reports a read timeout.
 */
package com.bluetooth.link.error;

public class ReadTimeoutException extends StatusException {

    public ReadTimeoutException() {
        super(-601);
    }
}
