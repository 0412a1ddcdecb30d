package com.bluetooth.codec.error;

// the reader answered with part of the data (status word 61xx): the command is sent again
public class PartialResponseException extends Exception {

    private byte[] data;

    public PartialResponseException(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
