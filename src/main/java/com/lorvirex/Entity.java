/*
 * Builds a GET URL for a stats endpoint from a subclass's public String fields and sends it in the
 * background. invoke appends the host and interName, then a name=value pair for each public field,
 * including source and SDKv, URL-encoded as UTF-8. It returns that URL while an AsyncTask performs
 * the request and passes the HTTP status to the listener.
 */
package com.lorvirex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvirex.util.Conf;
import com.lorvirex.util.OnHttpOverListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 数据统计实体的基类
 *
 */
public abstract class Entity {
    
    private OnHttpOverListener listener;
    private String interName = null;
    /**
     * 接口请求的Ip地址
     */
    private String host = null;

    public String source = "1";

    public String SDKv = Conf.version;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }



    /**
     * The context is only checked for null and is not stored; host starts as Conf.productHost
     * until setHost replaces it.
     */
    protected Entity(String interName, Context context, OnHttpOverListener listener) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        this.interName = interName;
        this.listener = listener;
        this.host = Conf.productHost;
    }

    public final String getInterName() {
        return interName;
    }

    public String invoke() {
        StringBuilder url = new StringBuilder();
        url.append(getHost()).append(interName).append("?");
        try {
            Class<?> cls = this.getClass();
            // getFields returns every public field, inherited ones included, in no fixed order, so
            // each subclass field name becomes a query key; each such field must hold a String
            // because of the cast below.
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                String value = (String)field.get(this);
                String key = field.getName();
                url.append(key).append("=");

                // Null and empty values still emit their key, as key= with nothing after it.
                if (!TextUtils.isEmpty(value)) {
                    url.append(URLEncoder.encode(value, "UTF-8"));
                }else {
                    url.append("");
                }
                url.append("&");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Drops the final &, which the loop leaves after the last pair; source and SDKv
            // guarantee at least one pair.
            final String urlString = url.toString().substring(0, url.length() - 1);
            final URL url1 = new URL(urlString);
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.connect();
                        int resultCode = urlConnection.getResponseCode();
                        // The listener runs on the AsyncTask's worker thread, and an IOException
                        // means it is never called.
                        if (listener != null) {
                            listener.OnHttpOver(Entity.this, urlString, resultCode);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute(1*1000);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Returns the URL at once, before the request has finished or perhaps even started.
        return url.substring(0, url.length() - 1);
    }


}
