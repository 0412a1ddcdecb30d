/*
 * One shared holder for the latest error text and its detail. Each setter overwrites the previous
 * value, and nothing here clears them between errors.
 */
package com.ralvario.finosdk.models;

// the last error, for the host app to show
public class ErrorSingletone {
    private static ErrorSingletone instance;
    private String errorMessage;
    private String errorDtlsMessage;

    public static synchronized ErrorSingletone getInstance() {
        // Created on first use under the class lock.
        if (instance == null) instance = new ErrorSingletone();
        return instance;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorDtlsMessage(String errorDtlsMessage) {
        this.errorDtlsMessage = errorDtlsMessage;
    }
}
