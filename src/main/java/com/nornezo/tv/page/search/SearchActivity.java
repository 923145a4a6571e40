/*
 * Hosts the search screen: a left input panel and a right pane that switches between a default
 * page and a result page, for either VOD or live TV content. onCreate reads the route's layoutCode
 * to pick TV and child mode, then fetches the live and VOD default models in parallel. The right
 * pane is first filled once the responses the current mode needs have arrived. Text changes from
 * the left panel and EventBus events from the fragments drive later swaps, and keywords picked in
 * VOD results are stored as per-mode history. The collapsible root is enabled only while VOD
 * results are shown.
 */
package com.nornezo.tv.page.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.DBSearchHistory;
import com.nornezo.tv.model.DBSearchHistory_;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.search.fragment.SearchDefaultFragment;
import com.nornezo.tv.page.search.fragment.SearchTVFragment;
import com.nornezo.tv.page.search.fragment.SearchVodFragment;
import com.nornezo.tv.page.search.model.SearchBusEvent;
import com.nornezo.tv.page.search.model.SearchLiveModel;
import com.nornezo.tv.page.search.model.SearchRadioModel;
import com.nornezo.tv.page.search.model.SearchResultCollapseEvent;
import com.nornezo.tv.page.search.protocol.SearchProtocol;
import com.nornezo.tv.page.search.view.CollapseLinearLayout;
import com.nornezo.tv.page.search.view.SearchLeftLayout;
import com.nornezo.tv.page.voicesearch.WasuMultiScreenManager;
import com.nornezo.tv.page.voicesearch.WasuMultiScreenModule;
import com.nornezo.tv.util.ViewHelper;

import io.objectbox.Box;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sta.config.FeatureFlags;
import sta.util.PreferenceHelper;

@Route({"Wasu_Search", "Search_Child", "Search_Norm", "Search_Live"})
public class SearchActivity extends BaseActivity {

    @BindView(R.id.root)
    CollapseLinearLayout mRootLayout;

    @BindView(R.id.searchLeftLayout)
    SearchLeftLayout mSearchLeftLayout;

    // Replaced with a new instance each time a VOD result page is shown; the collapse listener and
    // text updates always address the latest one.
    private SearchVodFragment mVodFragment;
    private SearchTVFragment mTvFragment;

    private String mSearchKeyword;

    // Selects live or VOD results; set from the route at start and overwritten by every search
    // submitted from the left panel.
    private boolean isTvMode = false;
    // True while the right pane holds a result fragment and false while it holds the default page;
    // decides whether a text change creates a result page or updates the current one.
    private boolean isSearchResultShow = false;
    private boolean isChildMode = false;      //是否是儿童搜索

    private boolean shouldSaveHistory = false;
    // Position of the default-page item that opened the current results; passed back to the
    // default page so it can restore focus there, -1 when there is none.
    private int mFavPosition = -1;
    private static final int MAX_HISTORY = 5;

    private Handler handler = new Handler();

    // Set when results are opened straight from the default page; BACK or LEFT then returns to the
    // default page. showDefaultFragment clears it.
    private boolean showResultWithoutSuggest = false;                                   //直接显示搜索结果页

    private SearchLiveModel searchLiveModel;                                            //直播
    private SearchRadioModel searchRadioModel;                                          //点播

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        String layoutCode = getIntent().getStringExtra("layoutCode");
        // Only the layoutCode extra is read; any other value keeps VOD mode.
        if ("Search_Live".equals(layoutCode)) {
            isTvMode = true;
        }
        if ("Search_Child".equals(layoutCode)) {
            isChildMode = true;
        } else {
            // Outside the child route, child mode follows a feature flag.
            isChildMode = FeatureFlags.isEnabled("UI.Mode.Child");
        }

