/*
 * Hashes UTF-8 text with MD5 into a hex string.
 */
package com.galratro.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 加密
 */
public class EncryptUtil {

    /** 32 位小写 md5 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff maps a negative byte into 0..255 so %02x gives exactly two digits; byte
                // -1 becomes ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any exception, including one from a null text, yields an empty string instead of
            // being thrown.
            return "";
        }
    }
}
