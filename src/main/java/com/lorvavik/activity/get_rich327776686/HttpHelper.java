/*
 * A lazily created single instance performs one blocking GET of the configured address and returns
 * the body as text. Callers get "" for a non-200 status, a timeout or any exception, so an empty
 * string is the only failure signal.
 */
package com.lorvavik.activity.get_rich327776686;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app config (Constants.URL) for the launcher.
 */
public class HttpHelper {
    private static HttpHelper instance;

    /**
     * Synchronized so threads racing on the first call all receive the same instance.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * Blocking GET, so call it off the main thread. Returns the body, or "" on any failure.
     */
    public String get() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.URL).openConnection();
            // Up to 5000 ms to connect and up to 5000 ms of waiting on each read before the
            // exception path returns "".
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any other status, such as 404 or 500, returns "" without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            conn.disconnect();
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
