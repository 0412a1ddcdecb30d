/*
 * Holds one wallet ledger row. It has two int ids, a member id string, the amount and running
 * balance as doubles, a factor and a narration as text, three date strings and two flags. Each
 * accessor only reads or writes its own field, with no validation or conversion.
 */
package com.BellaVo.Beans;

public class AepsTransactionBean {

    /**
     * Int ids default to 0 until set, so an unset id can't be told apart from a real id of 0.
     */
    private int RWalletTransactionID;
    private int MsrNo;
    private String MemberID;
    /**
     * Amount and Balance are binary doubles: 0.1 + 0.2 yields 0.30000000000000004, so sums of many
     * amounts can show tiny fractions unless they are rounded for display.
     */
    private double Amount;
    private double Balance;
    private String Factor;
    /**
     * CreateDate, AddDate and LastUpdate are stored as raw strings, and no date parsing or format
     * check happens here.
     */
    private String CreateDate;
    private String Narration;
    /**
     * Both flags default to false, and their getters are named isIsDelete and isIsActive after the
     * field names.
     */
    private boolean IsDelete;
    private boolean IsActive;
    private String AddDate;
    private String LastUpdate;

    public int getRWalletTransactionID() {
        return RWalletTransactionID;
    }

    public void setRWalletTransactionID(int RWalletTransactionID) {
        this.RWalletTransactionID = RWalletTransactionID;
    }

    public int getMsrNo() {
        return MsrNo;
    }

    public void setMsrNo(int MsrNo) {
        this.MsrNo = MsrNo;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        // The assignment can drop "this." because the parameter name differs from the field name
        // in case.
        Amount = amount;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public String getFactor() {
        return Factor;
    }

    public void setFactor(String Factor) {
        this.Factor = Factor;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getNarration() {
        return Narration;
    }

    public void setNarration(String Narration) {
        this.Narration = Narration;
    }

    public boolean isIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean IsDelete) {
        this.IsDelete = IsDelete;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String LastUpdate) {
        this.LastUpdate = LastUpdate;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }
}
