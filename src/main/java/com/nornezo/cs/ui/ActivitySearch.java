/*
 * Runs an as-you-type search. Every edit of the keyword box calls search(), which builds a
 * first-page query on the intent's search URL and fetches it through SearchProtocol. Each query
 * takes a new serial, and only a reply whose serial is still current is shown. showResult() stores
 * the model and swaps a fresh FragmentSearchResult into the right-hand container; the getters here
 * serve that fragment's ISearchResult callbacks. An empty keyword or a failed fetch removes the
 * fragment instead.
 */
package com.nornezo.cs.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.module.log.WLog;

/**
 * 搜索页（布局编码Wasu_Search）：左侧输入关键字（遥控器输入法），按传入的搜索地址加上
 * word、page、psize查询（与语音搜索同一协议），右侧由FragmentSearchResult分类展示结果
 */
public class ActivitySearch extends ActivityBase implements FragmentSearchResult.ISearchResult {

    private static final String TAG = "ActivitySearch";
    /**
     * Results per page, sent as psize. Only page 1 is ever requested here.
     */
    private static final int PAGE_SIZE = 18;

    /**
     * The base query URL from the intent extra. When it is empty the page shows an error dialog
     * and never attaches the text listener, so typing never reaches search().
     */
    private String searchUrl;
    private String keyword = "";
    private SearchModel searchResult;
    private EditText keywordInput;
    private int resultContainerId;
    /**
     * Incremented on every search() call, including empty keywords, so any reply still in flight
     * becomes stale.
     */
    private int requestSerial;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        searchUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        keywordInput = new EditText(this);
        keywordInput.setId(View.generateViewId());
        keywordInput.setSingleLine(true);
        keywordInput.setHint(R.string.search_text);
        left.addView(keywordInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout resultContainer = new FrameLayout(this);
        resultContainerId = View.generateViewId();
        resultContainer.setId(resultContainerId);
        root.addView(resultContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        setContentView(root);

        if (TextUtils.isEmpty(searchUrl)) {
            showErrorExitDlg("没有数据源");
            return;
        }
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit, so each keystroke issues a new query. Trimming makes
                // whitespace-only input count as empty.
                search(s.toString().trim());
            }
        });
        keywordInput.requestFocus();
        // 手机端的语音搜索带来的关键字（AirPlayService的Search_Name）
        String searchName = getIntent().getStringExtra("Search_Name");
        if (!TextUtils.isEmpty(searchName)) {
            // Set after the listener is attached so the voice keyword triggers a search at once.
            keywordInput.setText(searchName);
        }
    }

    /** 按关键字查询第一页；只处理最后一次查询的应答 */
    void search(final String word) {
        // Stored before the empty check, so reTry() repeats exactly the latest keyword, even an
        // empty one that only clears results.
        keyword = word;
        final int serial = ++requestSerial;
        if (TextUtils.isEmpty(word)) {
            showResult(null);
            return;
        }
        // Example: keyword abc appends word=abc, page=1 and psize=18 to the query of searchUrl.
        // The builder URL-encodes the word.
        String url = Uri.parse(searchUrl).buildUpon()
                .appendQueryParameter("word", word)
                .appendQueryParameter("page", String.valueOf(1))
                .appendQueryParameter("psize", String.valueOf(PAGE_SIZE)).build().toString();
        WLog.i(TAG, "search " + url);
        new SearchProtocol().fetch(url, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMsg, Model model) {
                // Example: typing a then ab gives serials 1 and 2. If the reply for a arrives
                // last, serial 1 no longer equals requestSerial and it is ignored. Replies are
                // also dropped once the activity is finishing.
                if (serial != requestSerial || isFinishing()) {
                    return;
                }
                // A failed fetch is shown the same as no results: the fragment is removed.
                showResult(success ? (SearchModel) model : null);
            }
        });
    }

    private void showResult(SearchModel model) {
        searchResult = model;
        if (model == null) {
            Object old = getSupportFragmentManager().findFragmentById(resultContainerId);
            if (old != null) {
                // commitAllowingStateLoss lets a late network reply change the fragments after the
                // activity state was saved, instead of throwing.
                getSupportFragmentManager().beginTransaction()
                        .remove((android.support.v4.app.Fragment) old).commitAllowingStateLoss();
            }
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(resultContainerId, new FragmentSearchResult()).commitAllowingStateLoss();
    }

    @Override
    public SearchModel getSearchResult() {
        return searchResult;
    }

    @Override
    public int getNextLeftFocusViewId() {
        return keywordInput.getId();
    }

    @Override
    public String getSearchKeyword() {
        return keyword;
    }

    @Override
    public void reTry(int retryCode) {
        search(keyword);
    }
}
