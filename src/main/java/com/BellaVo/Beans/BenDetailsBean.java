/*
 * Groups a set of String values, each with a getter and setter that store and return it unchanged:
 * id, name, mobile, accnt_nmber, ifsc_code, verification_status, deviceid, loginip, the beni
 * fields, mode, amount, remitid, remit_nmbr and bankname. Nothing here parses, checks or links the
 * values to one another.
 */
package com.BellaVo.Beans;

/**
 * No constructor is declared, so instances come from the implicit no-argument one, and every field
 * stays null until its setter runs.
 */
public class BenDetailsBean {

    /**
     * The fields have no access modifier, so any code in the com.BellaVo.Beans package can read
     * and write them directly, bypassing the setters.
     */
    String id;
    String name;
    String mobile;
    String accnt_nmber;
    String ifsc_code;
    String verification_status;
    String deviceid;
    String loginip;
    String beniid;
    String beniifsc;
    String beniac;
    String beniname;
    String mode;
    /**
     * amount is text, not a number: a value such as "100.50" is stored as given. Any arithmetic
     * needs the caller to parse it first, and parsing non-numeric text throws
     * NumberFormatException.
     */
    String amount;
    String remitid;
    String remit_nmbr;
    String bankname;

    /**
     * bankname is typed String here, whereas LoginBeanClass.DataBean stores its bankname as
     * Object, so moving a value between them needs a type check.
     */
    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getLoginip() {
        return loginip;
    }

    public void setLoginip(String loginip) {
        this.loginip = loginip;
    }

    public String getBeniid() {
        return beniid;
    }

    public void setBeniid(String beniid) {
        this.beniid = beniid;
    }

    public String getBeniifsc() {
        return beniifsc;
    }

    public void setBeniifsc(String beniifsc) {
        this.beniifsc = beniifsc;
    }

    public String getBeniac() {
        return beniac;
    }

    public void setBeniac(String beniac) {
        this.beniac = beniac;
    }

    public String getBeniname() {
        return beniname;
    }

    public void setBeniname(String beniname) {
        this.beniname = beniname;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemitid() {
        return remitid;
    }

    public void setRemitid(String remitid) {
        this.remitid = remitid;
    }

    public String getRemit_nmbr() {
        return remit_nmbr;
    }

    public void setRemit_nmbr(String remit_nmbr) {
        this.remit_nmbr = remit_nmbr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccnt_nmber() {
        return accnt_nmber;
    }

    public void setAccnt_nmber(String accnt_nmber) {
        this.accnt_nmber = accnt_nmber;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getVerification_status() {
        return verification_status;
    }

    public void setVerification_status(String verification_status) {
        this.verification_status = verification_status;
    }
}
