// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): a finished transaction handed to the app.
package com.pnsol.sdk.vo;

import com.pnsol.sdk.miura.request.HostRequest;

import java.io.Serializable;

public class TransactionVO implements Serializable {

    private HostRequest hostRequest;
    private HostResponse hostResponse;
    private String status;
    private boolean approved;
    private String merchantRefInvoiceNo;
    private String transactionType;
    private String amount;
    private long transactionTime;
    private String pedLog;

    public HostRequest getHostRequest() {
        return hostRequest;
    }

    public void setHostRequest(HostRequest hostRequest) {
        this.hostRequest = hostRequest;
    }

    public HostResponse getHostResponse() {
        return hostResponse;
    }

    public void setHostResponse(HostResponse hostResponse) {
        this.hostResponse = hostResponse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getMerchantRefInvoiceNo() {
        return merchantRefInvoiceNo;
    }

    public void setMerchantRefInvoiceNo(String merchantRefInvoiceNo) {
        this.merchantRefInvoiceNo = merchantRefInvoiceNo;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setPedLog(String pedLog) {
        this.pedLog = pedLog;
    }
}
