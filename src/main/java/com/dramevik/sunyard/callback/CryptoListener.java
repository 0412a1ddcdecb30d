/*
 * One callback that reports only a status code and a message.
 */
package com.dramevik.sunyard.callback;

public interface CryptoListener {
    public void onResult(int status, String message);
}
