/*
 * Fetches a URL body as a byte array over one shared OkHttpClient and returns null on the handled
 * failures. get blocks until the whole body is read, and toByteArray drains a stream into memory.
 */
package com.zalriria.common.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ByteArrayHttpClient {
    private final static OkHttpClient
            httpClient = new OkHttpClient();

    public static byte[] get(String url) {

        InputStream in = null;
        try {
            // decode the url first
            url = URLDecoder.decode(url, "UTF-8");

            URL realUrl = new URL(url);
            Request req =
                    new Request.Builder().url(realUrl).build();

            in = httpClient.newCall(req).execute().body().byteStream();
            return toByteArray(in);
        } catch (MalformedURLException e) {
            Log.d("ByteArrayHttpClient", "Malformed URL", e);
        }catch (OutOfMemoryError ome) {
            Log.d("ByteArrayHttpClient", "Out of memory", ome);
        } catch (UnsupportedEncodingException e) {
            Log.d("ByteArrayHttpClient", "Unsupported encoding", e);
        } catch (IOException e) {
            Log.d("ByteArrayHttpClient", "IO exception", e);
        } finally {
            // Runs on success and on failure, closing the body stream either way.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return null;
    }

    /**
     * Reads 1024-byte chunks until read returns -1; returns null if a read fails, and leaves
     * closing the stream to the caller.
     */
    public static byte[] toByteArray(InputStream in) {
        // Create buffers for data
        ByteArrayOutputStream bArrayOut = new ByteArrayOutputStream();
        try {
            // Read data into buffer and then write
            // out to the byte array
            byte[] buffer = new byte[1024];
            int readCount = 0;

            while ((readCount = in.read(buffer)) != -1) {
                bArrayOut.write(buffer, 0, readCount);
            }

            // Return byte array
            return bArrayOut.toByteArray();
        } catch (IOException ioe) {
            return null;
        }
    }

}
