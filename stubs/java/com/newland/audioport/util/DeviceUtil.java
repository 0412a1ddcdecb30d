// Stand-in for the Newland audio-port SDK (vendor, not on any registry): the phone's id and the SDK's debug dumps.
package com.newland.audioport.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** the vendor dumps played buffers to a file on its own test phones only: nothing is written here */
    public static void writeLog(byte[] data, String deviceId, String fileName) {
    }
}
