package com.ralvario.finosdk.helpers;

import java.io.InputStream;
import java.io.OutputStream;

// values and device state shared across the SDK
public class AppConstants {
    public static final String CHANNEL_ID = "APP";
    public static final String IS_ENCRYPT = "false";
    // the payload of the client validation goes out AES-encrypted with a session key when true
    public static boolean PAYLOAD_ENCRYPTION = false;
    public static final String DEFAULT_KEY = "F1n0D3f4ultK3y2019";
    public static final String REQUEST_KEY = "F1n0R3qu3stK3y2019";
    public static final String ERROR_MESSAGE = "Something went wrong, please try again";
    public static final String GENERIC_ERROR = "Unable to process the transaction, please try again";

    public static final int invalidAddressCode = 2;
    public static final int bluetoothDisabledCode = 3;
    public static int connectionState = 1;
    public static int lastStatus = -1;
    public static InputStream inputStream;
    public static OutputStream outputStream;
}
