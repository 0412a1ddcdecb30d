// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the card data of a sale sent to the payment server (JSON field names are what the server reads).
package com.pnsol.sdk.miura.request;

import com.pnsol.sdk.miura.emv.tlv.ISOUtil;

import java.io.Serializable;

public class HostRequest implements Serializable {

    private String amount;
    private String ksn;
    private String track1;
    private String track2;
    private boolean emvTransaction;
    private String terminalId;
    private String serviceCode;
    private String cardExpireDate;
    private String cashbackAmount;
    private String maskedPan;
    private String isFallbackTransaction;
    private boolean transactionApproved;
    private String pinKsn;
    private String pinData;
    private boolean swipeTransaction;
    private boolean terminalDeclined;
    private String maskedTrack;
    private boolean cardRemovedFromSlotFlag;
    private String tc;
    private boolean pinVerifiedFlag;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setEMVTransaction(boolean EMVTransaction) {
        this.emvTransaction = EMVTransaction;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setCardExpireDate(String cardExpireDate) {
        this.cardExpireDate = cardExpireDate;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setIsFallbackTransaction(String isFallbackTransaction) {
        this.isFallbackTransaction = isFallbackTransaction;
    }

    public boolean isTransactionApproved() {
        return transactionApproved;
    }

    public void setTransactionApproved(boolean transactionApproved) {
        this.transactionApproved = transactionApproved;
    }

    public void setPinKsn(String pinKsn) {
        this.pinKsn = pinKsn;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public void setSwipeTransaction(boolean swipeTransaction) {
        this.swipeTransaction = swipeTransaction;
    }

    public void setTerminalDeclined(boolean terminalDeclined) {
        this.terminalDeclined = terminalDeclined;
    }

    public void setMaskedTrack(String maskedTrack) {
        this.maskedTrack = maskedTrack;
    }

    public void setCardRemovedFromSlotFlag(boolean cardRemovedFromSlotFlag) {
        this.cardRemovedFromSlotFlag = cardRemovedFromSlotFlag;
    }

    public void setTC(String TC) {
        this.tc = TC;
    }

    public boolean isPinVerifiedFlag() {
        return pinVerifiedFlag;
    }

    public void setPinVerifiedFlag(boolean pinVerifiedFlag) {
        this.pinVerifiedFlag = pinVerifiedFlag;
    }

    /** the EMV data, as hex */
    private String iccData;

    public void setIccData(byte[] iccData) {
        this.iccData = iccData == null ? null : ISOUtil.hexString(iccData);
    }
}
