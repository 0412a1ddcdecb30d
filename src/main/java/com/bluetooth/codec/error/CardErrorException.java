package com.bluetooth.codec.error;

// the reader refused the command; the error code is its status word
public class CardErrorException extends Exception {

    private int errorCode;

    public CardErrorException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
