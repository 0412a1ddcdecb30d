package com.BellaVo.Interfaces;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

// answers of WebService / WebServiceMpos, delivered to the screen that started them
public interface WebServiceResponseEvents {
    void onResult(String result, String functionName, boolean status, String message);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
