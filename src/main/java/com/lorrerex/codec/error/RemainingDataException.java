package com.lorrerex.codec.error;

import com.bluetooth.codec.error.PartialResponseException;

// status word 61xx: xx more bytes remain
public class RemainingDataException extends PartialResponseException {

    private int remaining;

    public RemainingDataException(byte[] data, byte sw2) {
        super(data);
        this.remaining = sw2 & 0xFF;
    }

    public int getRemaining() {
        return remaining;
    }
}
