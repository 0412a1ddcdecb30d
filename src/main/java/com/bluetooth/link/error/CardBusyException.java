/*
 * Status error with code -201, thrown when the reader is busy.
 */
package com.bluetooth.link.error;

public class CardBusyException extends StatusException {

    public CardBusyException() {
        super(-201);
    }
}
