/*
 * Runs one HTTP GET on AsyncTask's background thread, taking the URL from the first execute
 * argument, and hands the outcome to an AsyncRequestListener on the UI thread. By default the
 * result is the body as a String; a task built with the input_stream result type gives an
 * in-memory InputStream instead. Null stands for a non-200 status or an I/O error. The
 * pre-execute, post-execute and cancel hooks are passed to the listener unchanged.
 */
package com.nornezo.ad.vast.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AsyncRequestTask extends AsyncTask {
    private AsyncRequestListener listener;

    /**
     * Any value other than input_stream gives the String result.
     */
    private String resultType = "string";

    public AsyncRequestTask(AsyncRequestListener listener) {
        super();
        this.listener = listener;
    }
    public AsyncRequestTask(AsyncRequestListener listener, String resultType) {
        this(listener);
        this.resultType = resultType;
    }
    @Override
    protected Object doInBackground(Object... params) {
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            // params[0] is converted to text and trimmed, so whitespace around the URL does no
            // harm.
            URL url = new URL(params[0].toString().trim());
            if("https".equals(url.getProtocol().toLowerCase())){
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                // The verifier only delegates to the platform default, so host name checks match
                // those of a plain HttpsURLConnection.
                https.setHostnameVerifier(defaultHostnameVerifier);
                connection = https;
            }else{
                connection = (HttpURLConnection) url.openConnection();
            }
            // Both timeouts are 5000 ms, so a stalled connect or read ends in an IOException and a
            // null result.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int response = connection.getResponseCode();
            if (response == 200) {
                // A body labelled gzip is unwrapped here, before either reading mode runs.
                if(connection.getHeaderField("Content-Encoding")!=null
                        && connection.getHeaderField("Content-Encoding").equals("gzip")){
                    is = new GZIPInputStream(connection.getInputStream());
                }else{
                    is = connection.getInputStream();
                }
                if(resultType == "input_stream"){
                    // The body is copied into memory because the finally block disconnects and
                    // closes the live stream before the caller gets to read it.
                    return bufferStream(is);
                }else {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                        // Every line gets a trailing newline whatever its original ending; for
                        // example, a body of a\r\nb becomes a\nb\n.
                        builder.append(s + "\n");
                    }
                    reader.close();
                    return builder.toString();
                }

            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if(connection!=null){
                connection.disconnect();
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        listener.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        listener.onProgressUpdate(Integer.getInteger(values[0].toString()));
    }
    private InputStream bufferStream(InputStream inputStream)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte body takes reads of
        // 1024, 1024 and 452 bytes. If a read throws, the bytes copied so far are still returned.
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) > -1) {
                outputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(outputStream.toByteArray());
    }
    static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }


    };
}
