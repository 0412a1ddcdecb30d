/*
 * Holds one card payment result as plain fields, each with a getter and setter: an int
 * ResponseCode and Amount, strings for the card holder, brand and type, a Dte string, and
 * PaymentId, TransactionId, Rrn and TxnType strings. No constructor is declared, so a new instance
 * has both ints at 0 and every String null.
 */
package com.BellaVo.Beans;

public class MposBean {
    private int ResponseCode;
    private String CardHolderName;
    /**
     * Amount is an int, so it holds whole numbers only; a fractional value such as 10.75 cannot be
     * stored unless the caller rounds or scales it first.
     */
    private int Amount;
    private String CardBrand;
    private String CardType;
    private String Dte;
    private String PaymentId;
    private String TransactionId;
    private String Rrn;
    private String TxnType;

    /**
     * ResponseCode reads 0 both when it was set to 0 and when it was never set, so the getter
     * alone cannot tell the two apart.
     */
    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }

    public String getCardHolderName() {
        return CardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        CardHolderName = cardHolderName;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getCardBrand() {
        return CardBrand;
    }

    public void setCardBrand(String cardBrand) {
        CardBrand = cardBrand;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getDte() {
        return Dte;
    }

    public void setDte(String dte) {
        Dte = dte;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getRrn() {
        return Rrn;
    }

    public void setRrn(String rrn) {
        Rrn = rrn;
    }

    public String getTxnType() {
        return TxnType;
    }

    public void setTxnType(String txnType) {
        TxnType = txnType;
    }


}
