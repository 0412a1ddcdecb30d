/*
 * Singleton whose encryptEncode and decryptDecode mirror each other. Both derive the key through
 * keySpec, and decryptDecode reads back the IV that encryptEncode put in front.
 */
package com.ralvario.finosdk.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC/PKCS5 with a 128-bit key taken from the SHA-256 of the key text; the random IV leads the
// cipher text, and the whole is Base64 in MIME lines (hence Utils.replaceNewLine before sending); null when it fails
public class AES_BC {
    private static AES_BC instance;
    private final SecureRandom random = new SecureRandom();

    public static synchronized AES_BC getInstance() {
        if (instance == null) instance = new AES_BC();
        return instance;
    }

    public String encryptEncode(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on each call makes the same text encrypt differently each time.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf keeps the 16 IV bytes and zero-fills the rest, which arraycopy then
            // overwrites with the cipher text.
            byte[] out = Arrays.copyOf(iv, 16 + enc.length);
            System.arraycopy(enc, 0, out, 16, enc.length);
            // E.g. a 32-character session key pads to 48 bytes; with the IV that is 64 bytes, or
            // 88 Base64 characters, split by CRLF after the first 76.
            return Base64.getMimeEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    public String decryptDecode(String b64, String key) {
        try {
            // The MIME decoder skips line breaks, so text with or without them decodes the same.
            byte[] in = Base64.getMimeDecoder().decode(b64);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Input shorter than 16 bytes, or a padding failure after decryption, throws and
            // yields null.
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // Only the first 16 of the 32 digest bytes are kept, giving AES-128 for key text of any
        // length.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
