/*
 * Adds page-based fetching to BaseProtocol. The builder-style setters store a base URL, a page
 * size and the owning fragment, and getRequestUrl rewrites the URL's page and psize query
 * parameters from the current state. fetchData sends that URL through BaseProtocol.fetch with this
 * object as the parser. nextPage advances pageNo and refetches using the URL and callback
 * remembered from the last fetchData call, so fetchData must run first. A failed fetch steps the
 * page back, and mbInFetch blocks nextPage while a request is pending.
 */
package com.nornezo.tv.page.home.potocol;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.nornezo.tv.page.home.model.Model;

import java.util.Set;

public abstract class BaseListProtocol extends BaseProtocol {
    private int pageNo = 1;
    private int pageSize = 50;
    private String url;
    private Fragment fragment;
    private DataFetchCallback fetchCallback;

    private boolean mbInFetch = false;

    public interface DataFetchCallback {
        void onResult(boolean successed, Model data, int errorCode);
    }

    public BaseListProtocol withPageSize(int number) {
        pageSize = number;
        return this;
    }

    public BaseListProtocol withUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseListProtocol withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Example: a total of 120, pageSize 50 and pageNo 2 gives 120 > 100, so a third page exists;
     * at pageNo 3 the check 120 > 150 fails.
     */
    public boolean hasNextPage() {
        if (getTotalSize() > pageNo * pageSize)
            return true;
        return false;
    }

    public void nextPage() {
        if (mbInFetch)
            return;
        pageNo++;
        fetchData(url, fetchCallback);
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getRequestUrl() {
        String requestUrl = "";
        if (url != null) {
            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon();
            // The query is rebuilt so any existing page or psize value, matched
            // case-insensitively, is dropped and replaced by the current state; "?cat=1&page=9"
            // with pageNo 2 becomes "?cat=1&page=2&psize=50".
            builder.clearQuery();
            try {
                for (String queryName : queryNames) {
                    if (queryName.compareToIgnoreCase("page") == 0)
                        continue;
                    if (queryName.compareToIgnoreCase("psize") == 0)
                        continue;

                    builder.appendQueryParameter(queryName, uri.getQueryParameter(queryName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.appendQueryParameter("page", String.valueOf(pageNo));
            builder.appendQueryParameter("psize", String.valueOf(pageSize));
            requestUrl = builder.build().toString();
        }

        return requestUrl;
    }

    public void fetchData(String url, DataFetchCallback resultCallback) {
        this.url = url;
        fetchCallback = resultCallback;
        // Set before the request and cleared in the result callback, so nextPage is ignored until
        // the response arrives.
        mbInFetch = true;

        BaseListProtocol protocol = this;
        if (fragment != null) {
            BaseProtocol.fetch(fragment, getRequestUrl(), new FetchCallback() {
                @Override
                public void onResult(boolean successed, int code, String msg, BaseProtocol data) {
                    // 请求错误则恢复已加载的页数
                    if (!successed) {
                        // Undoes the increment made by nextPage, floored at 1 so a failed first
                        // page stays on page 1.
                        protocol.pageNo--;
                        if (protocol.pageNo < 1)
                            protocol.pageNo = 1;

                    }
                    mbInFetch = false;
                    // The error code is 0 on success and -1 on failure; the data comes from the
                    // subclass override of getData.
                    resultCallback.onResult(successed, successed ? data.getData() : null, successed ? 0 : -1);
                }
            }, this);
        } else {
            resultCallback.onResult(false, null, -1);
        }
    }

    public boolean isInFetch() {
        return mbInFetch;
    }

    abstract int getTotalSize();
}
