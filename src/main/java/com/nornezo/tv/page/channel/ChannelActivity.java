/*
 * Hosts a category page: it reads a data URI from the launching intent, fetches category tab data
 * through CatTabProtocol, and hands the parent and child tabs to ChannelBody, ChannelTopBar and a
 * ChannelHomeAdapter. Adapter flags are chosen from the intent's layoutCode before the request
 * starts. The fetch callback handles only its first result, guarded by isInit, and skips it once
 * the activity is finishing. onResume and onPause report page views, and OEMInvoke is given the
 * page type and name. onDestroy releases and nulls the views, so later callbacks and dataGetResult
 * check body for null.
 */
package com.nornezo.tv.page.channel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.w.router.annotation.Route;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.channel.adapter.ChannelHomeAdapter;
import com.nornezo.tv.page.channel.fragment.FragmentChannelBase;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.channel.model.CatTabData;
import com.nornezo.tv.page.channel.potocol.CatTabProtocol;
import com.nornezo.tv.page.channel.widget.ChannelBody;
import com.nornezo.tv.page.channel.widget.ChannelTopBar;

import java.util.ArrayList;
import java.util.List;

import app.idcode.IdCodec;
import sta.util.PreferenceHelper;

@Route({"Category_Movie", "Category_Series", "Category_News", "Category_Youku",
        "Category_TVBack", "Category_Shopping", "Category_TVLive"})
public class ChannelActivity extends BaseActivity implements FragmentChannelBase.DataInterface {

    // Both views are set to null in onDestroy, which is why code that may run late tests them
    // before use.
    ChannelTopBar topBar;
    ChannelBody body;

    // Taken from the "dataUri" extra; it is used as the fetch URL and also as the key passed to
    // observeRequest.
    private String CAT_URL = null;
    private ChannelHomeAdapter mAdapter;
    private String TAG = "ChannelActivity";
    // Null until initData runs; it is set from the selected parent category or from the category
    // itself.
    String catName;
    // Set after the first fetch result, success or failure, so any later result is ignored.
    boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        topBar = findViewById(R.id.head);
        body = findViewById(R.id.body);
        CAT_URL = getIntent().getStringExtra("dataUri");
        Log.d(TAG, "CAT_URL=" + CAT_URL);
        // The adapter and top bar are attached before the empty-URL check, so the body is wired
        // even when only the error dialog is shown.
        mAdapter = new ChannelHomeAdapter(getSupportFragmentManager());
        body.setAdapter(mAdapter);
        body.setTopbar(topBar);
        // A null or empty URL shows the empty-data message with code 5 and returns without showing
        // loading or sending a request.
        if (TextUtils.isEmpty(CAT_URL)) {
            ErrorDialogHelper.showNetworkError(ChannelActivity.this, 5, "数据为空，请稍后再试");
            return;
        }
        String layoutCode = getIntent().getStringExtra("layoutCode");
        // Shopping is matched case-sensitively and TVLive case-insensitively; either flag is set
        // on the adapter before any data arrives.
        if ("Category_Shopping".equals(layoutCode)) {
            mAdapter.setShoping(true);
        } else if ("Category_TVLive".equalsIgnoreCase(layoutCode)) {
            mAdapter.setEasyWatch(true);
        }

        showLoading();

