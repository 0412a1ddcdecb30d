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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public boolean isEMVTransaction() {
        return emvTransaction;
    }

    public void setEMVTransaction(boolean EMVTransaction) {
        this.emvTransaction = EMVTransaction;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getCardExpireDate() {
        return cardExpireDate;
    }

    public void setCardExpireDate(String cardExpireDate) {
        this.cardExpireDate = cardExpireDate;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getIsFallbackTransaction() {
        return isFallbackTransaction;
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

    public String getPinKsn() {
        return pinKsn;
    }

    public void setPinKsn(String pinKsn) {
        this.pinKsn = pinKsn;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public boolean isSwipeTransaction() {
        return swipeTransaction;
    }

    public void setSwipeTransaction(boolean swipeTransaction) {
        this.swipeTransaction = swipeTransaction;
    }

    public boolean isTerminalDeclined() {
        return terminalDeclined;
    }

    public void setTerminalDeclined(boolean terminalDeclined) {
        this.terminalDeclined = terminalDeclined;
    }

    public String getMaskedTrack() {
        return maskedTrack;
    }

    public void setMaskedTrack(String maskedTrack) {
        this.maskedTrack = maskedTrack;
    }

    public boolean isCardRemovedFromSlotFlag() {
        return cardRemovedFromSlotFlag;
    }

    public void setCardRemovedFromSlotFlag(boolean cardRemovedFromSlotFlag) {
        this.cardRemovedFromSlotFlag = cardRemovedFromSlotFlag;
    }

    public String getTC() {
        return tc;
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

    public byte[] getIccData() {
        return iccData == null ? null : ISOUtil.hex2byte(iccData);
    }
}
