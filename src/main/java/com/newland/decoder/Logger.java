/*
 * Wraps android.util.Log with a fixed tag; error() always writes.
 */
package com.newland.decoder;

import android.util.Log;

/**
 * 日志；调试输出仅在创建时打开调试的日志上写出
 */
public final class Logger {
    private final String tag;
    private final boolean debug;

    /**
     * Package-private, so only code in this package, such as LoggerFactory, creates loggers.
     */
    Logger(String tag, boolean debug) {
        this.tag = tag;
        this.debug = debug;
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public boolean isDebugEnabled() {
        return debug;
    }
}
