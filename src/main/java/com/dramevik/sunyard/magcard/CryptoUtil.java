/*
 * Encrypts whole 8-byte blocks with a double-length triple DES key, with no IV and no padding.
 */
package com.dramevik.sunyard.magcard;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    // triple DES (ECB, no padding) with a double-length key K1K2 used as K1K2K1
    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            byte[] tripleKey = new byte[24];
            System.arraycopy(key, 0, tripleKey, 0, 16);
            // Bytes 16 to 23 repeat the first 8 key bytes, so K1 serves again as the third key; a
            // key shorter than 16 bytes fails the copy.
            System.arraycopy(key, 0, tripleKey, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleKey, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, including data whose length is not a multiple of 8, is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
