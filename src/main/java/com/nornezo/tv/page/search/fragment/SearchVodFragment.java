/*
 * Shows video-on-demand search results for a keyword, optionally preceded by a list of suggested
 * words. When the "need_collapse" argument is set, the suggestion list is hidden and results are
 * fetched directly for the word. Otherwise suggestions are fetched first, and results are fetched
 * for the first suggestion and then for whichever suggestion the user moves to. Each response is
 * applied only if its URL matches the latest request, and rendering is delayed through posted
 * runnables that each reset cancels. Results fill a 12-span grid of star entries followed by one
 * category's assets, with a "show more" entry that inserts further items in batches of six.
 */
package com.nornezo.tv.page.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.page.home.model.BlockTitleModel;
import com.nornezo.tv.page.search.SearchTools;
import com.nornezo.tv.page.search.adapter.SearchResultAdapter;
import com.nornezo.tv.page.search.adapter.SearchSuggestAdapter;
import com.nornezo.tv.page.search.model.SearchAssetsModel;
import com.nornezo.tv.page.search.model.SearchBusEvent;
import com.nornezo.tv.page.search.model.SearchRadioModel;
import com.nornezo.tv.page.search.model.SearchRelativeResultModel;
import com.nornezo.tv.page.search.model.SearchResultCategory;
import com.nornezo.tv.page.search.model.SearchResultCollapseEvent;
import com.nornezo.tv.page.search.model.SearchSpecialModel;
import com.nornezo.tv.page.search.model.SearchStarModel;
import com.nornezo.tv.page.search.model.SearchSuggestModel;
import com.nornezo.tv.page.search.model.SearchVodResultModel;
import com.nornezo.tv.page.search.protocol.SearchProtocol;
import com.nornezo.tv.page.search.view.CollapseLinearLayout;
import com.nornezo.tv.page.search.view.SearchGridLayoutManager;
import com.nornezo.tv.page.search.view.SearchRecyclerView;
import com.nornezo.tv.page.search.view.SearchTabLayout;
import com.nornezo.tv.page.search.view.SearchVodResultLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//点播结果

/**
 * 1、传入关键字，调用联想词接口，获得联想词列表（可能为空）
 * 2、以联想词列表的第一个词请求点播结果
 */

public class SearchVodFragment extends BaseSearchFragment {

    @BindView(R.id.collapseLayout)
    CollapseLinearLayout mCollapseLayout;

    @BindView(R.id.resultArrow)
    ImageView mResultArrow;

    @BindView(R.id.resultTitle)
    TextView mResultTitle;

    @BindView(R.id.resultTab)
    SearchTabLayout mResultTab;

    @BindView(R.id.search_result_empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.resultLayout)
    SearchVodResultLayout mResultLayout;

    @BindView(R.id.suggestRecyclerView)
    SearchRecyclerView mSuggestRecyclerView;

    @BindView(R.id.resultRecyclerView)
    SearchRecyclerView mResultRecyclerView;

    private static final String TAG = "SearchVodFragment";
    /**
     * Delay in milliseconds between moving to another suggestion and fetching its results; each
     * move cancels the pending fetch first, so a quick run of moves fetches only for the last
     * position.
     */
    private static final long FETCH_DELAY = 200;
    /**
     * Number of items each showMoreResult call adds; also the modulus used to derive the focused
     * column when focus is restored.
     */
    private static final int COLUMN_SIZE = 6;
    /**
     * Span count of the result grid and also the number of stars plus assets shown before the
     * first show-more entry.
     */
    private static final int RESULT_COLUMN = 12;
    private List<SearchResultCategory> mVodResultCategories;
    private SearchVodResultModel mSearchVodResultModel;
    private SearchRelativeResultModel mSearchRelativeResultModel;
    private SearchSuggestModel mSearchSuggestModel;
    private SearchRadioModel mSearchRadioModel;
    private SearchResultAdapter mResultAdapter;
    private SearchSuggestAdapter mSuggestAdapter;
    private SearchResultCategory mCurrentResultItem;
    private SearchSuggestModel.SuggestItemModel mCurrentSuggestModel;
    private String mWord;
    private String mSuggestUrl;
    /**
     * Set from the "need_collapse" argument; when true the suggestion list stays hidden and
     * results are fetched straight for mWord.
     */
    private boolean withoutSuggest = false;

