/*
 * Connectivity check used by RequestedServiceDataModel, delegated to NetworkCheck.isConnected.
 */
package com.BellaVo.Utills;

import android.content.Context;

public class Util {

    public static boolean isOnline(Context context) {
        return NetworkCheck.isConnected(context);
    }
}
