/*
 * Builds random strings from the 62 letters and digits in CHARS.
 */
package com.lorvavik.utils;

import java.util.Random;

public class CharacterUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * A random string of letters and digits of the given length.
     */
    public static String getRandomString2(int length) {
        // A fresh Random on each call. A zero or negative length gives an empty string because the
        // loop never runs.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
