/*
 * Holds one transfer's member id, sender mobile, receiver name, account number, amount, status,
 * reference number, transaction id and date, all as text set one field at a time.
 */
package com.BellaVo.Beans;

// one money transfer of the DMR report (DMRReport, DmrReportAdapter)
public class DmrReportBean {
    private String memid;
    private String sender_mob;
    private String receiver_name;
    private String accntno;
    private String amount;
    private String status;
    private String refno;
    private String txnid;
    /**
     * DmrReportAdapter.filter compares this text with the picked date using equalsIgnoreCase. It
     * must be set in the same "dd MMM yyyy" form, with no time part or padding, or the row never
     * matches a date filter.
     */
    private String date;

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public String getSender_mob() {
        return sender_mob;
    }

    public void setSender_mob(String sender_mob) {
        this.sender_mob = sender_mob;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getAccntno() {
        return accntno;
    }

    public void setAccntno(String accntno) {
        this.accntno = accntno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
