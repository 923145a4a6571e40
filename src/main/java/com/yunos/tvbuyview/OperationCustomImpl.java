/*
 * Shows a caller-supplied list of goods by item id. showItemsList forwards to loadCustomItems,
 * which clears the fragment's disappear flag, updates the page through UTAnalyUtils and copies the
 * ids into an array. It then sends a DetailRequest through AlibcMtop. On success the JSON becomes
 * GoodItems wrapped in an ADVBean for the fragment's showGoodList. On a network error or a null id
 * list, the RequestListener, if set, gets onFail. The listener field is read only when a result
 * arrives, so it can be set before or after a request is sent.
 */
package com.yunos.tvbuyview;

import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoSDkOptions;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.request.DetailRequest;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.JsonResolver;

import java.util.List;

class OperationCustomImpl implements OperationCustom {

    private FragmentAction fragment;
    private final String tag = "OperationCustomImp";

    private RequestListener requestListener;

    OperationCustomImpl(FragmentAction fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showItemsList(List<String> list, String pageName, String title, String activityCode) {

        loadCustomItems(list, ContentsConst.REQUEST_TYPE_SEARCH, pageName, title, activityCode);
    }

    @Override
    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    private void loadCustomItems(final List<String> list, String requestType, String pageName, String title, String activityCode) {
        fragment.setDisappear(false);
        // pageName goes into the middle slot of setVideoInfo, the same slot pictureSearch fills
        // with the video title.
        fragment.setVideoInfo(null, pageName, null);

        // 更新 UT 页面 数据
        UTAnalyUtils.utUpdatePage(fragment.getContext(), "biankanbianmai", "customer", pageName,activityCode);

        final String[] tids;

        // A null list sends nothing and reports onFail(null). An empty list still sends a request
        // with a zero-length id array.
        if(list != null){
            tids = new String[list.size()];
            for(int i =0; i < list.size(); i++){
                tids[i] = list.get(i);
            }
            AlibcMtop alibcMtop = AlibcMtop.getInstance();
            DetailRequest detailRequest =
                    new DetailRequest(fragment.getAppKey(), "", "", "", tids, "", "0",
                            "", requestType);
            Log.i(tag, "showCustomItemsListRequest = " + detailRequest.toString());
            alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {
                    Log.v(tag, "get good list success , response = " + networkResponse.jsonData);
                    // The fragment's layout orientation is passed to the parser, so the items
                    // built differ between horizontal and vertical mode.
                    List<GoodItem> goodItems = JsonResolver.resolveHuDong(networkResponse.jsonData, fragment.isHorizontalLayout());
                    TvBuyLog.v(tag, "list size  = " + ((goodItems == null) ? " 0 " : goodItems.size()));
                    // The global channel option is set to CONSTUM before showing, which marks this
                    // list apart from image-search results.
                    TvTaoSDkOptions.setTvOptionChannel(TvTaoSDkOptions.TvOptionsChannel.CONSTUM);
                    ADVBean advBean = new ADVBean();
                    advBean.setDefSearchPicItems(goodItems);
                    fragment.showGoodList(advBean);
                }

                @Override
                public void onError(int i, NetworkResponse networkResponse) {
                    // The original list reference is passed back, so the caller receives exactly
                    // what it supplied.
                    if (requestListener != null) {
                        requestListener.onFail(list);
                    }
                    Log.e(tag, "showCustomItemsList: errorMsg : " + networkResponse.errorMsg + ", errorCode :"
                            + networkResponse.errorCode);
                }
            }, detailRequest);
        }else{
            if (requestListener != null) {
                requestListener.onFail(null);
            }
        }
    }

}
