// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): an acquirer bank that offers EMI, or one of
// its EMI plans (tenure in months, yearly interest, monthly instalment, total repaid, the plan's payment option code).
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class AcquirerEmiDetailsVO implements Serializable {

    private long paymentOptionCode;
    private long acquirerId;
    private String acquirerName;
    private double minBankAmount;
    private int tenure;
    private double interestRate;
    private double emiAmount;
    private double totalAmount;

    public AcquirerEmiDetailsVO() {
    }

    public AcquirerEmiDetailsVO(long acquirerId, String acquirerName, double minBankAmount) {
        this.acquirerId = acquirerId;
        this.acquirerName = acquirerName;
        this.minBankAmount = minBankAmount;
    }

    public void setPaymentOptionCode(long paymentOptionCode) {
        this.paymentOptionCode = paymentOptionCode;
    }

    public long getAcquirerId() {
        return acquirerId;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public double getMinBankAmount() {
        return minBankAmount;
    }

    public int getTenure() {
        return tenure;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
