/*
 * Builds a fresh header object with the method id, the ApiClient session id and the encrypt flag.
 * ApiClient.buildRequest later adds RequestData to this same object.
 */
package com.ralvario.finosdk.controller;

import android.content.Context;

import com.ralvario.finosdk.api.ApiClient;
import com.ralvario.finosdk.helpers.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

// the headers every transaction request carries
public class RequestBuilder {

    public static JSONObject build(Context context, int methodId, boolean encrypt) throws JSONException {
        JSONObject headers = new JSONObject();
        headers.put("MethodId", methodId);
        headers.put("SessionId", ApiClient.getInstance().getSessionId());
        // IS_ENCRYPT parses to false, so the flag is true only when encrypt is true.
        headers.put("IsEncrypt", encrypt || Boolean.parseBoolean(AppConstants.IS_ENCRYPT));
        return headers;
    }

    public static JSONObject buildHeaders(Context context, int methodId, boolean encrypt) throws JSONException {
        return build(context, methodId, encrypt);
    }
}
