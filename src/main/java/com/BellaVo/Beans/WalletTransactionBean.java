package com.BellaVo.Beans;

// one AEPS wallet ledger row (AepsWalletTransaction, WalletTransactionAdapter)
public class WalletTransactionBean {
    private double amount;
    private double balance;
    private String date;
    private String factor;
    private String narration;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
}
