/*
 * Base home tab: a HomeContentRecyclerView backed by a HomeContentAdapter, with optional header
 * and footer views that subclasses plug in. Body data goes straight to the adapter, banner binding
 * is left empty for subclasses, and the no-data layout is hidden on each request and shown when
 * loading yields nothing. Subclasses must call super.onCreateViewLazy before setHeadView or
 * setFootView, since both setters do nothing while the adapter is null.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.view.View;

import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.home.HomeContentRecyclerView;
import com.nornezo.tv.page.home.adapter.HomeContentAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.IntValueHolder;

public class StandardFragment extends BaseDataLoadFragment {
    protected HomeContentAdapter homeContentAdapter;
    protected HomeContentRecyclerView mRecyclerView;
    /**
     * Kept in the fragment as well as in the adapter so subclasses can cast and drive the header;
     * subclasses may also assign it directly without attaching it.
     */
    protected View headView = null;
    protected View footView = null;
    protected View nodataLayout = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_standard;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.mRecyclerView = (HomeContentRecyclerView) findViewById(R.id.recyclerView);
        this.nodataLayout = findViewById(R.id.home_nodata_layout);
        // The adapter gets this fragment, the front page type, and prePositionName as both its
        // page name and its pre-position name.
        this.homeContentAdapter = new HomeContentAdapter(getContext(), this);
        this.homeContentAdapter.setPageType(StatisticsCommon.PAGE_TYPE_FRONT);
        this.homeContentAdapter.setPageName(this.prePositionName);
        this.homeContentAdapter.setPrePositionName(this.prePositionName);
        this.mRecyclerView.setNeedToast(true);
        this.mRecyclerView.setAdapter(this.homeContentAdapter);
        addRecyclerViewListener();
    }

    @Override
    public void bindBannerData() {
    }

    @Override
    public void bindBodyData() {
        if (homeContentAdapter != null) {
            // The whole body list is handed over without a null or empty check here.
            homeContentAdapter.setBodydata(getBodyDatas());
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        if (nodataLayout != null) {
            nodataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void noData() {
        super.noData();
        if (nodataLayout != null) {
            nodataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected FocusStableRecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    public void setHeadView(View headView) {
        // Before the view is created or after it is destroyed, the call is ignored and the field
        // keeps its old value.
        if (homeContentAdapter != null) {
            this.headView = headView;
            homeContentAdapter.setHeadView(headView);
        }
    }

    public void setFootView(View footView) {
        if (homeContentAdapter != null) {
            this.footView = footView;
            homeContentAdapter.setFooterView(footView);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValueHolder event) {
        if (event.value == 0 || event.value == -1) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToTop();
            }
            setBelowTabBar(true);
        }
    }

    public View getHeadView() {
        return this.headView;
    }

    public View getFootView() {
        return this.footView;
    }

    @Override
    protected int getScrollDistance() {
        // Uses the recycler view's own scrolled distance while it exists and falls back to the
        // base value after the view is destroyed.
        if (mRecyclerView != null) {
            return mRecyclerView.getScrolledDistance();
        }
        return super.getScrollDistance();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && this.mRecyclerView != null) {
            this.mRecyclerView.scrollToTop();
            setBelowTabBar(true);
        }
    }

    @Override
    public void onDestroyViewLazy() {
        // The adapter and scroll listeners are detached from the list before the fields are
        // nulled; headView and footView are not cleared, so subclass null checks on them still
        // pass.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            this.mRecyclerView.clearOnScrollListeners();
            this.homeContentAdapter = null;
            this.mRecyclerView = null;
        }
        super.onDestroyViewLazy();
    }
}
