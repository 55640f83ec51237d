/*
 * Reformats server time text by swapping its date/time separator.
 */
package com.lorvavik.utils;

/**
 * Time text from the server.
 */
public class PingYinUtil {

    /**
     * Turns the server's "yyyy-MM-ddTHH:mm" into "yyyy-MM-dd HH:mm".
     */
    public static String getNewTime(String time) {
        // Every "T" in the text is replaced, not only the first.
        return time.replace("T", " ");
    }
}
