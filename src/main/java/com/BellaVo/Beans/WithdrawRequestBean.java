/*
 * Holds a flat request record of strings, one double amount and two Object-typed values, each with
 * a getter and setter that store and return the value unchanged, with no validation or cross-field
 * rules; a new instance reads 0.0 for amount and null for everything else.
 */
package com.BellaVo.Beans;

public class WithdrawRequestBean {
    private String memberid;
    private String bank;
    private String ifsc;
    private String ac;
    private double amount;
    private String reqdate;
    private String Stattus;
    private String txnid;
    /**
     * atxnid and wtxnid are typed Object, so any value is accepted and readers must check or cast
     * it, while txnid is always a String.
     */
    private Object atxnid;
    private Object wtxnid;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getStattus() {
        return Stattus;
    }

    /**
     * Assigns without this. because the parameter stattus differs in case from the field Stattus;
     * callers must use getStattus and setStattus by that exact spelling.
     */
    public void setStattus(String stattus) {
        Stattus = stattus;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public Object getAtxnid() {
        return atxnid;
    }

    public void setAtxnid(Object atxnid) {
        this.atxnid = atxnid;
    }

    public Object getWtxnid() {
        return wtxnid;
    }

    public void setWtxnid(Object wtxnid) {
        this.wtxnid = wtxnid;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    private String adate;
}
