// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): an error kept by the SDK.
package com.pnsol.sdk.miura.errorHandling;

public class Errors {

    private final String cause;
    private final Throwable error;

    public Errors(String cause, Throwable error) {
        this.cause = cause;
        this.error = error;
    }

    public String getCause() {
        return cause;
    }

    public Throwable getError() {
        return error;
    }
}
