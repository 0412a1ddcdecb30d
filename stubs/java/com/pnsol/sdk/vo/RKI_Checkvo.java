// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the remote key loading request and answer.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class RKI_Checkvo implements Serializable {

    private String rsaPublicKey;
    private String terminalID;
    private String token;
    private String userID;
    private String responseCode;
    private String digitalEnvelope;

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getDigitalEnvelope() {
        return digitalEnvelope;
    }
}
