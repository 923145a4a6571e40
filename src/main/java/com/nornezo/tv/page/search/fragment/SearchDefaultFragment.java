/*
 * Builds the default search panel from the fragment arguments: once a radio model arrives, it sets
 * up the list and then loads its data. History rows come from a local ObjectBox query filtered by
 * the saved user mode. Hot entries and top-rank assets come from two SearchProtocol requests built
 * from URLs in the radio model. Hot results share the list adapter with history, while top results
 * fill a separate rank layout. Focus in the list is driven by the arguments and by the adapter's
 * clear-history callbacks.
 */
package com.nornezo.tv.page.search.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.model.DBSearchHistory;
import com.nornezo.tv.model.DBSearchHistory_;
import com.nornezo.tv.page.search.adapter.SearchDefaultAdapter;
import com.nornezo.tv.page.search.model.ISearchModel;
import com.nornezo.tv.page.search.model.SearchHotModel;
import com.nornezo.tv.page.search.model.SearchRadioModel;
import com.nornezo.tv.page.search.model.SearchTopModel;
import com.nornezo.tv.page.search.protocol.SearchProtocol;
import com.nornezo.tv.page.search.view.SearchRecyclerView;
import com.nornezo.tv.page.search.view.SearchTopRankLayout;

import java.util.List;

import sta.util.PreferenceHelper;

/**
 * 搜索默认页Fragment（搜索历史、热搜、排行榜）
 */
public class SearchDefaultFragment extends BaseSearchFragment {

    /**
     * Filled from R.id.favRecyclerView by the binding class; it shows history and hot rows through
     * one adapter.
     */
    @BindView(R.id.favRecyclerView)
    SearchRecyclerView mFavRecyclerView;

    @BindView(R.id.topRankLayout)
    SearchTopRankLayout mTopRankLayout;

    private SearchDefaultAdapter mAdapter;

    private SearchRadioModel mSearchRadioModel;

    private SearchHotModel mSearchHotModel;

    private SearchTopModel mSearchTopModel;
    /**
     * Read from the arguments; when true, initRecyclerView moves focus to mFavPosition.
     */
    private boolean mFavRequestFocus = false;
    /**
     * Stays -1 only when there is no argument bundle, because Bundle.getInt returns 0 when the key
     * is missing.
     */
    private int mFavPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.search_right_default_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a model, init never runs, so the list gets no layout manager or adapter and
            // no requests are sent.
            mSearchRadioModel = (SearchRadioModel) bundle.getSerializable("model");
            mFavRequestFocus = bundle.getBoolean("fav_request_focus");
            mFavPosition = bundle.getInt("fav_position");
            if (mSearchRadioModel != null) {
                init();
            }
        }
    }

    /**
     * The adapter must exist before fetchHistoryData runs, since that method and both fetch
     * callbacks write into mAdapter.
     */
    private void init() {
        initRecyclerView();
        fetchHistoryData();
    }

    private void initRecyclerView() {
        final SearchDefaultFragment fragment = this;

        mFavRecyclerView.setKeepFocus(true);
        mFavRecyclerView.setLockDirection(12);
        MiddleLayoutManager manager = new MiddleLayoutManager(getContext());
        manager.setScrollThreshold(100);
        mFavRecyclerView.setLayoutManager(manager);
        mAdapter = new SearchDefaultAdapter(getActivity());
        mAdapter.setHasStableIds(true);
        mFavRecyclerView.setAdapter(mAdapter);
        // Adds a d_14dp top gap to each item of view type 1 except one at adapter position 0; for
        // example, a type 1 item at position 3 is pushed down, while one at position 0 is not.
        mFavRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                int viewType = holder.getItemViewType();
                if (viewType == 1) {
                    int index = parent.getChildAdapterPosition(view);
                    if (index > 0) {
                        outRect.top = getResources().getDimensionPixelSize(R.dimen.d_14dp);
                    }
                }
            }
        });

        mFavRecyclerView.setOnViewFocusChangeListener(hasFocus -> {

            // 首个历史标题项的可聚焦状态跟随列表的焦点状态
            SearchRecyclerView recyclerView = fragment.mFavRecyclerView;

            // The binding class nulls this field when bindings are cleared, so a late focus
            // callback stops here.
            if (recyclerView == null) return;

            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(0);
            if (holder instanceof SearchDefaultAdapter.HistoryTitleViewHolder) {
                holder.itemView.setFocusable(hasFocus);
            }
        });

        // Focus is held while history is cleared, then given to position 1 only if the adapter
        // still has items.
        mAdapter.setSearchAdapterListener(new SearchDefaultAdapter.ISearchAdapterListener() {
            @Override
            public void beforeClearHistory() {
                mFavRecyclerView.holdFocus();
            }

            @Override
            public void afterClearHistory() {
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    mFavRecyclerView.resumeFocus(1);
                }
            }
        });

        // This runs after the adapter is attached, so the requested position can be resolved
        // against it.
        if(mFavRequestFocus) {
            mFavRecyclerView.resumeFocus(mFavPosition);
        }
    }

    private void fetchHistoryData() {
        // ObjectBox find runs on the calling thread and returns only records whose mode equals the
        // stored user_mode, newest createTime first.
        io.objectbox.Box<DBSearchHistory> box = BoxStoreManager.getBoxStore().boxFor(DBSearchHistory.class);
        int userMode = PreferenceHelper.getInt(getActivity(),null, "user_mode");
        List<DBSearchHistory> list = box.query()
                .equal(DBSearchHistory_.mode, (long) userMode)
                .orderDesc(DBSearchHistory_.createTime)
                .build()
                .find();
        // An empty result leaves the adapter's history untouched. No refresh is issued here
        // because both branches of the hot callback call notifyDataSetChanged.
        if (!list.isEmpty()) {
            mAdapter.setHistoryData(list);
        }

        // Both requests start one after the other. Their callbacks update different views, so the
        // order in which they finish does not change the result.
        fetchHotData();

        fetchTopData();
    }

    private void fetchHotData() {
        final SearchDefaultFragment fragment = this;

        // The hot URL is parsed into SearchHotModel. On failure the list is still redrawn, so
        // locally loaded history appears.
        SearchProtocol.fetch(this, mSearchRadioModel.getHotUrl(), SearchHotModel.class, false, new SearchProtocol.FetchCallback() {
            @Override
            public void onResult(boolean success, SearchProtocol protocol, ISearchModel model) {
                if (success) {
                    mSearchHotModel = (SearchHotModel) model;
                    updateHotLayout();
                } else {
                    fragment.mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fetchTopData() {
        // A failure leaves the rank layout as it was, with nothing shown and no retry.
        SearchProtocol.fetch(this, mSearchRadioModel.getTopUrl(), SearchTopModel.class, true, new SearchProtocol.FetchCallback() {
            @Override
            public void onResult(boolean success, SearchProtocol protocol, ISearchModel model) {
                if (success) {
                    mSearchTopModel = (SearchTopModel) model;
                    updateTopLayout();
                }
            }
        });
    }

    private void updateHotLayout() {
        // Hot rows go to the adapter, and the whole list is redrawn, including any history set
        // earlier.
        mAdapter.setHotData(mSearchHotModel.getData());
        mAdapter.notifyDataSetChanged();
    }

    private void updateTopLayout() {
        // Existing children are removed first, so setData starts from an empty layout.
        mTopRankLayout.removeAllViews();
        mTopRankLayout.setData(mSearchTopModel.getAssets());
    }
}
