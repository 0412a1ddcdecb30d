package com.BellaVo.ServerRequest;

// Answers of a RequestedServiceDataModel, delivered on the main thread
public interface ResponseDelegate {

    void onSuccess(String data, BaseRequestData baseRequestData);

    void onFailure(String data, BaseRequestData baseRequestData);

    void onNoNetwork(String data, BaseRequestData baseRequestData);
}
