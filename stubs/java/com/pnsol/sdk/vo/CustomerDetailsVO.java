// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the customer of a sale.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class CustomerDetailsVO implements Serializable {

    private String mobile;
    private String email;
    private double latitude;
    private double longitude;

    public CustomerDetailsVO(String mobile, String email, double latitude, double longitude) {
        this.mobile = mobile;
        this.email = email;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
