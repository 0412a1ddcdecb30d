package com.lorrerex.codec.error;

// the response is shorter than a status word or not the expected length (reported as 6700, wrong length)
public class InvalidLengthException extends StatusWordException {

    public InvalidLengthException() {
        super(0x6700);
    }
}
