// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the merchant's session in a request, and the server's time.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class BaseVO implements Serializable {

    private String userId;
    private String token;
    private long serverTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getServerTime() {
        return serverTime;
    }
}
