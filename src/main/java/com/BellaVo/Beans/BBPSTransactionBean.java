/*
 * Holds one BBPS payment in getter and setter pairs. Account number, agent id, operator id, pay
 * date, service name and status are text; commission and transaction amount are doubles.
 */
package com.BellaVo.Beans;

// one BBPS payment of the history list (bbpsreport)
public class BBPSTransactionBean {
    private String account_no;
    private String agent_id;
    /**
     * commission and trans_amt are primitives, so an unset value reads 0.0 rather than null, and a
     * zero amount cannot be told apart from a missing one.
     */
    private double commission;
    private String opr_id;
    /**
     * paydate is kept as the raw text it was set with; nothing here parses it or checks its
     * format.
     */
    private String paydate;
    private String servicename;
    private String status;
    private double trans_amt;

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public String getOpr_id() {
        return opr_id;
    }

    public void setOpr_id(String opr_id) {
        this.opr_id = opr_id;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTrans_amt() {
        return trans_amt;
    }

    public void setTrans_amt(double trans_amt) {
        this.trans_amt = trans_amt;
    }
}
