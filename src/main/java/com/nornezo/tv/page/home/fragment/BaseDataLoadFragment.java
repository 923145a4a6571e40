/*
 * Loads one home tab's content from the jsonUrl argument and passes banner and block data to the
 * subclass's bindBannerData and bindBodyData. Lazy view creation reads the arguments and calls
 * requestData. requestData shows a loading indicator and posts the fetch 400 ms later unless the
 * tab is scrolling, and a CountHolder event updates the scroll state and tries again. isDataLoaded
 * stops repeat fetches until the view is destroyed. Stopping the fragment records view time and
 * cancels pending and running requests.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomePageDetailModel;
import com.nornezo.tv.page.home.potocol.HomeContentProtocol;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.CountHolder;

public abstract class BaseDataLoadFragment extends BaseUILazyFragment {
    private static final int REQUEST_DATA_DELAY = 400;
    private HomePageDetailModel pageDetailModel;
    private HomeContentProtocol contentProtocol;
    private String jsonUrl;
    private String tabName;
    private String layout;
    private HomeBlockModel bannerData;
    private ArrayList<HomeBlockModel> bodyDatas;         //数据列表
    private boolean isDataLoaded = false;
    private String tvCtrlLayout;
    private String tvCtrlJsonUrl;
    private long fragmentStartLazyTime; //记录页面显示时间
    /**
     * Last count from CountHolder events; a request is posted only while it is 0.
     */
    private int tabScrollState = 0;            //当前滚动状态
    /**
     * Empty by default; replaced by the tab name argument or by a non-empty setPrePositionName,
     * and sent as the statistics position.
     */
    protected String prePositionName = "";

    public void setPrePositionName(String prePositionName) {
        if (!TextUtils.isEmpty(prePositionName)) {
            this.prePositionName = prePositionName;
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            layout = arg.getString("layout");
            jsonUrl = arg.getString("jsonUrl");
            tabName = arg.getString("name");
            if (!TextUtils.isEmpty(tabName)) {
                prePositionName = tabName;
            }
            tvCtrlLayout = arg.getString("tv_ctrl_layout");
            tvCtrlJsonUrl = arg.getString("tv_ctrl_jsonurl");
        }
        requestData();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        fragmentStartLazyTime = new Date().getTime();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        long now = new Date().getTime();
        // Example: a tab shown for 2500 ms logs nothing, while one shown for 4000 ms logs 4000.
        if (fragmentStartLazyTime > 0 && now > fragmentStartLazyTime + 3000) {   //当页面有效显示时间大于3s时才统计时间
            WasuStatistics.getInstance().pageViewWithTime("",
                    StatisticsCommon.PAGE_TYPE_FRONT, "", "", prePositionName, getClass().getSimpleName(), now - fragmentStartLazyTime);
        }
        cancelRequestData();
    }

    /**
     * 数据请求
     */
    public void requestData() {
        // A tab without a jsonUrl never loads, and a tab that has loaded is not fetched again.
        if (TextUtils.isEmpty(jsonUrl) || isDataLoaded) {
            return;
        }
        if (!isDataLoaded) {
            // The loading indicator is shown only for the visible tab.
            if (mListener != null && !isDataLoaded && getUserVisibleHint()) {
                mListener.onFragmentEvent("showLoading", "1");
            }
        }
        // While the state is nonzero nothing is posted; the next CountHolder event calls
        // requestData again.
        if (tabScrollState == 0) {
            postRequestData();
        }
    }

    private Runnable requestDataRunable = new Runnable() {
        @Override
        public void run() {
            HomeContentProtocol.fetchData(BaseDataLoadFragment.this, jsonUrl, new HomeContentProtocol.HomeContentFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, int reason, String msg, HomeContentProtocol docProtocol) {
                    if (mListener != null) {
                        mListener.onFragmentEvent("showLoading", "0");
                    }
                    //延迟加载状态下，若还没添加到页面上，就不需要绑定数据
                    if (isLazyLoad() && !getUserVisibleHint()) {
                        // isDataLoaded stays false here, so a later requestData fetches again.
                        return;
                    }
                    if (getUserVisibleHint() && mListener != null) {
                        mListener.onFragmentEvent("data_bind_begin", "");
                    }
                    // On success the results are stored and the banner is bound before the body.
                    if (isSuccess) {
                        isDataLoaded = true;
                        contentProtocol = docProtocol;
                        bannerData = docProtocol.getBannerData();
                        bodyDatas = docProtocol.getBlockList();
                        pageDetailModel = docProtocol.getPageDetailModel();
                        bindBannerData();
                        bindBodyData();
                    } else if (bannerData == null && (bodyDatas == null || bodyDatas.size() <= 0)) {
                        noData();
                    }
                }
            });
        }
    };

    private void postRequestData() {
        // Removing first merges repeated calls into a single fetch 400 ms after the last one.
        handler.removeCallbacks(requestDataRunable);
        handler.postDelayed(requestDataRunable, REQUEST_DATA_DELAY);
    }

    private void cancelRequestData() {
        if (mListener != null) {
            mListener.onFragmentEvent("showLoading", "0");
        }
        handler.removeCallbacks(requestDataRunable);
        HttpViewModelHelper.getHttpViewModel(this).observeRequest(jsonUrl, this);
        HttpViewModelHelper.getHttpViewModel(this).cancelRequests(jsonUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountHolder holder) {
        // The count is stored before requestData, so a count of 0 posts any fetch that was held
        // back.
        tabScrollState = holder.count;
        requestData();
    }

    public abstract void bindBannerData();

    public abstract void bindBodyData();

    public String getTabName() {
        return tabName;
    }

    public String getTvCtrlLayout() {
        return tvCtrlLayout;
    }

    public String getTvCtrlJsonUrl() {
        return tvCtrlJsonUrl;
    }

    /**
     * Called when a fetch fails with no data held; does nothing here, and subclasses may override
     * it.
     */
    public void noData() {
    }

    @Override
    public void onDestroyViewLazy() {
        cancelRequestData();
        // Reset so that a re-created view fetches its data again.
        isDataLoaded = false;
        super.onDestroyViewLazy();
    }

    public HomeBlockModel getBannerData() {
        return bannerData;
    }

    public ArrayList<HomeBlockModel> getBodyDatas() {
        return bodyDatas;
    }

    @Override
    public void onDestroy() {
        bannerData = null;
        bodyDatas = null;
        pageDetailModel = null;
        contentProtocol = null;
        super.onDestroy();
    }
}
