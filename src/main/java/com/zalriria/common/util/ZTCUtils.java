/*
 * Each lookup requests the eurl with a client that does not follow redirects, reads the Location
 * header, and takes its id query parameter. Calls under way live in a shared list. finish removes
 * its call and delivers the result on the main thread only if that call was still listed. Because
 * destroy() cancels and clears the list, late responses then report nothing.
 */
package com.zalriria.common.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds the item id behind a promoted (ztc) item: its click address (eurl) redirects to the item
 * page, whose "id" parameter is the item id. destroy() cancels the lookups under way.
 */
public class ZTCUtils {
    /**
     * With redirects off, the response is the redirect itself, so its Location header can be read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
    /**
     * Every result is posted through this handler, so callbacks run on the main looper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<Call> calls = new ArrayList<Call>();

    public interface ZTCItemCallback {
        void onSuccess(String itemId);

        void onFailure(String code);
    }

    /** The lookup alone (the click address is visited), its answer unused. */
    public static void getZtcItemId(android.content.Context context, String eurl, String title, String picUrl) {
        getZtcItemId(context, eurl, title, picUrl, new ZTCItemCallback() {
            @Override
            public void onSuccess(String itemId) {
            }

            @Override
            public void onFailure(String code) {
            }
        });
    }

    public static void getZtcItemId(android.content.Context context, String eurl, String title, String picUrl, final ZTCItemCallback callback) {
        if (TextUtils.isEmpty(eurl)) {
            // An empty eurl fails at once, synchronously on the caller's thread rather than
            // through the handler.
            callback.onFailure("EMPTY_EURL");
            return;
        }
        final Call call = client.newCall(new Request.Builder().url(eurl).build());
        synchronized (calls) {
            // The call is listed before it is enqueued, so even a very fast response finds it in
            // the list.
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, callback, null, "NETWORK_ERROR");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String location = response.header("Location");
                // Only the header is needed. Closing releases the connection straight away.
                response.close();
                // For example, a Location of ".../item.htm?id=123" gives "123". Any response
                // without a Location header, or without an id parameter, ends as NO_ITEM_ID.
                String itemId = location == null ? null : Uri.parse(location).getQueryParameter("id");
                finish(call, callback, itemId, "NO_ITEM_ID");
            }
        });
    }

    private static void finish(final Call call, final ZTCItemCallback callback, final String itemId, final String code) {
        synchronized (calls) {
            // A call that is no longer listed was dropped by destroy(), so its result is
            // discarded.
            if (!calls.remove(call)) return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty id counts as a failure and reports the code that was passed in.
                if (TextUtils.isEmpty(itemId)) callback.onFailure(code);
                else callback.onSuccess(itemId);
            }
        });
    }

    public static void destroy() {
        synchronized (calls) {
            for (Call call : calls) {
                // A cancelled call reaches onFailure, which finish then discards because the list
                // is cleared.
                call.cancel();
            }
            calls.clear();
        }
    }
}
