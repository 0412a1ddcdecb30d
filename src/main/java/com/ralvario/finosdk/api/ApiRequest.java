package com.ralvario.finosdk.api;

// a built request; callers of two generations read isValid/payload or success/body, which hold the same
public class ApiRequest {
    public boolean isValid;
    public boolean success;
    public Object payload;
    public Object body;
    public String errorMessage;
}
