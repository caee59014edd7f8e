package com.nd.android.pandareaderlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the password of a login or register request with a key string. The password's UTF-8
 * bytes, filled with zero bytes to a multiple of 64, are AES-encrypted with the first 16 bytes of
 * the key's SHA-256 and written as upper-case hex: never shorter than 128 characters, which is how
 * LoginService tells an encoded password from a plain one. The server decodes it with the same key.
 */
public final class Encryptor {
    private static final Encryptor instance = new Encryptor();

    private Encryptor() {
    }

    public static Encryptor getInstance() {
        return instance;
    }

    public String encrypt(String key, String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] block = Arrays.copyOf(plain, Math.max(1, (plain.length + 63) / 64) * 64);
            byte[] secret = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
            byte[] coded = cipher.doFinal(block);
            StringBuilder hex = new StringBuilder(coded.length * 2);
            for (byte b : coded) {
                hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
                hex.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
