/*
 * Turns focus on a floor item into a debounced page load: each focus gain posts a delayed message
 * carrying the cell, and a gain inside the delay window cancels the pending one. When a message
 * fires, the cell's requestParam extras become the request parameters. The returned container
 * array is cached per position and pushed into the engine only if that position is still selected.
 * destroy drops queued messages and nulls the references that the later steps check.
 */
package com.zalriria.tvcomponent.support;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvcomponent.activity.ComponentActivity;
import com.zalriria.tvcomponent.request.RequestComponentPageInfo;
import com.zalriria.tvcomponent.tangram.TangramEngine;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.support.SimpleFocusSupport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemFloorFocusSupport extends SimpleFocusSupport {

    private static final int REQUEST_PAGE = 0;
    private static final String TAG = "ItemFloorFocusSupport";

    /**
     * Time of the previous focus gain; starting at 0 means the first gain normally cancels
     * nothing.
     */
    private long lastTime = 0;
    /**
     * Milliseconds a focus must hold before its page is requested, and also the window in which a
     * new focus cancels the pending request.
     */
    private long focusDelayTime = 500;

    /**
     * Container arrays from successful responses, keyed by cell position, kept even when focus has
     * moved on.
     */
    private Map<Integer, JSONArray> cachePage;
    /**
     * Position of the most recently focused cell; pages are applied only when their position
     * matches it.
     */
    private int currentSelectPosition = -1;
    private TangramEngine tangramEngine;
    private ComponentActivity componentActivity;
    private TvRecyclerView containerRecyclerView;
    /**
     * Holds the support object weakly so that a queued message doesn't keep it alive; a collected
     * target makes the message a no-op.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<ItemFloorFocusSupport> tabViewWeakReference;
        public TimerHandler(WeakReference<ItemFloorFocusSupport> tabViewWeakReference){
            this.tabViewWeakReference = tabViewWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.tabViewWeakReference.get() != null) {
                ItemFloorFocusSupport itemFloorFocusSupport = this.tabViewWeakReference.get();
                if (msg.what == REQUEST_PAGE){
                    itemFloorFocusSupport.getPageInfoForFloor((BaseCell) msg.obj);
                }
            }
        }
    }

    private TimerHandler timerHandler;


    public ItemFloorFocusSupport(ComponentActivity componentActivity, TangramEngine tangramEngine, TvRecyclerView containerRecyclerView) {
        this.componentActivity = componentActivity;
        this.tangramEngine = tangramEngine;
        this.containerRecyclerView = containerRecyclerView;
        this.timerHandler = new TimerHandler(new WeakReference<>(this));
        this.cachePage = new HashMap<>();
    }

    public void setFocusDelayTime(long focusDelayTime) {
        this.focusDelayTime = focusDelayTime;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus, BaseCell cell, int position, Map<String, Object> params) {
        if (hasFocus) {
            long curTime = System.currentTimeMillis();
            // With the 500 ms default, gains at 0 and 300 ms cancel the first message, so one
            // request fires, at 800 ms.
            if (curTime - lastTime < this.focusDelayTime) {
                timerHandler.removeMessages(REQUEST_PAGE);
            }
            currentSelectPosition = cell.pos;
            timerHandler.sendMessageDelayed(timerHandler.obtainMessage(REQUEST_PAGE, cell), this.focusDelayTime);
            lastTime = curTime;
        }

    }

    private void getPageInfoForFloor(BaseCell baseCell) {
        // destroy nulls the recycler view, which makes this return after teardown.
        if (containerRecyclerView == null || tangramEngine == null) {
            return;
        }
        // Scrolls back to the first item even when the cell has no requestParam.
        containerRecyclerView.scrollToPosition(0);
        // optString turns every value, numbers and nested objects included, into text for the flat
        // parameter map.
        JSONObject requestParamJson = baseCell.extras.optJSONObject("requestParam");
        if (requestParamJson != null) {
            Map<String, String> requestParam = new HashMap<>();
            Iterator<String> iterator = requestParamJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                requestParam.put(key, requestParamJson.optString(key));
            }
            int pos = baseCell.pos;
            // A cached page is reused only while this cell is still selected; otherwise a fresh
            // request is sent even if a cache entry exists.
            if (cachePage.get(pos) != null && currentSelectPosition == pos) {
                tangramEngine.setData(cachePage.get(pos));
            } else {
                requestPageInfo(baseCell.pos, requestParam);
            }

        }
    }

    private void requestPageInfo(int pos, Map<String, String> param) {
        // Both callbacks hide this dialog again, unless destroy has already nulled the activity.
        componentActivity.OnWaitProgressDialog(true);

        RequestComponentPageInfo request = new RequestComponentPageInfo(param);
        TvBuyLog.i(TAG, "getPageInfoForFloor requestPageInfo request = " + request.toString());

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener(){

            @Override
            public void onSuccess(int requestCode, NetworkResponse response) {

                // A null activity means destroy already ran, so the response is dropped without
                // touching the UI.
                if (componentActivity == null) {
                    return;
                }
                componentActivity.OnWaitProgressDialog(false);

                String jsonData = response.jsonData;

                try {

                    TvBuyLog.i(TAG, "getPageInfoForFloor currentSelectPosition = " + currentSelectPosition + " ， pos = " + pos);
                    TvBuyLog.i(TAG, "getPageInfoForFloor requestPageInfo response = " + jsonData);

                    JSONObject jsonObject = new JSONObject(jsonData);

                    JSONArray result = jsonObject.optJSONArray("container");

                    // A response without a container array counts as a failure and is not cached.
                    if (null == result) {
                        componentActivity.showErrorDialog("请求数据失败，请稍后重试！", false);
                        return;
                    }

                    cachePage.put(pos, result);

                    // The position check stops a late response for an earlier floor from replacing
                    // the page of the floor now selected.
                    if (tangramEngine != null && currentSelectPosition == pos) {
                        tangramEngine.setData(result);
                    }

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    componentActivity.showErrorDialog("请求数据失败，请稍后重试！", false);
                }
            }

            @Override
            public void onError(int requestCode, NetworkResponse response) {
                TvBuyLog.i(TAG, "getPageInfoForFloor requestPageInfo error = " + response.errorCode + "," + response.errorMsg);
                if (componentActivity == null) {
                    return;
                }
                componentActivity.OnWaitProgressDialog(false);
                componentActivity.showErrorDialog("请求数据失败，请稍后重试！", false);
            }
        }, request);

    }

    @Override
    public void destroy() {
        super.destroy();

        // Clearing every queued message stops a pending page load from firing after teardown.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        componentActivity = null;
        containerRecyclerView = null;
    }
}
