// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): an EMI offer of an acquirer bank.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class AcquirerEmiDetailsVO implements Serializable {

    private long paymentOptionCode;

    public void setPaymentOptionCode(long paymentOptionCode) {
        this.paymentOptionCode = paymentOptionCode;
    }
}
