/*
 * Drives paged list fetches for its subclasses. fetchData stores the handler, address and
 * callback, clears the subclass's data and starts at page 1. nextPage reuses the stored address
 * with the page counter raised by one. Each page's answer is parsed by the subclass's readPage and
 * reported through the callback that was current when that page was requested.
 */
package com.nornezo.cs.protocol;

import android.net.Uri;
import android.os.Handler;

import com.nornezo.cs.model.Model;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * A list fetched page by page (page and psize on the address): fetchData asks the first page,
 * nextPage the next one into the same data (the list grows), both answered to the same callback;
 * getTotalSize is the list's total as the server gives it.
 */
public abstract class BaseListProtocol extends BaseProtocol {

    public interface DataFetchCallback {
        void onResult(boolean ok, Model result);
    }

    private String url;
    /**
     * The page size is read each time a page address is built, so a change made by withPageSize
     * takes effect from the next page requested.
     */
    private int pageSize = 20;
    private int page = 1;
    private Handler handler;
    private DataFetchCallback callback;

    public BaseListProtocol withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BaseListProtocol withUrl(String url) {
        this.url = url;
        return this;
    }

    /** Reads one page's answer into the list (a later page adds to it). */
    protected abstract boolean readPage(JSONObject json);

    /** The list's total on the server. */
    public abstract int getTotalSize();

    /** Forgets the list (the next page read starts a new one). */
    public abstract void cleanData();

    public void fetchData(Handler handler, String url, DataFetchCallback callback) {
        this.handler = handler;
        this.url = url;
        this.callback = callback;
        // Resetting the counter and clearing the list before the first request keeps a new fetch
        // from adding to the previous list.
        page = 1;
        cleanData();
        fetchPage();
    }

    public void nextPage() {
        // Until fetchData or withUrl has set an address, nextPage does nothing.
        if (url == null) {
            return;
        }
        page++;
        fetchPage();
    }

    private void fetchPage() {
        // For example, an address ending in list?c=1 at page 3 with size 20 becomes
        // list?c=1&page=3&psize=20.
        String pageUrl = Uri.parse(url).buildUpon().appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("psize", String.valueOf(pageSize)).build().toString();
        // The callback is captured now, so if fetchData is called with a new callback before this
        // answer arrives, the old page's result still goes to the old callback.
        final DataFetchCallback answer = callback;
        DataFetchModule.getInstance().fetchJsonGet(pageUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int retCode, String retVar, JSONObject json) {
                // Short-circuiting means readPage runs only on a zero return code; any failed step
                // reports failure with null rather than partly read data.
                final boolean ok = retCode == 0 && readPage(json) && successed();
                Runnable result = new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            answer.onResult(ok, ok ? getData() : null);
                        }
                    }
                };
                // Without a handler the callback runs on whatever thread the fetch module answers
                // on.
                if (handler != null) {
                    handler.post(result);
                } else {
                    result.run();
                }
            }
        });
    }
}
