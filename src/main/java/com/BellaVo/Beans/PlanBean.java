/*
 * Holds one flat record of request, member and amount values as mutable fields, each reached
 * through a getter and setter that store and return the value unchanged. Nothing validates, copies
 * or relates the fields, so a new instance reports 0 for every int and double and null for every
 * String and Object until each is set.
 */
package com.BellaVo.Beans;

public class PlanBean {
    private int idpurchase;
    private String TranId;
    /**
     * ActiveStatus and ActiveDate are typed Object, so their setters accept any value and callers
     * must check or cast what the getters return.
     */
    private Object ActiveStatus;
    private Object ActiveDate;
    private String RequestDate;
    private int adminmsrno;
    private int requestbymsrno;
    private String MemberId;
    private String MemberName;
    private int mm;

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    private String membertype;

    public int getMm() {
        return mm;
    }

    public void setMm(int mm) {
        this.mm = mm;
    }

    public int getRequestbymsrno() {
        return requestbymsrno;
    }

    public void setRequestbymsrno(int requestbymsrno) {
        this.requestbymsrno = requestbymsrno;
    }

    public int getReqId() {
        return ReqId;
    }

    /**
     * Assigns without this. because the parameter reqId differs in case from the field ReqId;
     * renaming the parameter to ReqId would turn this into a self-assignment and leave the field
     * unset. The same holds for every setter here that omits this.
     */
    public void setReqId(int reqId) {
        ReqId = reqId;
    }

    private int ReqId;

    public int getAdminmsrno() {
        return adminmsrno;
    }

    public void setAdminmsrno(int adminmsrno) {
        this.adminmsrno = adminmsrno;
    }

    public String getRequestDate() {
        return RequestDate;
    }

    public void setRequestDate(String requestDate) {
        RequestDate = requestDate;
    }

    public Object getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(Object activeDate) {
        ActiveDate = activeDate;
    }

    public String getTranId() {
        return TranId;
    }

    public void setTranId(String tranId) {
        TranId = tranId;
    }

    public Object getActiveStatus() {
        return ActiveStatus;
    }

    public void setActiveStatus(Object activeStatus) {
        ActiveStatus = activeStatus;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private double amount;

    public int getIdpurchase() {
        return idpurchase;
    }

    public void setIdpurchase(int idpurchase) {
        this.idpurchase = idpurchase;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberid) {
        MemberId = memberid;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String membername) {
        MemberName = membername;
    }


}
