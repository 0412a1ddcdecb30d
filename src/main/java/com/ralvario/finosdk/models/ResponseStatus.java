/*
 * Single shared record of the last reply's display message, response code, client reference and
 * client response. Values are only written here, each set replacing the one before.
 */
package com.ralvario.finosdk.models;

// what the bank answered last
public class ResponseStatus {
    private static ResponseStatus instance;
    private String displayMessage, responseCode, clientRefId, clientRes;

    public static synchronized ResponseStatus getInstance() {
        if (instance == null) instance = new ResponseStatus();
        return instance;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setClientRefId(String clientRefId) {
        this.clientRefId = clientRefId;
    }

    public void setClientRes(String clientRes) {
        this.clientRes = clientRes;
    }

    /**
     * Alias of setClientRes that writes the same field.
     */
    public void setClientResponse(String clientRes) {
        setClientRes(clientRes);
    }
}
