package com.ralvario.finosdk.encryption;

import android.content.Context;

import com.ralvario.finosdk.api.ApiClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Encryptor {

    // SHA-256 as lower-case hex
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the current session key, sealed with key, for the server to answer with
    public static String encryptSessionKey(Context context, String key) {
        return AES_BC.getInstance().encryptEncode(ApiClient.getInstance().getSessionKey(), key);
    }
}
