package com.ralvario.finosdk.helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // the status a failed call hands to the caller: the bank's display message, else the code
    public static String handleFailResponse(Context context, String code, String displayMsg) {
        if (displayMsg != null && displayMsg.length() > 0) return displayMsg;
        return "fail" + code;
    }

    // unique reference: merchant id and a time stamp
    public static String generateRefID(String merchantId) {
        return merchantId + new SimpleDateFormat("yyMMddHHmmssSSS", Locale.ROOT).format(new Date());
    }

    // Base64 text as sent on the wire: without the line breaks of the MIME encoder
    public static String replaceNewLine(String s) {
        return s == null ? null : s.replace("\r", "").replace("\n", "");
    }
}
