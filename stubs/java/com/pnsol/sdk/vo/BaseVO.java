// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the merchant's session in a request, and the server's time.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class BaseVO implements Serializable {

    private String userId;
    private String token;
    private long serverTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
