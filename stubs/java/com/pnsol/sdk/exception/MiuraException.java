// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): an error of the SDK's reader code.
package com.pnsol.sdk.exception;

public class MiuraException extends Exception {

    public MiuraException(String tag, String method, String message) {
        super(message);
    }
}
