/*
 * Process-wide singleton that holds the session state and turns JSON into requests and raw replies
 * into responses. initialize fills the session key that getSessionKey hands out. buildRequest puts
 * the body, sealed by AES_BC or as is, under RequestData in the headers object. decodeResponse
 * splits replies into parsed JSON or raw text. Several methods only delegate to a twin of another
 * name.
 */
package com.ralvario.finosdk.api;

import android.content.Context;
import android.widget.Toast;

import com.ralvario.finosdk.encryption.AES_BC;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.Utils;

import java.security.SecureRandom;

import org.json.JSONObject;

// session state of the SDK and the building and reading of its requests
public class ApiClient {
    private static ApiClient instance;
    private String sessionId = "";
    private String sessionKey = "";
    private String dataKey = "";
    private String sequence = "";
    // the card data of the transaction being sent
    private String[] transactionParams = new String[8];

    public static synchronized ApiClient getInstance() {
        // Created lazily under the class lock, so concurrent callers get the same instance.
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    // starts a session: a fresh random session key
    public static void initialize() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        StringBuilder sb = new StringBuilder();
        // 16 random bytes become 32 upper-case hex characters; each call replaces the previous
        // key.
        for (byte b : key) sb.append(String.format("%02X", b & 0xFF));
        getInstance().sessionKey = sb.toString();
    }

    // type 2 seals the body with key; type 1 sends it as it is
    public ApiRequest buildRequest(int type, JSONObject headers, Object body, String key) {
        ApiRequest request = new ApiRequest();
        try {
            // Writes into the caller's headers object itself. Type 2 encrypts body.toString() and
            // strips the MIME line breaks; any other type, not just 1, puts body unchanged.
            headers.put("RequestData", type == 2 ? Utils.replaceNewLine(AES_BC.getInstance().encryptEncode(body.toString(), key)) : body);
            // payload and body point to the same headers object.
            request.payload = request.body = headers;
            request.isValid = request.success = true;
        } catch (Exception e) {
            // If put or encryption throws, both flags stay false and only errorMessage is set.
            request.errorMessage = e.toString();
        }
        return request;
    }

    public ApiResponse decodeResponse(String str) {
        ApiResponse response = new ApiResponse();
        try {
            // status "" marks a reply that parsed. E.g. an "Error:500 ..." string from HttpClient2
            // fails to parse, so json stays null and status holds that text.
            response.json = new JSONObject(str);
            response.status = "";
        } catch (Exception e) {
            response.status = str;
        }
        return response;
    }

    public ApiResponse parseResponse(String str) {
        return decodeResponse(str);
    }

    public boolean isValidResponse(ApiResponse response) {
        // Checks only that status is set, so a parsed JSON reply and a raw error string both pass.
        return response != null && response.status != null;
    }

    public boolean isResponseValid(ApiResponse response) {
        return isValidResponse(response);
    }

    public void handleInvalidResponse(Context context, ApiResponse response) {
        // Shows the fixed message whatever the response holds. Toast needs a thread with a Looper,
        // such as the main thread.
        Toast.makeText(context, AppConstants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
    }

    public void setTransactionParams(String p1, String p2, String amount, String p4, String p5, String pin, String track2, String cardNo) {
        // Replaces the whole array in argument order: index 2 is the amount, 5 the pin, 6 track2
        // and 7 the card number.
        transactionParams = new String[]{p1, p2, amount, p4, p5, pin, track2, cardNo};
    }

    public void setRequestData(String p1, String p2, String amount, String p4, String p5, String pin, String track2, String cardNo) {
        setTransactionParams(p1, p2, amount, p4, p5, pin, track2, cardNo);
    }

    // 0 when the server's response code says success
    public int checkResponseCode(String rc) {
        try {
            // "00" gives 0 and " 91 " gives 91. Null, empty or non-numeric text lands in the catch
            // and gives -1.
            return Integer.parseInt(rc.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public String getDefaultKey() {
        return AppConstants.DEFAULT_KEY;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
