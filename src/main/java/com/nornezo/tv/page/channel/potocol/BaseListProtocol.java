/*
 * Pages through a list endpoint on top of the shared fetch helpers. fetchData records the handler,
 * base URL and callback, builds the request URL from the current page number and size, and passes
 * it to the Fragment-scoped fetch when a fragment was set, or to the plain fetch otherwise.
 * nextPage reuses those stored values, so fetchData has to run first. A busy flag is set before
 * each request and cleared in its callback, which stops nextPage from starting overlapping
 * requests. A failed request steps the page number back, and subclasses supply the total item
 * count that decides whether another page exists.
 */
package com.nornezo.tv.page.channel.potocol;

import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.nornezo.tv.page.channel.model.Model;

import java.util.Set;

public abstract class BaseListProtocol extends BaseProtocol {

    /**
     * One-based page number; nextPage advances it before a request, and it is rolled back if that
     * request fails.
     */
    private int pageNo = 1;
    private int pageSize = 40;

    private DataFetchCallback fetchCallback;
    private Handler handler;
    private String url;
    private boolean mbInFetch = false;
    private Fragment fragment;

    public BaseListProtocol withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BaseListProtocol withUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseListProtocol wihtFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public abstract int getTotalSize();

    public boolean hasNextPage() {
        int total = getTotalSize();
        // Example: with a total of 100 and a page size of 40 this is true at page 1 (100 > 40) and
        // page 2 (100 > 80) and false at page 3 (100 > 120), so three pages get fetched.
        return total > pageNo * pageSize;
    }

    public void nextPage() {
        // While a request is outstanding the call is dropped, not queued.
        if (mbInFetch) {
            return;
        }

        if (hasNextPage()) {
            pageNo++;
            fetchData(handler, url, fetchCallback);
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getRequestUrl() {
        String ret = "";
        if (url != null) {
            Uri uri = Uri.parse(url);
            Set<String> list = uri.getQueryParameterNames();

            Uri.Builder builder = uri.buildUpon();
            // Existing page and psize parameters are dropped case-insensitively and re-added from
            // the current state, so "list?id=5&page=9" at page 2 becomes
            // "list?id=5&page=2&psize=40". Names come from a set, so a repeated parameter keeps
            // only its first value.
            builder.clearQuery();
            try {
                for (String name : list) {
                    if ((name.compareToIgnoreCase("page")) == 0 || (name.compareToIgnoreCase("psize") == 0)) {
                        continue;
                    }

                    String value = uri.getQueryParameter(name);
                    builder.appendQueryParameter(name, value);
                }
            } catch (Exception e){
                e.printStackTrace();
            }


            builder.appendQueryParameter("page", String.valueOf(pageNo));
            builder.appendQueryParameter("psize", String.valueOf(pageSize));

            Uri newUri = builder.build();
            ret = newUri.toString();
        }

        // Returns an empty string when no URL has been set.
        return ret;
    }

    public void fetchData(Handler handler, String url, final DataFetchCallback callback) {
        this.handler = handler;
        this.url = url;
        fetchCallback = callback;
        mbInFetch = true;
        if (fragment != null) {
            fetch(fragment, getRequestUrl(), new BaseProtocol.FetchCallback() {
                @Override
                public void onResult(boolean successed, BaseProtocol protocol, int code) {
                    if(!successed){
                        // Undoes the increment from nextPage; a failed first page would drop to 0,
                        // so it is clamped back to 1.
                        pageNo--;
                        if (pageNo < 1) {
                            pageNo = 1;
                        }
                    }
                    mbInFetch = false;
                    // Data is read from the parsed protocol only on success, through the
                    // subclass's getData.
                    callback.onResult(successed, successed ? protocol.getData() : null, code);
                }
            }, this);
        } else {
            fetch(getRequestUrl(), new BaseProtocol.FetchCallback() {
                @Override
                public void onResult(boolean successed, BaseProtocol protocol, int code) {
                    if(!successed){
                        pageNo--;
                        if (pageNo < 1) {
                            pageNo = 1;
                        }
                    }
                    mbInFetch = false;
                    callback.onResult(successed, successed ? protocol.getData() : null, code);
                }
            }, this);
        }
    }

    public boolean isInFetch() {
        return mbInFetch;
    }

    public interface DataFetchCallback {
        void onResult(boolean successed, Model data, int code);
    }
}
