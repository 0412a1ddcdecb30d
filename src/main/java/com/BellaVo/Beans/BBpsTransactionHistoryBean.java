/*
 * Holds one bill-payment history entry: service name, account number, amount, status, operator id
 * and agent id, all strings with plain accessors and no validation.
 */
package com.BellaVo.Beans;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape,
 * and adding or changing fields makes previously serialized instances unreadable.
 */
public class BBpsTransactionHistoryBean implements Serializable {

    private String servicename;
    private String account_no;
    /**
     * The amount is text, so it must be parsed before any arithmetic, for example "250.00" to
     * 250.0.
     */
    private String trans_amt;
    private String Status;
    private String opr_id;
    private String agent_id;

    public String getOpr_id() {
        return opr_id;
    }

    public void setOpr_id(String opr_id) {
        this.opr_id = opr_id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getTrans_amt() {
        return trans_amt;
    }

    public void setTrans_amt(String trans_amt) {
        this.trans_amt = trans_amt;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        // Assigns without "this." because the parameter status differs from the field Status in
        // case.
        Status = status;
    }
}
