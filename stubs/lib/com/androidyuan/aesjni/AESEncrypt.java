package com.androidyuan.aesjni;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the request-signing JNI library, which is not served: the signature is the
 * lowercase hex SHA-256 of the signed string. The API stand-in server computes the same to check
 * the app-sign header.
 */
public final class AESEncrypt {
    private AESEncrypt() {
    }

    public static String sign(Context context, String origin) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(origin.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
