// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): a card reader error.
package com.pnsol.sdk.exception;

public class DeviceException extends Exception {

    public DeviceException(String message) {
        super(message);
    }
}