    /**
     * Paging cursors for showMoreResult: the has-more flags and the index of the next star or
     * asset to add, all reset by updateResultLayout.
     */
    private boolean mHasMoreStarData = false;
    private int mStarDataPosition = 0;
    private boolean mHasMoreResult = false;
    private int mResultDataPosition = 0;
    /**
     * Adapter position where show-more items are inserted; it starts at the last index of the
     * initial list, which is the show-more entry when one was added, so new items land just before
     * it.
     */
    private int mResultInsertPosition = 0;
    /**
     * Set by resetUI; while true, result responses are dropped so a late response cannot replace
     * the empty view.
     */
    boolean mShowEmpty;

    /**
     * Used only for the delayed focus request of the collapse event; its pending callbacks are
     * cleared in onDetach.
     */
    private Handler handler = new Handler();
    /**
     * Adapter position of the current suggestion; position 0 is the title block, so the first
     * suggestion is 1.
     */
    private int mSuggestPosition;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters and listeners are set up before any fetch, because the fetch callbacks write
        // into them; without a model or arguments nothing is fetched.
        init();
        Bundle args = getArguments();
        if (args != null) {
            mSearchRadioModel = (SearchRadioModel) args.getSerializable("model");
            mWord = args.getString("word");
            withoutSuggest = args.getBoolean("need_collapse");
            if (withoutSuggest) {
                mSuggestRecyclerView.setVisibility(View.GONE);
            }

            if (mSearchRadioModel != null) {
                if (withoutSuggest) {
                    updateSearchResultTitle(mWord);
                    fetchSearchResultData(mWord);
                } else {
                    fetchSuggestData(mWord);
                }
            }

        }
    }

    private void init() {
        initSuggestRecyclerView();
        initTabLayout();
        initResultLayout();
        initCollapseLayout();
    }

    private void initCollapseLayout() {
        mCollapseLayout.setCustomRightFocus(true);
        // The arrow is shown only while the layout is collapsed.
        mCollapseLayout.setOnCollapseListener(collapse -> {
            if (collapse) {
                mResultArrow.setVisibility(View.VISIBLE);
            } else {
                mResultArrow.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void initSuggestRecyclerView() {
        mSuggestRecyclerView.setKeepFocus(true);
        mSuggestRecyclerView.setLockDirection(12);
        MiddleLayoutManager layoutManager = new MiddleLayoutManager(getContext());
        layoutManager.setScrollThreshold(100);
        mSuggestRecyclerView.setLayoutManager(layoutManager);
        mSuggestAdapter = new SearchSuggestAdapter();
        mSuggestAdapter.setHasStableIds(true);
        mSuggestRecyclerView.setAdapter(mSuggestAdapter);
        // On a new position, resetUI clears the results and cancels any pending fetch, and a fresh
        // fetch is posted; the title block at position 0 is not a suggestion item, so no
        // word_selected event is posted for it.
        mSuggestRecyclerView.setOnItemListener((parent, itemView, position) -> {
            Log.i(TAG, "suggest position:" + position);
            if (mSuggestPosition != position) {
                Log.i(TAG, "suggest position delay fetch:" + position);
                resetUI(false);
                mSuggestRecyclerView.postDelayed(fetchResultRunnable, FETCH_DELAY);
            }
            mSuggestPosition = position;

            MultiItemEntity item = mSuggestAdapter.getData(position);
            if (item instanceof SearchSuggestModel.SuggestItemModel) {
                SearchSuggestModel.SuggestItemModel suggesItemModel = (SearchSuggestModel.SuggestItemModel) item;
                EventBus.getDefault().post(new SearchBusEvent("word_selected", suggesItemModel.getWord()));
            }
        });
    }


    private void initTabLayout() {
        // Each tab index matches the filtered category list built in getResultItems, and choosing
        // a tab rebuilds the grid for that category.
        mResultTab.setTabListener(index -> updateResultLayout(index));
    }


    private void initResultLayout() {
        mResultLayout.setFocusEnable(false);
        mResultRecyclerView.setKeepFocus(true);
        mResultRecyclerView.setLockDirection(8);
        SearchGridLayoutManager layoutManager = new SearchGridLayoutManager(getContext(), RESULT_COLUMN);
        layoutManager.setScrollThreshold(50);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item's width in spans out of RESULT_COLUMN is decided by the adapter.
                return mResultAdapter.getSpanSize(position);
            }
        });

        mResultRecyclerView.setLayoutManager(layoutManager);
        mResultAdapter = new SearchResultAdapter();
        mResultAdapter.setHasStableIds(true);
        mResultAdapter.setShowMoreListener(() -> {
            showMoreResult();
        });
        mResultRecyclerView.setAdapter(mResultAdapter);
        // showMoreResult disables collapsing while it holds focus; this restores it once focus is
        // resumed.
        mResultRecyclerView.setOnFocusResumeListener(() -> {
            mCollapseLayout.setCollapseEnable(true);
        });
    }

    /**
     * Public entry for a new keyword: clears the results and remembers the request URL so the
     * callback can tell whether its response is still the latest one.
     */
    public void fetchSuggestData(String word) {

        if (mSearchRadioModel == null) {
            return;
        }

        resetUI(false);

        mWord = word;
        mSuggestAdapter.setKeyword(word);
        String suggestUrl = SearchTools.buildUrl(mSearchRadioModel.getSuggestUrl(), "word", word);
        mSuggestUrl = suggestUrl;
        SearchProtocol.fetch(this, suggestUrl, SearchSuggestModel.class, true, (ok, protocol, model) -> {
            // A response for an older keyword arrives with a different URL than mSuggestUrl and is
            // ignored.
            if (ok && suggestUrl.equals(mSuggestUrl)) {
                mSearchSuggestModel = (SearchSuggestModel) model;
                updateSuggestLayout();
            }
        });
    }

    /**
     * Remembers the suggestion so fetchRelativeResultData queries with its word instead of mWord.
     */
    private void fetchResultData(SearchSuggestModel.SuggestItemModel item) {
        mCurrentSuggestModel = item;
        Log.i(TAG, "fetch suggest :" + item.getWord());
        updateSearchResultTitle(item.getWord());
        fetchSearchResultData(item.getWord());

    }

    /**
     * An empty word hides the title; otherwise the formatted text is rendered with every
     * occurrence of the word in white and the rest in half-transparent white.
     */
    private void updateSearchResultTitle(String word) {
        if (TextUtils.isEmpty(word)) {
            mResultTitle.setVisibility(View.INVISIBLE);
        } else {
            mResultTitle.setVisibility(View.VISIBLE);

            String text = getString(R.string.search_result_title, word);
            mResultTitle.setText(Html.fromHtml(text.replace(word, "<font color='#ffffff'>" + word + "</font>")));
            mResultTitle.setTextColor(getResources().getColor(R.color.white_alpha_50));
        }
    }

    /**
     * Relies on mSearchRadioModel being non-null; callers reach here only after that check or
     * after a suggestion fetch that required it.
     */
    private void fetchSearchResultData(String word) {

        mWord = word;
        String jsonUrl = SearchTools.buildUrl(mSearchRadioModel.getJsonUrl(), "word", word);
        SearchProtocol.fetch(this, jsonUrl, SearchVodResultModel.class, true, (ok, protocol, model) -> {

            if (mShowEmpty) {
                return;
            }
            if (ok && jsonUrl.equals(protocol.getReqUrl())) {
                mSearchVodResultModel = (SearchVodResultModel) model;
                // A pending render is removed before a new one is posted, so only the last
                // accepted response within 300 ms is drawn.
                mResultLayout.removeCallbacks(updateResultRunnable);
                mResultLayout.postDelayed(updateResultRunnable, 300);
            }

        });
    }

    /**
     * Fetches related assets for one category; the response is appended only if the category shown
     * when it arrives still has the same catEngName, so switching tabs first discards it.
     */
    private void fetchRelativeResultData(String catEngName) {

        Map<String, String> params = new HashMap<>();
        params.put("catEngName", catEngName);
        params.put("isChoice", "0");
        params.put("psize", "100");

        if (mCurrentSuggestModel != null) {
            params.put("word", mCurrentSuggestModel.getWord());
        } else {
            params.put("word", mWord);
        }

        String jsonUrl = SearchTools.buildUrl(mSearchRadioModel.getJsonUrl(), params);
        SearchProtocol.fetch(this, jsonUrl, SearchRelativeResultModel.class, true, (ok, protocol, model) -> {
            if (ok && jsonUrl.equals(protocol.getReqUrl())) {
                mSearchRelativeResultModel = (SearchRelativeResultModel) model;
                if (mCurrentResultItem != null && mCurrentResultItem.getCatEngName().equals(catEngName)) {
                    appendRelativeData();
                }
            }

        });

    }

    /**
     * Returns the keyword URL-encoded as UTF-8, or unchanged if encoding throws.
     */
    private String getEncodeKeyword(String keyword) {

        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyword;
    }

    private Runnable updateResultRunnable = () -> updateResultUI();

    private Runnable fetchResultRunnable = () -> {
        Log.i(TAG, "fetch suggest position:" + mSuggestPosition);
        // Only the upper bound is checked, against the adapter's current item count.
        if (mSuggestPosition < mSuggestAdapter.getItemCount()) {
            fetchResultData((SearchSuggestModel.SuggestItemModel) mSuggestAdapter.getData(mSuggestPosition));
        }
    };

    /**
     * The list always starts with a title block, so suggestion i sits at adapter position i + 1.
     * With suggestions, results for the first are fetched at once, with no delay; without any,
     * focus is blocked, the title is hidden and the empty view is shown.
     */
    private void updateSuggestLayout() {

        List<SearchSuggestModel.SuggestItemModel> suggestItems = mSearchSuggestModel.getSuggestData();
        mSuggestRecyclerView.reset();
        List<MultiItemEntity> data = new ArrayList<>();
        BlockTitleModel block = new BlockTitleModel();
        block.setTitle(getString(R.string.vod_default_title));
        data.add(block);

        if (suggestItems != null && !suggestItems.isEmpty()) {
            setFocusEnable(true);
            data.addAll(suggestItems);
            fetchResultData(suggestItems.get(0));
            mSuggestPosition = 1;
        } else {
            setFocusEnable(false);
            updateSearchResultTitle("");
            resetUI(true);
        }

        mSuggestAdapter.setData(data);
    }

    /**
     * When the collapsible layout is expanded, the empty view is shifted left by half the width of
     * its left part, e.g. 400 px gives -200; when collapsed it is not shifted.
     */
    private void showEmpty(boolean show) {

        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);

            if (mCollapseLayout.isCollapsed()) {
                emptyLayout.setTranslationX(0);
            } else {
                int width = mCollapseLayout.getLeftPartWidth();
                int offset = width != 0 ? -width / 2 : 0;
                emptyLayout.setTranslationX(offset);
            }

            mSuggestRecyclerView.setVisibility(View.GONE);
            mResultRecyclerView.setVisibility(View.GONE);

            // Without a suggestion list nothing else may be focusable, so the empty view takes
            // focus after a short post.
            if (withoutSuggest) {
                setFocusEnable(true);
                emptyLayout.setFocusable(true);
                emptyLayout.postDelayed(() -> emptyLayout.requestFocus(), 50);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);

            if (!withoutSuggest) {
                mSuggestRecyclerView.setVisibility(View.VISIBLE);
            }

            mResultRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * FOCUS_BLOCK_DESCENDANTS keeps the children from taking focus as well, not just the layout
     * itself.
     */
    private void setFocusEnable(boolean enable) {

        if (enable) {
            mCollapseLayout.setFocusable(true);
            mCollapseLayout.setFocusableInTouchMode(true);
            mCollapseLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            mCollapseLayout.setFocusable(false);
            mCollapseLayout.setFocusableInTouchMode(false);
            mCollapseLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Keeps only categories with a non-empty asset list and returns an empty list when there is no
     * model or data; tab indices refer to positions in this filtered list.
     */
    private List<SearchResultCategory> getResultItems() {

        List<SearchResultCategory> resultItems = new ArrayList<>();
        if (mSearchVodResultModel == null || mSearchVodResultModel.getData() == null) {
            return resultItems;
        }
        for (SearchResultCategory category : mSearchVodResultModel.getData()) {
            if (category.getAssets() != null && !category.getAssets().isEmpty()) {
                resultItems.add(category);
            }
        }

        return resultItems;
    }

    /**
     * Cancels both pending runnables so a stale fetch or render cannot run after the reset. The
     * result area is made focusable only when there is no suggestion list. Showing the empty view
     * is posted, while hiding it runs at once.
     */
    private void resetUI(boolean empty) {
        mShowEmpty = empty;
        mSuggestRecyclerView.removeCallbacks(fetchResultRunnable);
        mResultLayout.removeCallbacks(updateResultRunnable);
        mResultTab.reset();
        mResultAdapter.clear();
        mResultRecyclerView.reset();
        mResultLayout.setFocusEnable(withoutSuggest);
        if (empty) {
            mResultLayout.postDelayed(() -> showEmpty(true), 1);
        } else {
            showEmpty(false);
        }

    }

    private void updateResultUI() {

        // The bound views are nulled when the bindings are cleared, so a posted render that
        // arrives afterwards returns here.
        if (mResultLayout == null || mResultTab == null) {
            return;
        }

        mVodResultCategories = getResultItems();

        // With neither categories nor stars the results are cleared but the empty view is not
        // shown.
        if (mVodResultCategories.isEmpty() &&
                (mSearchVodResultModel.getStarData() == null || mSearchVodResultModel.getStarData().isEmpty())) {
            resetUI(false);
        } else {

            showEmpty(false);
            mResultLayout.setFocusEnable(true);

            mResultTab.updateLayout(mVodResultCategories);


            updateResultLayout(0);


        }
    }

    /**
     * Rebuilds the grid from scratch: title, then up to 12 stars, then assets filling the
     * remaining slots, with a show-more entry after them. Example: 5 stars and 20 assets give
     * surplusNum 7, so 7 assets are added, mResultDataPosition becomes 7, and the list has 14
     * items. With 15 stars, 12 are added, mStarDataPosition becomes 12, and no assets are added,
     * but mHasMoreResult is set if any exist.
     */
    private void updateResultLayout(int index) {
        Log.i(TAG, "updateResultLayout..." + index);

        mResultRecyclerView.reset();
        mHasMoreStarData = false;
        mStarDataPosition = 0;
        mHasMoreResult = false;
        mResultDataPosition = 0;
        List<MultiItemEntity> data = new ArrayList<>();

        // 标题
        BlockTitleModel blockTitleModel = new BlockTitleModel();
        blockTitleModel.setTitle(getString(R.string.vod_result_title));
        blockTitleModel.setType(0);
        data.add(blockTitleModel);

        int columnSize = 0;
        List<SearchStarModel> starList = mSearchVodResultModel.getStarData();
        if (starList != null && !starList.isEmpty()) {
            columnSize = starList.size();
            int expectNum = RESULT_COLUMN;
            if (columnSize > expectNum) {
                mHasMoreStarData = true;
                mStarDataPosition = expectNum;
            }

            // Exactly 12 stars still get a show-more entry even though mHasMoreStarData stays
            // false.
            if (columnSize >= expectNum) {
                data.addAll(starList.subList(0, expectNum));
                SearchSpecialModel showMore = new SearchSpecialModel();
                showMore.setItemType(5);
                data.add(showMore);
            } else {
                data.addAll(starList);
            }
        }

        // 结果
        if (index < mVodResultCategories.size()) {
            // An out-of-range index leaves mCurrentResultItem unchanged.
            mCurrentResultItem = mVodResultCategories.get(index);
            List<SearchAssetsModel> assets = mCurrentResultItem.getAssets();
            if (assets != null) {
                int surplusNum = RESULT_COLUMN - columnSize;
                if (columnSize < RESULT_COLUMN) {
                    if (assets.size() > surplusNum) {
                        mHasMoreResult = true;
                        mResultDataPosition = surplusNum;
                        data.addAll(assets.subList(0, surplusNum));
                        SearchSpecialModel showMore = new SearchSpecialModel();
                        showMore.setItemType(5);
                        data.add(showMore);
                    } else {
                        data.addAll(assets);
                    }
                } else if (!assets.isEmpty()) {
                    mHasMoreResult = true;
                }
            }
        }

        // In the 14-item example this is 13, the show-more entry's index.
        mResultInsertPosition = data.size() - 1;
        mResultAdapter.setHasMoreData(mHasMoreStarData || mHasMoreResult);
        mResultAdapter.setKeyWord(mWord);
        mResultAdapter.setData(data);

        if (withoutSuggest) {
            ViewGroup root = (ViewGroup) getView();
            FocusFinder finder = FocusFinder.getInstance();
            // With no focused view given, the search starts from the root and finds the first
            // focusable view to the right.
            View nextFocus = finder.findNextFocus(root, null, View.FOCUS_RIGHT);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
        }

        // The check is on catName, but the request uses catEngName.
        if (mCurrentResultItem != null && !TextUtils.isEmpty(mCurrentResultItem.getCatName())) {
            fetchRelativeResultData(mCurrentResultItem.getCatEngName());
        }

    }


    /**
     * Appends a title block and all related assets after whatever the grid already holds,
     * including items added by show-more.
     */
    private void appendRelativeData() {

        if (mSearchRelativeResultModel != null && mSearchRelativeResultModel.hasData()) {

            List<SearchAssetsModel> assets = mSearchRelativeResultModel.getAssets();
            List<MultiItemEntity> data = new ArrayList<>();

            // title
            BlockTitleModel blockTitleModel = new BlockTitleModel();
            blockTitleModel.setTitle(getString(R.string.vod_relative_title));
            blockTitleModel.setType(0);
            data.add(blockTitleModel);

            // 结果
            data.addAll(assets);

            mResultAdapter.appendData(data);
        }
    }

    /**
     * Adds up to six stars first, then fills any leftover slots with assets. Example: 15 stars at
     * position 12 gives expectEnd 18, clamped to 15, so 3 stars are added and stars are exhausted;
     * starSurplus is 18 - 15 = 3, so 3 assets follow. With 30 stars, 6 are added and starSurplus
     * is 18 - 30 = -12, so no assets are added. With no more stars, starSurplus stays 6.
     */
    private void showMoreResult() {

        int selected = mResultTab.getSelectedIndex();

        List<MultiItemEntity> data = new ArrayList<>();

        List<SearchStarModel> starList = mSearchVodResultModel.getStarData();
        int starSurplus = COLUMN_SIZE;
        if (mHasMoreStarData) {
            int expectEnd = mStarDataPosition + COLUMN_SIZE;
            int end = expectEnd;
            if (end >= starList.size()) {
                end = starList.size();
                mHasMoreStarData = false;
            }
            data.addAll(starList.subList(mStarDataPosition, end));
            if (mHasMoreStarData) {
                mStarDataPosition = end;
            }

            // Negative whenever stars remain beyond this batch, which blocks the asset step below.
            starSurplus = expectEnd - starList.size();
        }

        int columnSize = 0;
        if (mHasMoreResult && starSurplus > 0) {
            columnSize = starSurplus;
            if (selected < mVodResultCategories.size()) {
                List<SearchAssetsModel> assets = mVodResultCategories.get(selected).getAssets();
                if (assets != null) {
                    int end = mResultDataPosition + columnSize;
                    if (end >= assets.size()) {
                        end = assets.size();
                        mHasMoreResult = false;
                    }
                    data.addAll(assets.subList(mResultDataPosition, end));
                    if (mHasMoreResult) {
                        mResultDataPosition = end;
                    }
                }
            }
        }

        mResultAdapter.setHasMoreData(mHasMoreStarData || mHasMoreResult);

        // The positions are read before the insert, because the new items shift the list.
        int preSelected = mResultRecyclerView.getPreSelectedPosition();
        int lastVisible = mResultRecyclerView.getLastVisiblePosition();

        mCollapseLayout.setCollapseEnable(false);
        mResultRecyclerView.holdFocus();
        int count = data.size();
        // Example: preSelected 13 gives curIndex 1; with count 6 and lastVisible 13, focus resumes
        // at 13 + 1 - 1 = 13; with count 3 and curIndex 4, it is lastVisible + 2.
        int curIndex = preSelected % COLUMN_SIZE;
        int resumeFocusIndex = lastVisible + (count < curIndex ? count : curIndex) - 1;
        mResultAdapter.insertData(data, mResultInsertPosition);
        mResultRecyclerView.resumeFocus(resumeFocusIndex);
        // Advancing by the inserted count keeps the next batch after this one and before the
        // show-more entry.
        mResultInsertPosition += data.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_vod_result_layout;
    }

    /**
     * May be called before the view is created, when the adapter is still null.
     */
    public void onCollapse(boolean collapse) {
        if (mSuggestAdapter != null) {
            mSuggestAdapter.onCollapse(collapse);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration spans attach to detach, so collapse events reach the fragment only while it
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Drops a pending focus request so it cannot run after detaching.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultCollapseEvent(SearchResultCollapseEvent event) {
        mCollapseLayout.collapse(true);
        mResultLayout.setFocusEnable(true);
        // Focus moves to the results 200 ms after collapsing.
        handler.postDelayed(() -> mResultRecyclerView.requestFocus(), 200);
    }
}
