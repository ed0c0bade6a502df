/*
 * Fetches a URL with a blocking GET and hands back the raw body stream, or null on any failure.
 */
package com.cs090.android.activity.local_new.netsyntask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for NetServiceTask's picture downloads.
 */
public class NetService {

    /**
     * Opens the address and returns the response body, or null when the address is bad, the
     * connection fails or the server does not answer 200. The caller reads and closes the stream.
     */
    public static InputStream getInputStreamByUrl(String urlStr) {
        try {
            // The call blocks until connect and response, so it must not run on Android's main
            // thread, where network access throws NetworkOnMainThreadException.
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // Ten seconds each for connecting and for reading; a timeout arrives as an IOException
            // and ends in null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // Only status 200 succeeds; a 404 or 500, for example, falls through to disconnect and
            // null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The connection stays open while the caller reads; closing the stream frees it.
                return conn.getInputStream();
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
