/*
 * Builds one GET request from the parameters added with putQurry, then execute() checks
 * connectivity and fetches the URL on a new thread. The BaseRequestData set before execute()
 * supplies the path and is passed back with every answer, so one delegate can tell calls apart by
 * its tag. onNoNetwork runs synchronously on the caller's thread. onSuccess and onFailure are
 * posted to the main thread.
 */
package com.BellaVo.ServerRequest;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.BellaVo.Utills.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// Calls a web service of baseUrl (GET baseUrl + webservice + "?" + query) on a worker thread and hands the body to the
// delegate on the main thread
public class RequestedServiceDataModel {
    private final String baseUrl;
    private final Context context;
    private final ResponseDelegate delegate;
    /**
     * Parameters accumulate and are never cleared, so a second execute() sends the earlier ones
     * plus any added since.
     */
    private final Uri.Builder query = new Uri.Builder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseRequestData baseRequestData;
    private String user;
    private String webServiceType;

    public RequestedServiceDataModel(String baseUrl, Context context, ResponseDelegate delegate) {
        this.baseUrl = baseUrl;
        this.context = context;
        this.delegate = delegate;
    }

    public void putQurry(String key, String value) {
        query.appendQueryParameter(key, value);
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setWebServiceType(String webServiceType) {
        this.webServiceType = webServiceType;
    }

    public void setBaseRequestData(BaseRequestData baseRequestData) {
        this.baseRequestData = baseRequestData;
    }

    public void execute() {
        // Captured now, so setBaseRequestData after execute() does not change the running call;
        // with none set, getWebservice() throws on the worker and the catch below sends the
        // exception text to onFailure.
        final BaseRequestData request = baseRequestData;
        if (!Util.isOnline(context)) {
            delegate.onNoNetwork("", request);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                String data;
                boolean ok = false;
                try {
                    URL url = new URL(baseUrl + request.getWebservice() + "?" + query.build().getEncodedQuery());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // getResponseCode() carries out the request; any status but 200 counts as
                    // failure, and the error body is then what onFailure receives.
                    ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            ok ? conn.getInputStream() : conn.getErrorStream()));
                    StringBuilder body = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, so the body's line breaks are lost.
                        body.append(line);
                    }
                    reader.close();
                    conn.disconnect();
                    data = body.toString();
                } catch (IOException | RuntimeException e) {
                    // On failure the delegate gets the exception's toString() as data, not a
                    // server body.
                    data = e.toString();
                    ok = false;
                }
                final String answer = data;
                final boolean success = ok;
                // handler belongs to the main looper, so the callback runs on the main thread
                // whichever thread called execute().
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) delegate.onSuccess(answer, request);
                        else delegate.onFailure(answer, request);
                    }
                });
            }
        }.start();
    }
}
