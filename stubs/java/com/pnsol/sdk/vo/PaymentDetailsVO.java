// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): one transaction found by a status query.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class PaymentDetailsVO implements Serializable {

    private TransactionVO transactionVO;
    private HostResponse hostResponse;

    public TransactionVO getTransactionVO() {
        return transactionVO;
    }

    public HostResponse getHostResponse() {
        return hostResponse;
    }
}
