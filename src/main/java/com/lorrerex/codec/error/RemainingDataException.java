package com.lorrerex.codec.error;

import com.bluetooth.codec.error.PartialResponseException;

// status word 61xx: the reader has more data than it sent (sw2 bytes remain)
public class RemainingDataException extends PartialResponseException {

    public RemainingDataException(byte[] data, byte sw2) {
        super(data);
    }
}
