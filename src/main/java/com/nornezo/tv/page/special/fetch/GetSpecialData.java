/*
 * Wraps two cached HTTP fetches for the special page, one for the category list and one for a
 * single category's asset list, and reports each result through a callback interface. Both methods
 * follow the same sequence: register the url with the activity's HttpViewModel, check whether a
 * cached response exists, start the request, and observe the resulting DBHttpCache for as long as
 * the activity's lifecycle allows. Responses are parsed with fastjson. A parse failure is reported
 * with code IdCodec.combineIds(102, 3), while a request error passes on the request's own code and
 * message.
 */
package com.nornezo.tv.page.special.fetch;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.idcode.IdCodec;

import com.alibaba.fastjson.JSON;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.special.model.SpecialAssetListModel;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialCatListModel;

import java.util.List;

public class GetSpecialData {
    /**
     * On success this receives the whole parsed list model; on failure it receives null, together
     * with the error code and message.
     */
    public interface SpecialCatListCallBack {
        void onCatListCallBack(boolean success, int code, String msg, SpecialCatListModel model);
    }

    public interface AssetListCallBack {
        void onAssetListCallBack(boolean success, int code, String msg, List<DetailSpecialBean> assets);
    }

    public interface DetailDataCallBack {
        void onDetailDataCallBack(boolean success, int code, String msg, DetailFullModel.DataBean dataBean);
    }

    public static void getAssetList(FragmentActivity act, String url, final AssetListCallBack callback) {
        HttpViewModelHelper.getHttpViewModel(act).observeRequest(url,act);
        // This is read before request() is issued, so it reflects the cache state at call time:
        // when a cached response already exists for the url, request errors are only logged and
        // never reach the callback.
        final boolean showErrorMessage = !HttpViewModelHelper.getHttpViewModel(act).hasCache(url);

        HttpViewModelHelper.getHttpViewModel(act).request(url, null, 2, url,
                new HttpViewModel.HttpError() {
                    @Override
                    public void onError(int ErrorCode, String errorMsg) {
                        Log.e("echo", "fetch getAssetList error code:" + ErrorCode + "\n" + errorMsg);
                        if (showErrorMessage && callback != null) {
                            callback.onAssetListCallBack(false,ErrorCode,errorMsg,null);
                        }
                    }
                }).observe(act, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                // Any failure inside this block is caught and reported as a failure with the parse
                // error code and a null list, whether the body is malformed or data is missing and
                // the dereference throws.
                try{
                    String json= dbHttpCache.urlResponse;
                    Log.d("echo","获取asset数据"+json);
                    SpecialAssetListModel model = JSON.parseObject(json,  SpecialAssetListModel.class);
                    // Only the assets list is forwarded; the page, psize and total fields are
                    // dropped.
                    List<DetailSpecialBean> assets = model.data.assets;
                    callback.onAssetListCallBack(true,0,"success",assets);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onAssetListCallBack(false, IdCodec.combineIds(102, 3),"数据获取失败",null);
                    Log.d("echo","获取asset数据失败"+e.toString());
                }

            }
        });

    }


    public static void getCatList(FragmentActivity act, String url, final SpecialCatListCallBack callback) {
        HttpViewModelHelper.getHttpViewModel(act).observeRequest(url,act);
        // This uses the same cache check as getAssetList: errors reach the callback only when no
        // cached response existed for this url.
        final boolean showErrorMessage = !HttpViewModelHelper.getHttpViewModel(act).hasCache(url);
        HttpViewModelHelper.getHttpViewModel(act).request(url, null, 2, url,
                new HttpViewModel.HttpError() {
                    @Override
                    public void onError(int ErrorCode, String errorMsg) {
                        Log.e("echo", "fetch CatList error code:" + ErrorCode + "\n" + errorMsg);
                        if (showErrorMessage && callback != null) {
                            callback.onCatListCallBack(false,ErrorCode,errorMsg,null);
                        }
                    }
                }).observe(act, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                try{
                    String json= dbHttpCache.urlResponse;
                    Log.d("echo","获取getCatList数据"+json);
                    SpecialCatListModel model= JSON.parseObject(json, SpecialCatListModel.class);
                    List<SpecialCatBean> catBeans=   model.data.block;
                    // The whole model is passed back rather than the block list, so the caller has
                    // to check data.block for null or empty itself.
                    callback.onCatListCallBack(true,0,"success",model);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onCatListCallBack(false, IdCodec.combineIds(102, 3),"数据获取失败",null);
                    Log.d("echo","获取getCatList数据失败"+e.toString());
                }

            }
        });

    }
}
