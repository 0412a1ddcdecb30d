/*
 * Shared holder of the validated merchant request. getInstance creates it lazily, while
 * newInstance swaps in an empty one. After newInstance, every field of the previous request is
 * gone for later getInstance callers, but code that kept the old reference still sees the old
 * values.
 */
package com.ralvario.finosdk.models;

// the merchant's request as the client validation confirmed it
public class MerchantDetails {
    private static MerchantDetails instance;
    private String merchantId, serviceId, returnUrl, version, amount, clientRefId, clientInitiatorId;

    public static synchronized MerchantDetails getInstance() {
        if (instance == null) instance = new MerchantDetails();
        return instance;
    }

    /**
     * Both factories lock on the class, so a replacement cannot interleave with a lazy creation in
     * getInstance.
     */
    public static synchronized MerchantDetails newInstance() {
        instance = new MerchantDetails();
        return instance;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        // Stored exactly as passed; no parsing or format check is made.
        this.amount = amount;
    }

    public String getClientRefId() {
        return clientRefId;
    }

    public void setClientRefId(String clientRefId) {
        // Any string, including null, is accepted and replaces the previous reference id.
        this.clientRefId = clientRefId;
    }

    public String getClientInitiatorId() {
        return clientInitiatorId;
    }

    public void setClientInitiatorId(String clientInitiatorId) {
        this.clientInitiatorId = clientInitiatorId;
    }
}
