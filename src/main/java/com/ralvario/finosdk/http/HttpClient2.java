package com.ralvario.finosdk.http;

// the same client under the package the transaction tasks import
public class HttpClient2 {

    public static String post(String url, byte[] body) {
        return com.ralvario.finosdk.network.HttpClient2.post(url, body);
    }
}
