/*
 * Parses a category answer into CatData in two ways. The static fetchData builds a fresh protocol
 * for each answer and parses it in one go with from. An instance used as a BaseListProtocol
 * instead reads successive pages through readPage into one CatData, which it keeps until
 * cleanData.
 */
package com.nornezo.cs.protocol;

import android.os.Handler;

import com.nornezo.cs.model.CatData;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/**
 * 栏目数据协议：取栏目JSON，解析为CatData（应答code为200时成功）
 */
public class CatProtocol extends BaseListProtocol {

    /**
     * The parsed category; it is null before the first page is read and again after cleanData.
     */
    private CatData data;

    public interface CatFetchCallback {
        void onResult(boolean isSuccess, CatData catData);
    }

    @Override
    public boolean from(JSONObject json) {
        if (super.from(json)) {
            data = new CatData();
            return data.from(json);
        }
        return false;
    }

    @Override
    public CatData getData() {
        return data;
    }

    @Override
    protected boolean readPage(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        // Only the first page creates the CatData; later pages are passed to the same object's
        // from.
        if (data == null) {
            data = new CatData();
        }
        return data.from(json);
    }

    @Override
    public int getTotalSize() {
        return data == null ? 0 : data.getTotal();
    }

    @Override
    public void cleanData() {
        data = null;
    }

    /**
     * 取栏目数据；handler不为空时在其线程回调，否则在取数据的回调中直接回调
     */
    public static void fetchData(final Handler handler, String url, final CatFetchCallback callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int retCode, String retVar, JSONObject json) {
                // A new protocol for each answer keeps concurrent static fetches from sharing
                // parsed data.
                final CatProtocol protocol = new CatProtocol();
                final boolean ok = retCode == 0 && protocol.from(json) && protocol.successed();
                Runnable result = new Runnable() {
                    @Override
                    public void run() {
                        // A failed answer hands the callback null instead of a partly parsed
                        // category.
                        callback.onResult(ok, ok ? protocol.getData() : null);
                    }
                };
                if (handler != null) {
                    handler.post(result);
                } else {
                    result.run();
                }
            }
        });
    }
}
