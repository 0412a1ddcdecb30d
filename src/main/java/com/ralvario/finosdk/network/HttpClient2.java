/*
 * Opens a connection, writes the whole body, reads the reply into a string and disconnects in
 * finally, so each call uses exactly one connection.
 */
package com.ralvario.finosdk.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// JSON POST to the bank's service; a failure comes back as "Error:<why>", never null
public class HttpClient2 {

    public static String post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // Connect and read each wait up to 60 s, so one call can block for about two minutes.
            // Android refuses network calls on the main thread.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int code = conn.getResponseCode();
            // Codes of 400 and above read the error stream, which may be null; the loop then reads
            // nothing.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String reply = out.toString(StandardCharsets.UTF_8.name());
            // Only 200 counts as success; e.g. 201 gives "Error:201 " followed by its body.
            return code == HttpURLConnection.HTTP_OK ? reply : "Error:" + code + " " + reply;
        } catch (Exception e) {
            return "Error:" + e;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
