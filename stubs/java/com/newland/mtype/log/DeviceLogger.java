// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the SDK's logger.
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLogger {

    private final String tag;

    DeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
