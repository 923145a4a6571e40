/*
 * Serves URL responses through LiveData backed by an ObjectBox cache of DBHttpCache rows keyed by
 * URL. request finds or creates the RequestEntry for the URL, may emit the cached row first
 * depending on the flagCache bits, then starts an HttpManager call. Its callback, handleResponse,
 * either reports an error or saves the body and posts the row to the same LiveData. Entries stay
 * in requestEntries until onCleared.
 */
package com.nornezo.tv.manage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.nornezo.module.http.HttpManager;
import com.nornezo.module.http.RequestParams;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.model.DBHttpCache_;
import com.nornezo.tv.util.BitFlagUtils;
import com.nornezo.tv.util.LogUtils;

import io.objectbox.query.Query;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 类似网页框架 (MVVM)思想
 *
 * 需要 view(activity or fragment)持有并添加observer请求回调，view 被抛弃销毁需要执行清理空间，
 * viewModel 持有repository 中缓存数据和网络请求
 */
public class HttpViewModel extends ViewModel {

    public interface HttpError {
        void onError(int code, String msg);
    }

    /**
     * One entry per URL, so repeated requests for the same URL share one LiveData and one tag.
     */
    private HashMap<String, RequestEntry> requestEntries = new HashMap<>();

    public boolean hasCache(String key) {
        long p = BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).query().equal(DBHttpCache_.urlKey, key).build().count();
        return p > 0;
    }

    /**
     * Removes every observer this owner registered on the key's LiveData; an empty or unknown key
     * does nothing.
     */
    public void observeRequest(@NonNull String key, @NonNull LifecycleOwner owner) {

        if (TextUtils.isEmpty(key)) return;

        if (requestEntries.containsKey(key)) {
            RequestEntry entry = requestEntries.get(key);
            if(entry!=null&&entry.liveData!=null)
            entry.liveData.removeObservers(owner);
        }
    }

    /**
     * Only the first five characters are scanned for an opening brace; for example, a body
     * starting with two spaces and then a brace passes, while one starting with a square bracket
     * fails.
     */
    private boolean isJsonLike(String s) {
        if (s == null) return false;

        if (s.length() > 5) {
            String temp = s.substring(0, 5);
            return temp.contains("{");
        } else
            return s.contains("{");
    }

    //返回请求LiveData
    public androidx.lifecycle.MutableLiveData<DBHttpCache> request(String url,
                                                     final Map<String, String> parameters,
                                                     final int flagCache,
                                                     final Object tag, final HttpError error) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.logError("http请求的url地址为空 !!!");
            return new androidx.lifecycle.MutableLiveData<>();
        }
        // The tag is fixed when the entry is first created; later calls with a different tag reuse
        // the first one.
        final RequestEntry requestEntry = getOrCreateEntry(url, tag);
        // Bit 1 skips the cache entirely. Bit 2 emits any cached row and returns without a network
        // call when that row is unexpired. Bit 4 emits only an unexpired row and still fetches.
        // Example: flagCache 4 with an expired row emits nothing and fetches; flagCache 2 with an
        // expired row emits the stale row, then fetches.
        if (!BitFlagUtils.hasFlag(flagCache, 1)) {
            Query<DBHttpCache> query = BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).query().equal(DBHttpCache_.urlKey, url).build();
            DBHttpCache cache = query.findFirst();
            query.close();
            if (cache != null && (BitFlagUtils.hasFlag(flagCache, 2)
                     || (BitFlagUtils.hasFlag(flagCache, 4)&&!cache.isDataExpired()))) {

                // setValue delivers synchronously and must run on the main thread, unlike the
                // postValue calls in handleResponse.
                requestEntry.getLiveData().setValue(cache);

                if (BitFlagUtils.hasFlag(flagCache, 2)&&!cache.isDataExpired())
                    return requestEntry.getLiveData();
                }
        }

        RequestParams params = new RequestParams(url, parameters,
                (i, s, it, source) -> handleResponse(error,requestEntry,url,i,s,it,source));
        params.setTag(requestEntry.getTag());
        params.setShouldRetry(false);
        HttpManager.getInstance().execute(params);
        return requestEntry.getLiveData();
    }

    private boolean handleResponse(HttpViewModel.HttpError error, RequestEntry requestEntry, String key, int i, String s,
                                   int retryCount, Object source) {
        // Errors reach the callback only while the LiveData has active observers; every branch
        // returns true to HttpManager.
        if (i != 0) {
            if (error != null && requestEntry.getLiveData().hasActiveObservers()) {
                error.onError(i, s);
            }
            return true;
        } else if (!isJsonLike(s)) {
            if (error != null && requestEntry.getLiveData().hasActiveObservers()) {
                error.onError(3, "不是有效的json数据");
            }
            return true;
        }
        // 保存结果到数据库
        Query<DBHttpCache> query = BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).query().equal(DBHttpCache_.urlKey, key).build();
        DBHttpCache cache = query.findFirst();
        query.close();
        if (cache != null) {
            // An unchanged body is posted only if the LiveData holds nothing yet, which avoids
            // emitting the cached value a second time.
            if (s.equals(cache.urlResponse)) {
                //没有更新,仅在尚无数据时通知观察者
                if (getOrCreateEntry(key, null).getLiveData().getValue() == null) {
                    getOrCreateEntry(key, null).getLiveData().postValue(cache);
                }
            } else {
                cache.urlResponse = s;
                getOrCreateEntry(key, null).getLiveData().postValue(cache);
            }
        } else {
            cache = new DBHttpCache(key, s);
            getOrCreateEntry(key, null).getLiveData().postValue(cache);
        }
        // The timestamp and row are saved on every successful response, unchanged bodies included.
        cache.updateTime = System.currentTimeMillis();
        BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).put(cache);
        return true;
    }

    public void cancelRequests(Object tag) {
        HttpManager.getInstance().cancel(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only drops the entries; requests already started are not cancelled here.
        requestEntries.clear();
    }

    private RequestEntry getOrCreateEntry(String key, Object tag) {
        if (requestEntries.containsKey(key)) return requestEntries.get(key);
        else {
            RequestEntry entry = new RequestEntry(tag);
            requestEntries.put(key, entry);
            return entry;
        }
    }

    class RequestEntry {

        public RequestEntry(Object tag) {

            // A null tag becomes a random Integer, which request passes to RequestParams.setTag.
            this.tag = tag == null ? new Random().nextInt() : tag;
        }

        androidx.lifecycle.MutableLiveData<DBHttpCache> liveData = new androidx.lifecycle.MutableLiveData<>();

        public androidx.lifecycle.MutableLiveData<DBHttpCache> getLiveData() {
            return liveData;
        }

        public Object getTag() {
            return tag;
        }

        Object tag;

    }


}
