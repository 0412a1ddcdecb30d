package com.fingpay.microatmsdk.utils;

// Stand-in for the Fingpay micro-ATM SDK's Utils (outside code, not served by any registry): only the members the app
// calls. a(String) logs its text and tells whether it is non-empty; a(ArrayList) tells whether the list has items.

import android.util.Log;

import java.util.ArrayList;

public class Utils {

    public static boolean a(String s) {
        Log.d("microatmsdk", String.valueOf(s));
        return s != null && s.trim().length() > 0;
    }

    public static boolean a(ArrayList<?> list) {
        return list != null && !list.isEmpty();
    }
}
