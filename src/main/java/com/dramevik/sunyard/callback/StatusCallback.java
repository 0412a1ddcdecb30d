/*
 * Callback for reporting a status string tagged with an event index.
 */
package com.dramevik.sunyard.callback;

public interface StatusCallback {
    public void onStatus(int eventIndex, String status);
}
