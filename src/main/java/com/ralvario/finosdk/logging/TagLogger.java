/*
 * Passes tag and message straight to the logging DebugLog.
 */
package com.ralvario.finosdk.logging;

public class TagLogger {
    public static void log(String tag, String msg) {
        DebugLog.log(tag, msg);
    }
}
