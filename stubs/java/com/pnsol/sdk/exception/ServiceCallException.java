// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): a failed call to the payment server.
package com.pnsol.sdk.exception;

public class ServiceCallException extends Exception {

    public ServiceCallException(String message) {
        super(message);
    }
}
