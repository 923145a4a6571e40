/*
 * Shows live TV search results in a four-column grid for a word passed in the arguments or later
 * through fetchSearchResult. An empty word loads a default list from the live JSON URL. A
 * non-empty word builds a request with that word and shows a highlighted title. The result layout
 * blocks focus to its children from setup and from each word search until a non-empty body
 * arrives. The empty layout shows when a word search fails or when any loaded body has no rows.
 */
package com.nornezo.tv.page.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.search.SearchTools;
import com.nornezo.tv.page.search.adapter.SearchResultAdapter;
import com.nornezo.tv.page.search.model.ISearchModel;
import com.nornezo.tv.page.search.model.SearchLiveModel;
import com.nornezo.tv.page.search.model.SearchTvResultModel;
import com.nornezo.tv.page.search.protocol.SearchProtocol;
import com.nornezo.tv.page.search.view.SearchRecyclerView;

import java.util.List;

public class SearchTVFragment extends BaseSearchFragment {

    /**
     * Number of columns in the result grid.
     */
    private static final int RESULT_COLUMN = 4;

    @BindView(R.id.tvResultLayout)
    FrameLayout mTvResultLayout;

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.recyclerView)
    SearchRecyclerView mResultRecyclerView;
    @BindView(R.id.search_result_empty_layout)
    LinearLayout emptyLayout;

    private SearchResultAdapter mResultAdapter;

    private SearchLiveModel mSearchLiveModel;

    private SearchTvResultModel mSearchTvResultModel;

    private String mWord;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Children cannot take focus until updateResultLayout has rows to show.
        mTvResultLayout.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
        initResultRecyclerView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchLiveModel = (SearchLiveModel) bundle.getSerializable("model");
            mWord = bundle.getString("word");
            // A null word counts as empty in fetchSearchResult, so it loads the default list.
            if (mSearchLiveModel != null ) {
                fetchSearchResult(mWord);
            }
        }
    }

    private void initResultRecyclerView() {
        mResultRecyclerView.setLockDirection(8);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), RESULT_COLUMN);
        mResultRecyclerView.setLayoutManager(layoutManager);
        mResultAdapter = new SearchResultAdapter();
        mResultAdapter.setHasStableIds(true);
        mResultRecyclerView.setAdapter(mResultAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_tv_result_fragment;
    }

    private void fetchDefaultResult() {
        // If the default list fails to load, nothing on screen changes.
        SearchProtocol.fetch(this, mSearchLiveModel.getLiveJsonUrl(), SearchTvResultModel.class, true, new SearchProtocol.FetchCallback() {
            @Override
            public void onResult(boolean success, SearchProtocol protocol, ISearchModel model) {
                if (success) {
                    mSearchTvResultModel = (SearchTvResultModel) model;
                    updateResultLayout();
                }
            }
        });
    }

    public void fetchSearchResult(String word) {
        // Called before the arguments have supplied a model, this does nothing.
        if (mSearchLiveModel == null) return;

        // The default path leaves mWord unchanged and does not clear the adapter, so old rows stay
        // until new data arrives.
        if (TextUtils.isEmpty(word)) {
            mTitleView.setText(R.string.tv_default_title);
            mTitleView.setTextColor(Color.WHITE);
            fetchDefaultResult();
            return;
        }

        mWord = word;
        String title = getString(R.string.search_result_title, mWord);
        // Each occurrence of the word in the formatted title is wrapped in a white font tag, with
        // the word HTML-encoded. For the word abc, every abc in the title becomes <font
        // color='#ffffff'>abc</font>, and the rest takes the white_alpha_50 color.
        mTitleView.setText(Html.fromHtml(title.replace(mWord, "<font color='#ffffff'>" + TextUtils.htmlEncode(mWord) + "</font>")));
        mTitleView.setTextColor(getResources().getColor(R.color.white_alpha_50));

        // 清除搜索结果
        mResultAdapter.clear();

        // 清理焦点
        mTvResultLayout.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);

        // 请求数据
        SearchProtocol.fetch(this, SearchTools.buildUrl(mSearchLiveModel.getLiveJsonUrl(),"word", mWord), SearchTvResultModel.class,true, new SearchProtocol.FetchCallback() {
            // A failed word search shows the empty layout, and the focus block set above stays in
            // place.
            @Override
            public void onResult(boolean success, SearchProtocol protocol, ISearchModel model) {
                if (success) {
                    mSearchTvResultModel = (SearchTvResultModel) model;
                    updateResultLayout();
                }else {
                    showEmpty(true);
                }
            }
        });
    }

    private void updateResultLayout() {
        // The model is null until the first successful fetch.
        if (mSearchTvResultModel == null) return;

        List<SearchTvResultModel.TvResultModel> data = mSearchTvResultModel.getBody();
        // 空
        if (data == null || data.isEmpty()) {
            // Focus stays blocked when there are no rows, so nothing inside the result layout can
            // take focus.
            showEmpty(true);
            return;
        }

        // Hides an empty layout left by an earlier failed or empty search.
        showEmpty(false);

        // 恢复焦点
        mTvResultLayout.setDescendantFocusability(FrameLayout.FOCUS_AFTER_DESCENDANTS);

        // 渲染数据
        mResultAdapter.setKeyWord(mWord);
        mResultAdapter.setData(data);
    }
    private void showEmpty(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
