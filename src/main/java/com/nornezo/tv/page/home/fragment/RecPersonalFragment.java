/*
 * Shows a personal recommendation page: banner data becomes recommendation rows, and the first
 * body block supplies a favourites list, either inline or fetched page by page through
 * AssetsListProtocol. bindBodyData first tries the inline list of that block. When the block has
 * none, updateData builds a URL from the block's JSON URL plus the tvid from AuthManager, and
 * requestAssetsData appends whatever comes back. mHasFavData makes sure the favourites title is
 * set once and blocks a second initial load, while hasNextPage gates the load-more callback from
 * the recycler view.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.home.RecPersonalRecyclerView;
import com.nornezo.tv.page.home.adapter.RecPersonalAdapter;
import com.nornezo.tv.page.home.model.AssetsListModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.potocol.AssetsListProtocol;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.IntValueHolder;

public class RecPersonalFragment extends BaseDataLoadFragment {
    private static final String TAG = "RecPersonalFragment";
    private AssetsListProtocol mAssetsListProtocol;
    private RecPersonalAdapter mPersonalAdapter;
    private RecPersonalRecyclerView mRecyclerView;
    private View nodataLayout;
    /**
     * Set once favourite items have been appended, from inline data or from a fetch; after that
     * bindBodyData and updateData no longer start an initial load.
     */
    private boolean mHasFavData = false;
    /**
     * Cleared when a successful fetch returns no assets, which stops loadMoreData from asking for
     * further pages.
     */
    private boolean hasNextPage = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_rec_personal;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.nodataLayout = findViewById(R.id.home_nodata_layout);
        this.mRecyclerView = (RecPersonalRecyclerView) findViewById(R.id.recyclerView);
        initRecyclerView();
        initAdapter();
        addRecyclerViewListener();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValueHolder event) {
        // Values 0 and -1 both reset the page: the list scrolls back to the top and the tab bar
        // state is restored.
        if (event.value == 0 || event.value == -1) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToTop();
            }
            setBelowTabBar(true);
        }
    }

    private void initRecyclerView() {
        this.mRecyclerView.setOnLoadMoreListener(() -> loadMoreData());
    }

    private void initAdapter() {
        this.mPersonalAdapter = new RecPersonalAdapter();
        this.mPersonalAdapter.setPrePositionName(this.prePositionName);
        this.mRecyclerView.setAdapter(this.mPersonalAdapter);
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

    private void requestAssetsData(String url) {
        // The protocol is created lazily and kept, so loadMoreData can page through it later; it
        // stays null until the first fetch.
        if (this.mAssetsListProtocol == null) {
            this.mAssetsListProtocol = new AssetsListProtocol();
        }
        this.mAssetsListProtocol.withFragment(this).fetchData(url, (isSuccess, model, isFromCache) -> {
            // Failed fetches are dropped without touching the adapter or either flag.
            if (!isSuccess) {
                return;
            }
            AssetsListModel assetsModel = (AssetsListModel) model;
            if (!assetsModel.getAssets().isEmpty()) {
                // The title is set only on the first non-empty page, so later pages leave it
                // alone.
                if (!this.mHasFavData) {
                    setFavTitle();
                }
                this.mHasFavData = true;
            } else {
                this.hasNextPage = false;
            }
            // An empty page is still passed to the adapter; only hasNextPage records that the list
            // has ended.
            this.mPersonalAdapter.appendFavData(assetsModel.getAssets());
        });
    }

    private void updateData() {
        ArrayList<HomeBlockModel> bodyDatas = getBodyDatas();
        if (bodyDatas == null || bodyDatas.isEmpty() || this.mHasFavData) {
            return;
        }
        HomeBlockModel favModel = bodyDatas.get(0);
        String jsonUrl = favModel.getJsonUrl();
        String tvid = AuthManager.getInstance().getValue("tvid");
        // The tvid is joined with "&", so the block's JSON URL is expected to carry a query string
        // already; for example, a URL ending in "?id=5" gains "&tvid=" followed by the stored
        // value.
        requestAssetsData(jsonUrl + "&tvid=" + tvid);
    }

    private void loadMoreData() {
        Log.i(TAG, "loadMoreData...");
        // Does nothing until requestAssetsData has created the protocol, so a page that only has
        // inline favourites never pages.
        if (mAssetsListProtocol != null && this.hasNextPage) {
            mAssetsListProtocol.nextPage();
        }
    }

    private void setFavTitle() {
        ArrayList<HomeBlockModel> bodyDatas = getBodyDatas();
        if (bodyDatas == null || bodyDatas.isEmpty()) {
            return;
        }
        this.mPersonalAdapter.setFavTitle(bodyDatas.get(0));
    }

    @Override
    public void bindBannerData() {
        if (getBannerData() == null) {
            return;
        }
        this.mPersonalAdapter.addRecommendData(getBannerData());
        this.mPersonalAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindBodyData() {
        ArrayList<HomeBlockModel> bodyDatas = getBodyDatas();
        if (bodyDatas == null || bodyDatas.isEmpty()) {
            return;
        }
        List<HomeItemList> bodyData = bodyDatas.get(0).getBodyData();
        // With no inline rows, or with favourites already loaded, control goes to updateData,
        // which itself returns at once when mHasFavData is set.
        if (bodyData == null || bodyData.isEmpty() || this.mHasFavData) {
            updateData();
            return;
        }
        List favData = bodyData.get(0).getDataList();
        if (favData == null || favData.isEmpty()) {
            return;
        }
        setFavTitle();
        this.mHasFavData = true;
        this.mPersonalAdapter.appendFavData(favData);
    }

    @Override
    protected FocusStableRecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && this.mRecyclerView != null) {
            // Resets to the first item when the tab is hidden and restores the tab bar state, so
            // the page reopens at its top.
            this.mRecyclerView.scrollToPosition(0);
            setBelowTabBar(true);
        }
    }
}
