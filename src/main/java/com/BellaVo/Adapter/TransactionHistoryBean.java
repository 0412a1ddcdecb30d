/*
 * Holds the eight text values of one transaction history row, read through getters only.
 */
package com.BellaVo.Adapter;

// one row of TransactionHistoryAdapter
public class TransactionHistoryBean {
    /**
     * All values are Strings, baseAmount and date included, so summing or sorting by date needs
     * parsing first.
     */
    private String operator, cutomerNumber, baseAmount, transactionID, memberID, date, aadhar, status;

    public String getOperator() {
        return operator;
    }

    public String getCutomerNumber() {
        return cutomerNumber;
    }

    public String getBaseAmount() {
        return baseAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getDate() {
        return date;
    }

    public String getAadhar() {
        return aadhar;
    }

    public String getStatus() {
        return status;
    }
}
