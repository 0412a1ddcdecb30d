/*
 * Holds one report row as plain fields, each with a getter and setter: an int Id, MemberID, BeneAC
 * and Ifsc strings, a double Amount, several reference ids, two status fields, a Createdate string
 * and a ReceiptLink. No constructor is declared, so a new row starts with Id 0, Amount 0.0 and
 * every String null.
 */
package com.BellaVo.Beans;

public class ExpressDmrReportBean {


    private int Id;
    private String MemberID;
    private String BeneAC;
    private String Ifsc;
    /**
     * Amount is a double, so fractional values are kept but follow binary floating-point rounding;
     * for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double Amount;
    private String RRNNO;
    private String BankTxnId;
    private String AgentOrderId;
    private String EzulixorderId;
    /**
     * Status and statusCode are separate Strings set by separate setters, and nothing here keeps
     * them consistent with each other.
     */
    private String Status;
    private String statusCode;
    private String Createdate;

    private String ReceiptLink;

    public int getId() {
        return Id;
    }

    /**
     * The parameter differs from the field only in case, so Id = id needs no this. prefix. A
     * parameter named Id would shadow the field, and this assignment would then change nothing.
     */
    public void setId(int id) {
        Id = id;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getBeneAC() {
        return BeneAC;
    }

    public void setBeneAC(String beneAC) {
        BeneAC = beneAC;
    }

    public String getIfsc() {
        return Ifsc;
    }

    public void setIfsc(String ifsc) {
        Ifsc = ifsc;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getRRNNO() {
        return RRNNO;
    }

    public void setRRNNO(String RRNNO) {
        this.RRNNO = RRNNO;
    }

    public String getBankTxnId() {
        return BankTxnId;
    }

    public void setBankTxnId(String bankTxnId) {
        BankTxnId = bankTxnId;
    }

    public String getAgentOrderId() {
        return AgentOrderId;
    }

    public void setAgentOrderId(String agentOrderId) {
        AgentOrderId = agentOrderId;
    }

    public String getEzulixorderId() {
        return EzulixorderId;
    }

    public void setEzulixorderId(String ezulixorderId) {
        EzulixorderId = ezulixorderId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String createdate) {
        Createdate = createdate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getReceiptLink() {
        return ReceiptLink;
    }

    public void setReceiptLink(String receiptLink) {
        ReceiptLink = receiptLink;
    }
}
