// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the payment server's answer to a sale.
package com.pnsol.sdk.vo;

import com.pnsol.sdk.miura.emv.tlv.ISOUtil;

import java.io.Serializable;

public class HostResponse implements Serializable {

    private String responseCode;
    private String responseMessage;
    private String authCode;
    private String transactionId;
    private String cardHolderName;
    private String amount;
    private boolean pinVerifiedFlag;
    private String printData;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isPinVerifiedFlag() {
        return pinVerifiedFlag;
    }

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    private String rrn;

    /** the issuer's EMV data, as hex */
    private String iccData;

    public String getRRN() {
        return rrn;
    }

    public byte[] getICCData() {
        return iccData == null ? null : ISOUtil.hex2byte(iccData);
    }

    public void setICCData(byte[] iccData) {
        this.iccData = iccData == null ? null : ISOUtil.hexString(iccData);
    }
}
