/*
 * Forwards to the helpers DebugLog, so its lines carry the FinoSDK tag.
 */
package com.ralvario.finosdk.helpers;

public class LogHelper {
    public static void log(String msg) {
        DebugLog.log(msg);
    }
}
