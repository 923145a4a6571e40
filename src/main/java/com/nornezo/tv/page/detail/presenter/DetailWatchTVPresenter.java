/*
 * Fetches a TV program list as JSON from the URL given to setJsonUrl, parses it with fastjson and
 * splits its body into pages of PSIZE entries, kept in a SparseArray keyed by page index.
 * setJsonUrl must run before loadPageData. The fetch callback fills the model and the page map,
 * then shows page 0 through getPageList, which later calls reuse. A failed fetch, an empty body or
 * a parse exception goes to loadPageDataError, and then no page is sent.
 */
package com.nornezo.tv.page.detail.presenter;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.page.detail.dertailinterface.DetaiWatchtvView;
import com.nornezo.tv.page.detail.model.ChannelProgarmeBean;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.idcode.IdCodec;

public class DetailWatchTVPresenter extends BasePresenter<DetaiWatchtvView> {
    final String TAG = "DetailShortPresenter";

    String mJsonUrl;
    /**
     * Programs per page: 14 programs become pages 0 and 1 with six each and page 2 with two.
     */
    final int PSIZE = 6;
    /**
     * Latest parse result; while it is null, getPageList hands the view null.
     */
    TvBackDetailModel watchDetailModel;

    public void setJsonUrl(String url) {
        mJsonUrl = url;
    }

    /**
     * Each page carries the response's detail object next to its own slice of programs.
     */
    SparseArray<TvBackDetailModel.Data> mDemandProgramColumnList = new SparseArray<>();

    public void loadPageData() {

        DataFetcher.getInstance().getJson(mJsonUrl,
                new DataFetchListener.JsonListener() {

                    @Override
                    public void onJsonGet(int code, String msg, JSONObject dataObj) {
                        // A non-zero code skips parsing and is combined with 102 into one error
                        // id.
                        if (code != 0) {
                            getMvpView().loadPageDataError(IdCodec.combineIds(102, code), msg);
                            LogManager.error(TAG, "Episode数据请求出错");
                            return;
                        }
                        try {
                            watchDetailModel = JSON.parseObject(dataObj.toString(),TvBackDetailModel.class);
                            // A missing or empty body is an error, so getPageList(0) runs only
                            // when at least one program exists.
                            if (watchDetailModel == null || watchDetailModel.getData() == null
                                    || watchDetailModel.getData().getBody() == null
                            || watchDetailModel.getData().getBody().size()<1){
                                getMvpView().loadPageDataError( 3, "资产已下线");
                            }else {

                                // 按每页 PSIZE 条拆分节目列表
                                List<ChannelProgarmeBean> bodyList = watchDetailModel.getData().getBody();
                                ArrayList<ChannelProgarmeBean> subList = new ArrayList<>();
                                // Counting from 1 makes i the number added so far, so each
                                // multiple of PSIZE closes a page at key i/PSIZE - 1; i=12 stores
                                // page 1.
                                for (int i = 1; i <= bodyList.size(); i ++){
                                    subList.add(bodyList.get(i-1));
                                    if (i%PSIZE == 0){
                                        mDemandProgramColumnList.put((i/PSIZE -1),
                                                new TvBackDetailModel.Data(subList,watchDetailModel.getData().getDetail()));
                                        subList = new ArrayList<ChannelProgarmeBean>();
                                    }
                                }
                                // Leftovers become one more page at the next free key, which
                                // equals the page count because keys run from 0 with no gaps.
                                if (subList.size()>0){
                                    mDemandProgramColumnList.put(mDemandProgramColumnList.size(),
                                            new TvBackDetailModel.Data(subList,watchDetailModel.getData().getDetail()));
                                }
                                getPageList(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getMvpView().loadPageDataError(IdCodec.combineIds(102,
                                    3), "获取接口数据结果解析失败：" + mJsonUrl);
                        }
                    }
                }
        );
    }

    /**
     * Sends null when nothing is parsed or no page exists at pageIndex, for example a negative
     * index or one past the end.
     */
    public void  getPageList(int pageIndex) {
        if (watchDetailModel == null) {
            getMvpView().loadPageDataSuccess(pageIndex, null);
            return;
        }

        if (mDemandProgramColumnList.get(pageIndex) != null){
            getMvpView().loadPageDataSuccess(pageIndex, mDemandProgramColumnList.get(pageIndex));
        }else {
            getMvpView().loadPageDataSuccess(pageIndex, null);
        }
    }

    public TvBackDetailModel getWatchDetailModel() {
        return watchDetailModel;
    }
}
