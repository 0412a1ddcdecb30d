/*
 * Writes a price string into a TextView held in a static field that all callers share; setId must
 * run before setPrice, or setPrice throws NullPointerException.
 */
package com.BellaVo.Beans;

import android.widget.TextView;

public class BrowsePrice {
    String price;
    static TextView amount_field;

    public static void setId(TextView amount_field) {
        BrowsePrice.amount_field = amount_field;
    }

    public static void setPrice(String price) {
        amount_field.setText(price);
    }
}
