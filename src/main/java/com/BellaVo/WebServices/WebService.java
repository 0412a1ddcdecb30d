/*
 * Sends one JSON POST on a worker thread and reports the result to a WebServiceResponseEvents
 * listener. After start(), run calls callPostRequest, which reads the whole response as text and
 * classifies it. Every outcome ends in sendMessage, which normally posts a Bundle to the Handler
 * so the listener runs on the thread that built this object.
 */
package com.BellaVo.WebServices;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.BellaVo.Interfaces.WebServiceResponseEvents;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebService extends Thread
{
    Context context;
    private String functionName = "";
    private String requestdata;
    private String email;
    private String password;
    private String Authorization;
    private WebServiceResponseEvents responseEvent;
    private boolean fromIntentService = false;
    private int reqType;


    /**
     * Only stores the inputs; nothing is sent until start(). The handler field is created during
     * construction, so build this on a thread with a Looper or the Handler constructor throws.
     */
    public WebService(Context context, String functionName,
                      String requestdata, String email, String password, WebServiceResponseEvents responseEvent,
                      int reqType) {
        this.functionName = functionName;
        this.requestdata = requestdata;
        this.email = email;
        this.password = password;
        this.responseEvent = responseEvent;
        this.context = context;
        this.reqType = reqType;
    }


    @Override
    public void run() {
        // Only reqType 1 does anything; any other value ends the thread without a callback.
        switch (reqType) {
            case 1:
                callPostRequest();
                break;

        }
    }


    private void callPostRequest() {
        String buffer = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://epmoney.easypay.co.in/aepsappctx/sso-agent/login");
        HttpParams params = httpclient.getParams();
        // 30000 ms gives 30 seconds to connect and 30 seconds of read silence before an exception.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        try {
            httpPost.setHeader("Content-Type", "application/json");
            // A null body sends the POST with no entity.
            if (requestdata != null) {
                httpPost.setEntity(new StringEntity(requestdata, "UTF-8"));
            }
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            // If execute or this read throws, buffer is still empty, so the catch blocks report an
            // empty error message.
            buffer = EntityUtils.toString(httpEntity);

            Log.i(functionName, "BUFFER length: " + buffer.length() + "  new ----------------------------------");

            try {
                int statusCode = response.getStatusLine().getStatusCode();
                // Only 2xx succeeds: 204 passes, while 302 or 404 reports an error with an empty
                // message, as does a 2xx whose body is exactly that error text.
                if (statusCode < 200 || statusCode >= 300 || buffer.equals("500 - Internal Server Error")){
                    sendMessage("", true);
                }
                else{
                    sendMessage(buffer, false);
                }
            } catch (Exception e) {
                sendMessage(buffer, true);
                e.printStackTrace();
            }

        } catch (ConnectTimeoutException e) {
            // The three specific exceptions all extend IOException, so their clauses must come
            // before its clause or the compiler rejects them; all four report the same error.
            Log.i("ConnectionTimeOut", e.getMessage());
            sendMessage(buffer, true);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            sendMessage(buffer, true);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            sendMessage(buffer, true);
            e.printStackTrace();
        } catch (IOException e) {
            sendMessage(buffer, true);
            e.printStackTrace();

        }
    }


    /**
     * On error the listener gets an empty first argument, false and the message last; on success
     * it gets the message first, true and an empty last argument.
     */
    private void sendMessage(String message, boolean isError) {
        if (fromIntentService) {
            if (isError)
                responseEvent.onResult(
                        "",
                        functionName, false, message);

            else
                responseEvent.onResult(message, functionName,
                        true, "");

        } else {
            // The Bundle keys must match those read in handleMessage.
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("response", message);
            b.putBoolean("isError", isError);
            msg.setData(b);
            handler.sendMessage(msg);
        }

    }

    /**
     * Bound to the constructing thread's Looper, so the listener runs there, not on this worker
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String responseMsg = b.getString("response");
            if (b.getBoolean("isError")) {
                responseEvent.onResult("",
                        functionName, false, responseMsg);
            } else {
                responseEvent.onResult(responseMsg, functionName,
                        true, "");


            }
        }
    };
}
