/*
 * Opens a connection to the URL with a 30 s connect timeout and a 60 s read timeout, then sets the
 * stored headers. When there are entities, it posts them one after another on the same stream;
 * otherwise the request stays a GET. The status code is kept for getStatusCode, and the body comes
 * from the error stream for codes of 400 and above. Any I/O failure becomes a ServiceCallException
 * carrying a message for the user.
 */
package unnamed;

import com.pnsol.sdk.exception.ServiceCallException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * One call to the payment server: the entities are posted (a GET without them) and the reply body and status are
 * kept.
 */
public class HttpCall {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private ArrayList<HttpEntity> entities;
    /**
     * Zero until execute() has read a response, so read it only after execute() returns.
     */
    private int statusCode;

    public HttpCall(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setEntities(ArrayList<HttpEntity> entities) {
        this.entities = entities;
    }

    /** sends the request; the reply body, or null when it has none */
    public byte[] execute() throws ServiceCallException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            if (entities != null && !entities.isEmpty()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                for (HttpEntity entity : entities) {
                    entity.writeTo(out);
                }
                out.close();
            }
            statusCode = connection.getResponseCode();
            // For codes of 400 and up, HttpURLConnection's getInputStream throws, so the error
            // stream is read instead. That stream can be null, for example on an error with no
            // body, which the check below handles.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies up to 4096 bytes at a time and stops when read returns -1 at the end of the
            // stream.
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (IOException e) {
            throw new ServiceCallException("Unable to reach the payment server. Please try again.");
        }
    }

    public int getStatusCode() {
        return statusCode;
    }
}
