/*
 * Process-wide string holder for one transaction, created lazily under the class lock. Unlike
 * MerchantDetails it has no method that replaces or clears the instance. Every field therefore
 * keeps its last value across transactions until it is set again.
 */
package com.ralvario.finosdk.models;

// a micro-ATM transaction: the card data the caller fills, and the bank's answer
public class MicroAtmBean {
    private static MicroAtmBean instance;
    /**
     * All fields are plain strings with no format checks; e.g. the amount is kept exactly as the
     * caller passed it.
     */
    private String pinData, track2Data, cardNumber, status, amount, txnDateTime, transactionRefID, transactionType,
            clientRes, avalaibleBal, accountNo, transactionStatus;

    public static synchronized MicroAtmBean getInstance() {
        if (instance == null) instance = new MicroAtmBean();
        return instance;
    }

    public String getPinData() {
        return pinData;
    }

    /**
     * Kept as given; nothing in this class masks, trims or clears the PIN text.
     */
    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    /**
     * Track 2 text is stored as is, with the same lifetime as the shared instance.
     */
    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTxnDateTime(String txnDateTime) {
        this.txnDateTime = txnDateTime;
    }

    public String getTransactionRefID() {
        return transactionRefID;
    }

    public void setTransactionRefID(String transactionRefID) {
        this.transactionRefID = transactionRefID;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setClientRes(String clientRes) {
        this.clientRes = clientRes;
    }

    /**
     * The getter keeps the field's spelling, so callers must use getAvalaibleBal.
     */
    public String getAvalaibleBal() {
        return avalaibleBal;
    }

    public void setAvalaibleBal(String avalaibleBal) {
        this.avalaibleBal = avalaibleBal;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