        requestData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (topBar != null)
            topBar.onResume();
        // Paired with pageViewEnd in onPause.
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_COLUMN);
        OEMInvoke.getInstance().appendPrePageType(StatisticsCommon.PAGE_TYPE_COLUMN);
        // On the first resume catName is still null because data has not arrived; initData appends
        // the name again once it is known.
        OEMInvoke.getInstance().appendPrePageName(catName);
    }

    private void requestData() {

        CatTabProtocol protocol = new CatTabProtocol();
        protocol.fetchData(null, CAT_URL, new CatTabProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean success, CatTabData data, int apiException) {
                // Drops every result after the first.
                if (isInit) {
                    return;
                }
                // Stops before touching views when the activity is closing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoading();
                // Registers the request with the HTTP view model on both success and failure.
                HttpViewModelHelper.getHttpViewModel(ChannelActivity.this).observeRequest(CAT_URL, ChannelActivity.this);
                if (success) {
                    initData(data);
                } else {
                    if (body == null) return;
                    // A failure with apiException 0 shows no dialog; a nonzero code is combined
                    // with 102 through IdCodec to form the dialog code.
                    if (apiException != 0) {
                        int exceptionCode = IdCodec.combineIds(102, apiException);
                        ErrorDialogHelper.showNetworkError(ChannelActivity.this, exceptionCode, "");
                    }
                }
                isInit = true;
            }
        });

    }

    // Splits on whether parent categories exist. Both paths drop search tabs, pass filter tabs to
    // body.setFilterElement, and find the selected tab's index among the kept tabs only.
    public void initData(CatTabData data) {
        if (body == null) return;
        if (data.getFatherCats().size() != 0) {
            int tempFocusFatherPos = 0;

            //设置焦点 注意设置父类焦点
            int size = data.getFatherCats().size();
            // The first parent with selected == 1 wins; if none is selected, position 0 is used
            // and catName keeps its old value.
            for (int i = 0; i < size; i++) {
                BaseElement model = data.getFatherCats().get(i);
                if (model.getSelected() == 1) {
                    catName = model.getName();
                    tempFocusFatherPos = i;
                    break;
                }
            }

            // The parent tab row and the adapter's parent position are set only when the stored
            // "user_mode" int is not 1.
            if (PreferenceHelper.getInt(ChannelActivity.this, null, "user_mode") != 1) {
                body.setFatherTabData(data.getFatherCats(), tempFocusFatherPos);
                mAdapter.setFatherPos(tempFocusFatherPos);
            }

            List<BaseElement> sonCats = new ArrayList<>();
            // pos counts kept tabs and position records the selected one among them; for layouts
            // [Wasu_Search, A, Wasu_Filter, B selected], A gets 0 and B gets 1, so position is 1.
            // A selected filter sets -1, and a later selected tab overrides earlier ones.
            int position = 0;
            int pos = 0;

            size = data.getChildCats().size();
            for (int i = 0; i < size; i++) {
                BaseElement model = data.getChildCats().get(i);
                if ("Wasu_Search".equalsIgnoreCase(model.getLayout())
                        ||
                        "tv_search".equalsIgnoreCase(model.getLayout())
                        ) {
                    //过滤掉搜索
                    continue;
                }
                if ("Wasu_Filter".equalsIgnoreCase(model.getLayout())) {
                    body.setFilterElement(model);
                    if (model.getSelected() == 1) {
                        position = -1;
                    }
                } else {
                    if (model.getSelected() == 1) {
                        position = pos;
                    }
                    sonCats.add(model);
                    pos++;
                }


            }
            if (data.isYouKu()) {
                body.setIsYouku();
                mAdapter.setYouKu(true);
            }
            body.setSonCatData(sonCats);
            body.setSonCatName(catName);
            // Receives -1 when the filter tab was the selected one.
            body.showFirstEnterSubTabFocus(position);
            topBar.setCatName(catName);
        } else {
            //没有父分类时，只处理子分类
            List<BaseElement> sonCats = new ArrayList<>();
            // Same filtering as above, plus a check on the first kept tab.
            int position = 0;
            int pos = 0;
            int size = data.getChildCats().size();
            for (int i = 0; i < size; i++) {
                BaseElement model = data.getChildCats().get(i);
                if ("Wasu_Search".equalsIgnoreCase(model.getLayout())
                        ||
                        "tv_search".equalsIgnoreCase(model.getLayout())
                        ) {
                    //过滤掉搜索
                    continue;
                }
                if ("Wasu_Filter".equalsIgnoreCase(model.getLayout())) {
                    body.setFilterElement(model);
                    if (model.getSelected() == 1) {
                        position = -1;
                    }
                } else {
                    // Only the first kept tab (pos 0) is tested; a tv_back, Tv_Back_H or Tv_Back_V
                    // layout there calls topBar.setIsTvSearch.
                    if (pos == 0) {
                        if ("tv_back".equalsIgnoreCase(model.getLayout()) || "Tv_Back_H".equalsIgnoreCase(model.getLayout()) || "Tv_Back_V".equalsIgnoreCase(model.getLayout())) {
                            topBar.setIsTvSearch();
                        }
                    }
                    if (model.getSelected() == 1) {
                        position = pos;
                    }
                    sonCats.add(model);
                    pos++;
                }


            }

            if (data.isYouKu()) {
                body.setIsYouku();
                mAdapter.setYouKu(true);
            }
            body.setSonCatData(sonCats);
            // Without a selected parent, the name comes from the category itself.
            catName = data.getCat().getName();
            body.setSonCatName(catName);
            body.showFirstEnterSubTabFocus(position);
            topBar.setCatName(catName);
        }
        // Pushes the now-known name, which was null at the first onResume.
        OEMInvoke.getInstance().appendPrePageName(catName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd("", StatisticsCommon.PAGE_TYPE_COLUMN, catName, catName, "", getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topBar != null) {
            topBar.releaseResource();
            topBar = null;
        }
        if (body != null) {
            body.releaseResource();
            body = null;
        }
    }

    // Forwards to the body with the argument order changed: index first, then code and msg.
    @Override
    public void dataGetResult(int code, int msg, int index) {
        if (body != null)
            body.dealWithPageGet(index, code, msg);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed on ACTION_DOWN and finishes the activity; its ACTION_UP and all
                // other keys go to the default dispatch.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    finish();
                    return true;
                }
                break;
        }

        return super.dispatchKeyEvent(event);

    }
}
