/*
 * Writes a debug-level line under the fixed tag FinoSDK.
 */
package com.ralvario.finosdk.helpers;

import android.util.Log;

public class DebugLog {
    public static void log(String msg) {
        Log.d("FinoSDK", msg);
    }
}
