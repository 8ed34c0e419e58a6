/*
 * Makes an anonymised build identifier for usage reports by hashing Build.DISPLAY with SHA-256 and
 * returning it as lowercase hex; the class keeps no state.
 */
package com.norletor.kappiq.shareusagedata;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Board values shared with the usage reports, anonymised.
 */
public final class BoardConfiguration {

    private BoardConfiguration() {
    }

    /**
     * SHA-256 (hex) of the board's build number, so reports from one build can be grouped
     * without naming it.
     */
    public static String getHashedBuildNumber(Context context) {
        try {
            // String.valueOf turns a null Build.DISPLAY into the text "null", so getBytes always
            // has a string to encode.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(Build.DISPLAY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Formatting a Byte with %02x adds 256 to negative values, so -1 becomes "ff"; the
                // 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
