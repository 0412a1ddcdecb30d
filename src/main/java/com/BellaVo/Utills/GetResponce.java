/*
 * Sends the pairs of two parallel lists as a URL-encoded form body and returns the response body
 * as text. Failures come back as fixed strings, not exceptions: "exception" when sending fails,
 * "Connection Error" for any status but 200, and "Network Error Try Again" when reading fails.
 * Nothing passed to execute matters; everything comes from the lists given to the constructor.
 */
package com.BellaVo.Utills;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

// Form POST to values[0]: every other key/value pair goes in the body (keys[0] is "url").
// Callers run it from worker threads and block on get(), so it does no UI work and never returns null.
public class GetResponce extends AsyncTask<String, Void, String> {
    private final List<?> key;
    private final List<?> data;

    public GetResponce(Context ctx, List<?> key, List<?> data) {
        this.key = key;
        this.data = data;
    }

    // lets callers hold the task as AsyncTask<String, Void, String> or AsyncTask<String, String, String>
    @SuppressWarnings("unchecked")
    public final <P> AsyncTask<String, P, String> execute() {
        // The double cast changes only the static type; the task that runs is this same object.
        return (AsyncTask<String, P, String>) (AsyncTask<?, ?, ?>) super.execute();
    }

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(String.valueOf(data.get(0))).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            Uri.Builder builder = new Uri.Builder();
            // Starts at 1 because index 0 holds the URL; key must be at least as long as data,
            // e.g. keys [url, a, b] with data [u, 1, 2] give the body a=1&b=2, and a null value is
            // sent as "null".
            for (int i = 1; i < data.size(); i++) {
                builder.appendQueryParameter(String.valueOf(key.get(i)), String.valueOf(data.get(i)));
            }
            String query = builder.build().getEncodedQuery();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // With only the URL in data the query is null and an empty body is sent.
            writer.write(query == null ? "" : query);
            writer.flush();
            writer.close();
            os.close();
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return "exception";
        }
        try {
            // Reading the status completes the exchange; only 200 returns the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            } else return "Connection Error";
        } catch (IOException e) {
            e.printStackTrace();
            // Covers failures both while reading the status and while reading the body; the
            // finally block disconnects on every path of this try.
            return "Network Error Try Again";
        } finally {
            conn.disconnect();
        }
    }
}
