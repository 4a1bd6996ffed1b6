/*
 * Turns a secret string into a 128-bit AES key and encrypts UTF-8 text with it into one Base64
 * line. deriveKey runs first, and its key is passed to every encrypt call.
 */
package com.lormedex.feizao.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts payment payloads: the key is the first 16 bytes of SHA-256 of a secret, the text is
 * AES (ECB, PKCS5) encrypted and Base64 (no wrap) encoded.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static SecretKeySpec deriveKey(String secret) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes, and keeping the first 16 makes an AES-128 key; the same secret
        // always gives the same key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String plain, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 pads up to whole 16-byte blocks, so a 5-byte or empty text becomes 16 bytes, or 24
        // Base64 characters. NO_WRAP keeps the output on one line.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
