/*
 * Carries a two-byte status word such as 0x6700 as the card error code; getStatusWord() returns
 * that same value.
 */
package com.lorrerex.codec.error;

import com.bluetooth.codec.error.CardErrorException;

public class StatusWordException extends CardErrorException {

    public StatusWordException(int statusWord) {
        super(statusWord);
    }

    public int getStatusWord() {
        return getErrorCode();
    }
}
