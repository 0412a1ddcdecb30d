package com.BellaVo.Utills;

import java.util.Locale;

// amount helpers of the mPOS screens
public class Utils {

    // the amount as the payment SDK takes it: two decimals ("250" -> "250.00")
    public static String getAmountFormat(String amount) {
        return String.format(Locale.ROOT, "%.2f", convertStringToDouble(amount));
    }

    // an EMI needs at least 11 rupees
    public static boolean checkAmount(String amount) {
        return convertStringToDouble(amount) >= 11;
    }

    public static double convertStringToDouble(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String getRupeeAmount(double amount) {
        return "\u20B9 " + String.format(Locale.ENGLISH, "%,.2f", amount);
    }

    public static String chckStringNull(String s) {
        return s == null || s.equalsIgnoreCase("null") ? "" : s;
    }
}
