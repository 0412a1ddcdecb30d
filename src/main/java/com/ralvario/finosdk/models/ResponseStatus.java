package com.ralvario.finosdk.models;

// what the bank answered last
public class ResponseStatus {
    private static ResponseStatus instance;
    private String displayMessage, responseCode, clientRefId, clientRes;

    public static synchronized ResponseStatus getInstance() {
        if (instance == null) instance = new ResponseStatus();
        return instance;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getClientRefId() {
        return clientRefId;
    }

    public void setClientRefId(String clientRefId) {
        this.clientRefId = clientRefId;
    }

    public String getClientRes() {
        return clientRes;
    }

    public void setClientRes(String clientRes) {
        this.clientRes = clientRes;
    }

    public void setClientResponse(String clientRes) {
        setClientRes(clientRes);
    }
}
