/*
 * Checks a member's video KYC state over HTTP and shows a server-error dialog.
 * executeVideoKYCStatusCheck posts the JSON body on a new thread and waits for it. It then parses
 * the reply into the public status field and shows a toast unless status is "true". showDialog can
 * be called from any thread because it moves to the main thread itself.
 */
package com.BellaVo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

// Video-KYC status check run before a service opens, and the "server not responding" dialog.
// Callers subclass it anonymously and read status right after the check.
public abstract class Demo {
    /**
     * Starts as "false" and is overwritten by every check, falling back to "false" when the
     * network or parsing fails, so it always holds the latest check's outcome.
     */
    public String status = "false";

    // posts {"memberid","msrno"} and sets status from the reply's inner "status"; blocks until the answer is in
    public String executeVideoKYCStatusCheck(final Activity activity, final String url, final String jsonBody) {
        // The worker thread hands back the body through a one-element array, because the anonymous
        // class can only capture final locals; join() below makes the write visible here.
        final String[] response = {""};
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);
                    // Connecting and reading may each take up to 65 seconds, so the caller can
                    // wait more than two minutes on a server that does not answer.
                    conn.setConnectTimeout(65000);
                    conn.setReadTimeout(65000);
                    OutputStream os = conn.getOutputStream();
                    os.write(jsonBody.getBytes("UTF-8"));
                    os.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder body = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                    reader.close();
                    conn.disconnect();
                    response[0] = body.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        try {
            // If the caller is interrupted, the flag is restored and parsing goes on with the body
            // as it stands, which is still empty unless the thread had already finished, and that
            // ends with status "false".
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String message = "Please complete your video KYC first";
        try {
            // The reply wraps a JSON string under "d". When "d" holds the text {"status":"true"},
            // status becomes "true" and no toast shows. A missing key or bad JSON lands in the
            // catch.
            JSONObject d = new JSONObject(new JSONObject(response[0]).getString("d"));
            status = d.getString("status");
            message = d.optString("message", message);
        } catch (Exception e) {
            status = "false";
        }
        if (!status.equalsIgnoreCase("true")) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        return response[0];
    }

    // may be called from worker threads: the dialog is built on the main thread
    public void showDialog(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown when the Activity is already finishing, since its window is
                // going away.
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                new AlertDialog.Builder(context)
                        .setTitle("Server not responding")
                        .setMessage("The server is not responding right now. Please try again.")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }
}
