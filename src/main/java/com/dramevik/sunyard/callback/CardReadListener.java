/*
 * One callback with a status code, a message and read data.
 */
package com.dramevik.sunyard.callback;

public interface CardReadListener {
    public void onResult(int status, String message, String data);
}
