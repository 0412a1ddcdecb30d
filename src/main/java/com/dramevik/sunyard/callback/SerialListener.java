/*
 * One callback with a status code, a message and a data string.
 */
package com.dramevik.sunyard.callback;

public interface SerialListener {
    public void onResult(int status, String message, String data);
}
