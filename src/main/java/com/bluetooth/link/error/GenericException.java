/*
 * Status error with code 0, constructible only from subclasses or its own package.
 */
package com.bluetooth.link.error;

public class GenericException extends StatusException {
    protected GenericException() {
        super(0);
    }
}