        initUI();
        // The response callbacks decide what to show from isTvMode and isChildMode, so both are
        // settled before the fetches start.
        getSearchData();
        WasuMultiScreenManager.getInstance().init(this, "Tv5.0", getPackageName());
        WasuMultiScreenModule.getInstance().init(this);
    }

    private void initUI() {
        initRootLayout();
        initLeftLayout();
    }

    private void initRootLayout() {
        mRootLayout.setOnCollapseListener(on -> {
            if (!isTvMode) {
                // Collapse is only enabled after showResultFragment has created mVodFragment in
                // VOD mode.
                mVodFragment.onCollapse(on);
            }
        });
    }

    private void initLeftLayout() {
        mSearchLeftLayout.setSearchListener(new SearchLeftLayout.ISearchListener() {
            @Override
            public void onSearch(String word, boolean isTv) {
                isTvMode = isTv;
                doSearch(word);
            }

            @Override
            public void onSearchTextChanged(String word) {
                // In TV mode even empty text lands on the result page; in VOD mode empty text
                // returns to the default page.
                if (isTvMode || !TextUtils.isEmpty(word)) {
                    if (!isSearchResultShow) {
                        showResultFragment(word, false);
                    } else {
                        if (isTvMode) {
                            // An existing result fragment is updated in place rather than
                            // replaced.
                            mTvFragment.fetchSearchResult(word);
                        } else {
                            mVodFragment.fetchSuggestData(word);
                        }
                    }
                } else {
                    if (isSearchResultShow) {
                        showDefaultFragment();
                    }
                }
            }

            @Override
            public void onSearchModeChanged(boolean tvMode) {
            }
        });
        if (isChildMode) {
            mSearchLeftLayout.setChildMode(true);
        } else {
            mSearchLeftLayout.setTvMode(isTvMode);
        }
        mSearchLeftLayout.requestDefaultFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchBusEvent busEvent) {
        switch (busEvent.getAction()) {
            case "search":
                String word = busEvent.getValue();
                if (busEvent.isComeFromDefaultFragment()) {              //来自默认页
                    // Opened with showWithoutSuggest true, so BACK or LEFT later returns to the
                    // default page with focus restored at mFavPosition.
                    showResultFragment(word, true);
                    mFavPosition = busEvent.getPosition();
                    // The fragment replacement above commits asynchronously, so the collapse is
                    // posted to run after it.
                    handler.postDelayed(() -> mRootLayout.collapse(true), 1);          //在下一帧进行收起
                } else {
                    // Searches from anywhere else do not swap fragments; they only ask the result
                    // page to collapse.
                    EventBus.getDefault().post(new SearchResultCollapseEvent(true));
                }
                break;
            case "word_selected":
                String nextWord = busEvent.getValue();
                // Repeating the current keyword does not re-arm the save.
                if (!TextUtils.isEmpty(nextWord) && !nextWord.equals(mSearchKeyword)) {
                    mSearchKeyword = nextWord;                            //输入一个，就算是有效搜索了
                    shouldSaveHistory = true;
                }
                break;
            case "result_click":
                // History is kept only for VOD. The flag stays set after a save, so later clicks
                // save the same word again, which saveHistoryOrNot turns into moving it to the
                // top.
                if (!isTvMode && shouldSaveHistory) {
                    saveHistoryOrNot(mSearchKeyword);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
            if (showResultWithoutSuggest) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // LEFT leaves the results only when the next view to the left is missing or
                    // belongs to the left panel; if it still lies in the right pane, false is
                    // returned without consuming the key and the pane stays.
                    View currentFocusView = mRootLayout.findFocus();
                    View v = FocusFinder.getInstance().findNextFocus(mRootLayout, currentFocusView, View.FOCUS_LEFT);
                    if (v != null && v != mSearchLeftLayout && !ViewHelper.isDescendantOf(mSearchLeftLayout, v)) {
                        return false;
                    }
                }
                showDefaultFragment();
                // Expands the root again, undoing the collapse done when the results opened.
                mRootLayout.collapse(false);
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Reached only when no direct-results page has already consumed BACK above.
            if (mSearchLeftLayout.delInputByKeyBack()) {            //只有当“返回键”和有输入词的时候，才清除输入词
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 搜索关键字
     */
    private void doSearch(String word) {
        //头部搜索，待请求数据为空，则显示模板
        if (isTvMode || !TextUtils.isEmpty(word)) {
            showResultFragment(word, false);
        } else {
            showDefaultFragment();
        }
    }

    /**
     * 获取默认搜索内容
     */
    private void getSearchData() {
        getSearchLiveData();
        getSearchRadioData();
    }

    /**
     * 获取搜索直播内容
     */
    private void getSearchLiveData() {
        // A failure still fills the right pane, so a missing live model never blocks the first
        // display; in TV mode the result page then gets a null model.
        SearchProtocol.fetch(this, RemoteConfigManager.getInstance().getLiveUrl(), SearchLiveModel.class, true,
                (success, msg, result) -> {
                    if (success) {
                        searchLiveModel = (SearchLiveModel) result;
                        // In TV mode a VOD response that came first waited for this model.
                        if (isTvMode && searchRadioModel != null) {
                            showRightFragment();
                        }
                    } else {
                        showRightFragment();
                    }
                });
    }

    /**
     * 获取搜索点播内容
     */
    private void getSearchRadioData() {
        // Child mode switches the VOD source to the child URL.
        String url = isChildMode ? RemoteConfigManager.getInstance().getChildUrl() : RemoteConfigManager.getInstance().getRadioUrl();
        SearchProtocol.fetch(this, url, SearchRadioModel.class, true,
                (success, msg, result) -> {
                    // Example in VOD mode: this success shows the default page at once, and the
                    // live response never redraws it. In TV mode this response shows the result
                    // page only if the live model is already stored; otherwise the live callback
                    // does it. A VOD failure shows nothing here.
                    if (success) {
                        searchRadioModel = (SearchRadioModel) result;
                        // The VOD response triggers the first display; in TV mode only once the
                        // live model is in, else the live response does.
                        if (!isTvMode || searchLiveModel != null) {
                            showRightFragment();
                        }
                    }
                });
    }

    /**
     * 展示搜索页
     */
    private void showResultFragment(String word, boolean showWithoutSuggest) {
        Fragment fragment;
        // A new fragment is built on every call, so the result page restarts from the given word.
        if (isTvMode) {
            mRootLayout.setCollapseEnable(false);
            mTvFragment = new SearchTVFragment();
            fragment = mTvFragment;

        } else {
            mRootLayout.setCollapseEnable(true);

            mVodFragment = new SearchVodFragment();
            // Only VOD mode records the direct-results flag; in TV mode it keeps its previous
            // value.
            showResultWithoutSuggest = showWithoutSuggest;
            fragment = mVodFragment;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(SearchConstants.MODEL, isTvMode ? searchLiveModel : searchRadioModel);          //不做默认数据的为空保护
        bundle.putString(SearchConstants.WORD, word);
        if (!isTvMode) {
            bundle.putBoolean(SearchConstants.WITHOUT_SUGGEST, showWithoutSuggest);
        }
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets the swap run even when an asynchronous response arrives
        // after the state was saved; such a swap is then not part of the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rightContent, fragment)
                .commitAllowingStateLoss();

        isSearchResultShow = true;
    }

    /**
     * 展示右侧内容，根据模式来决定
     */
    private void showRightFragment() {
        // TV mode opens the live result page with an empty word; VOD mode shows the default page.
        if (isTvMode) {
            showResultFragment("", false);
        } else {
            showDefaultFragment();
        }
    }

    /**
     * 展示默认结果页
     */
    private void showDefaultFragment() {
        mRootLayout.setCollapseEnable(false);

        SearchDefaultFragment fragment = new SearchDefaultFragment();
        Bundle bundle = new Bundle();
        // Unlike the result page, the default page always gets a non-null model.
        bundle.putSerializable(SearchConstants.MODEL, searchRadioModel == null ? new SearchRadioModel() : searchRadioModel);
        // Read before the reset below, so only a return from direct results asks the default page
        // to focus the saved position.
        bundle.putBoolean(SearchConstants.FAV_REQUEST_FOCUS, showResultWithoutSuggest);
        bundle.putInt(SearchConstants.FAV_POSITION, mFavPosition);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rightContent, fragment)
                .commitAllowingStateLoss();


        showResultWithoutSuggest = false;
        isSearchResultShow = false;
    }

    /**
     * 保存搜索历史，超出限制删除最后一个
     */
    private void saveHistoryOrNot(String word) {
        try {
            // History is scoped per user_mode value. Example: with five words stored for the mode,
            // a new word removes the record with the oldest createTime and is inserted, keeping
            // five. A word already stored is deleted and reinserted with a fresh createTime,
            // moving it to the front without dropping another.
            Box<DBSearchHistory> historyBox = BoxStoreManager.getBoxStore().boxFor(DBSearchHistory.class);
            int mode = PreferenceHelper.getInt(this, null, "user_mode");
            DBSearchHistory dbSearchHistory = historyBox.query().equal(DBSearchHistory_.word, word).equal(DBSearchHistory_.mode, mode).build().findFirst();
            if (dbSearchHistory != null) {
                historyBox.remove(dbSearchHistory);
            } else {
                List<DBSearchHistory> records = historyBox.query().equal(DBSearchHistory_.mode, mode).orderDesc(DBSearchHistory_.createTime).build().find();
                if (records.size() >= MAX_HISTORY) {
                    historyBox.remove(records.get(records.size() - 1));
                }
            }
            DBSearchHistory history = new DBSearchHistory();
            history.word = word;
            history.createTime = System.currentTimeMillis();
            history.mode = mode;
            historyBox.put(history);
        } catch (Exception e) {
            // Storage failures are printed and ignored; the search flow continues without a
            // history entry.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WasuMultiScreenModule.getInstance().release();
        // Drops pending collapse posts so they do not run against a destroyed layout.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
