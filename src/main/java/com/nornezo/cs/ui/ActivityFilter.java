/*
 * Builds a filter screen. It fetches a condition list from the DATAURI URL and turns up to four
 * conditions into side-by-side wheel views. Each wheel selection stores that wheel's value in
 * selectedFilters. Changes are debounced through DelayedFilterHandler: each change cancels and
 * reposts message 30241 with a 500 ms delay, and only when the message fires are the values joined
 * with "|" and sent as one filter query. A non-empty result shows FragmentFilterResult, which
 * reads the data back through the IFilterResult getters. A failure or an empty result shows
 * FragmentSearchNoResult, which uses separately fetched recommendation data. The search button
 * changes its look on focus and opens search with the URL extra.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.FilterConditionModel;
import com.nornezo.cs.model.FilterModel;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.FilterConditionProtocol;
import com.nornezo.cs.protocol.FilterProtocol;
import com.nornezo.cs.protocol.RecommendProtocol;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.widget.wheelview.AbstractWheelAdapter;
import com.nornezo.cs.widget.wheelview.OnWheelItemSelectedListener;
import com.nornezo.cs.widget.wheelview.WheelView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.morphingbutton.MorphingButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 筛选
 */
public class ActivityFilter extends ActivityBase implements
        FragmentFilterResult.IFilterResult, FragmentSearchRecommend.ISearchRecommend,
        OnWheelItemSelectedListener, WheelView.OnRequsetHeader {
    private static final String pageId = "ActivityFilter";
    private static final String logTag = "ActivityFilter";
    private static final String pageTitle = "筛选页";
    private static final String pageTitleLabel = "筛选页";
    /**
     * Quiet period before a request. Three selections made within 500 ms of each other produce a
     * single request.
     */
    private static final int filterDelayMs = 500; // 筛选条件发生变化后, 延迟一定时间后再请求数据


    private LinearLayout wheelViewWrap;
    private MorphingButton searchButton;
    private TextView tabNameView;
    private FragmentSearchNoResult noResultFragment;
    private FragmentFilterResult filterResultFragment;
    /**
     * Set in showResult and read by the result fragment through getFilterResult.
     */
    private List<SearchModel.AssetsItem> filterResults; // 筛选的返回结果
    private RecommendModel recommendModel;
    FilterModel filterModel;


    private String filterConditionUrl;
    private String filterUrl;
    private String searchUrl;
    private DelayedFilterHandler handler;
    /**
     * Joined value string of the last request sent. It starts empty, so the first non-empty query
     * always goes out, and an identical later query is skipped.
     */
    private String lastFilterValues = "";

    FilterConditionModel filterCondition;
    /**
     * Holds one entry per wheel with its latest value. As a HashMap, the order of its values is
     * not tied to the wheel order.
     */
    private Map<WheelView, String> selectedFilters = new HashMap<WheelView, String>();
    public static final String TABNAME = "tabName";
    public static final String URL = "url";
    /**
     * Static, so it is shared by all instances. A focused wheel selection sets it true, and the
     * search button's down-key path only runs when it is false.
     */
    public static boolean isFocuseLeft = true;
    private String tabTitle = "";

    @DrawableRes private int searchIconRes = R.drawable.home_search_icon;
    @DrawableRes private int searchFocusIconRes = R.drawable.search_focus_icon;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");

        setContentView(R.layout.activity_filter);
        // The handler must exist before any wheel selection can call scheduleFilterRequest.
        handler = new DelayedFilterHandler(this);
        readIntentExtras(getIntent());
        // Binds the views before the fetch, because the fetch callback adds wheels into
        // wheelViewWrap.
        uploadLog();
        requestFilterCondition();


    }

    private void releaseImageResources() {

        // Morphs the search button to its unfocused look with no animation: a 107dp by 40dp pill
        // with 20dp corners (half the height, so the ends are round), the normal icon and the
        // plain background color.
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_20dp))
                .width(getDimenPixel(R.dimen.d_107dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_40dp))
                .icon(searchIconRes)
                .color(getResources().getColor(R.color.channel_icon_bg))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(circle);
    }

    private void initLoadingView(){

        // Same shape as the unfocused look, but with the focus icon and focus color, so a focus
        // change swaps only the styling.
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_20dp))
                .width(getDimenPixel(R.dimen.d_107dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_40dp))
                .icon(searchFocusIconRes)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(circle);
    }

    public int getDimenPixel(int demenId) {
        // Converts a dimension resource to whole pixels.
        return getResources().getDimensionPixelSize(demenId);
    }


    @Override
    protected void onResume() {
        // Starts page-view timing. onPause ends it, so each visible span is recorded once.
        WasuStatistics.getInstance().pageViewStart(pageId);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WasuStatistics.getInstance().pageViewEnd(pageId, pageTitle, pageTitleLabel);
        super.onPause();
    }

    private boolean readIntentExtras(Intent intent) {
        filterConditionUrl = intent.getStringExtra(IntentConstant.DATAURI.value());
        tabTitle = intent.getStringExtra(TABNAME);
        searchUrl = intent.getStringExtra(URL);
        // Returns whether a condition URL was given. requestFilterCondition also checks for an
        // empty URL on its own.
        return !TextUtils.isEmpty(filterConditionUrl);
    }

    private void uploadLog() {
        // Binds the wrap, button and title views, then installs the button's focus, click and key
        // listeners.
        wheelViewWrap = (LinearLayout) findViewById(R.id.filter_wheel_view_wrap);
        searchButton = (MorphingButton) findViewById(R.id.btnSearch);
        tabNameView = (TextView) findViewById(R.id.tv_tab_name);
        tabNameView.setText(tabTitle);
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus applies the focused style, and losing it restores the normal one.
                if (hasFocus) {
                    initLoadingView();
                }else {
                    releaseImageResources();
                }

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a click statistic, stores the button text in AppUtil.playEnter, then
                // opens the search page with searchUrl.
                WasuStatistics.getInstance().spec_Click("功能按钮",tabTitle,searchButton.getText().toString(),null);
                AppUtil.playEnter = searchButton.getText().toString();
                IntentMap.startIntent(ActivityFilter.this, null, "Wasu_Search", searchUrl, null);

            }
        });

        searchButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Moves focus into the result list on the down key when isFocuseLeft is false, and
                // consumes the key. Any other case returns false so normal handling goes on. It
                // matches on the key code alone, so both the press and the release of the down key
                // take this path.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !isFocuseLeft){
                    filterResultFragment.mRecyclerView.requestFocus();

                    return true;
                }else {
                    return false;
                }
            }
        });

    }

    //请求筛选条件
    private void requestFilterCondition() {
        // With no URL nothing is fetched and no wheels are created.
        if (TextUtils.isEmpty(filterConditionUrl)) {
            WLog.w(logTag, "requestFilterCondition() mFilterConditionUrl is empty");
            return;
        }

        WLog.i(logTag, "mFilterConditionUrl=" + filterConditionUrl);
        showLoading();

        FilterConditionProtocol filterConditionProtocol = new FilterConditionProtocol();
        filterConditionProtocol.fetch(filterConditionUrl,
                new SearchProtocol.ProtocolCallbackBase() {
                    @Override
                    public void onProtocolCallback(boolean success, String errorMsg, Model model) {
                        // Loading is hidden on both outcomes. On failure the screen stays without
                        // wheels and no error is shown.
                        hideLoading();

                        if (!success) {
                            return;
                        }

                        showFilters(model);

                    }
                });
    }


    private void scheduleFilterRequest() {

        if (selectedFilters.isEmpty()) {
            WLog.w(logTag, "prepareToRequestFilterData() map is empty");
            return;
        }

        // Removing any pending 30241 before posting means only the last change fires. For example,
        // selections at 0, 200 and 400 ms give one request at 900 ms.
        handler.removeMessages(30241);
        handler.sendEmptyMessageDelayed(30241, filterDelayMs);
    }


    private void requestDataByFilters() {
        if (selectedFilters.isEmpty()) {
            WLog.w(logTag, "requestDataByFilters() map is empty");
            return;
        }

        // 按筛选条件请求筛选数据
        String fvalues = "";
        // Joins the values with "|". For example, "a" and "b" become "a|b|", and the substring
        // drops the trailing bar to give "a|b".
        for (Iterator iterator = selectedFilters.values().iterator(); iterator
                .hasNext(); ) {

            String value = (String) iterator.next();
            fvalues += value + "|";
        }
        fvalues = fvalues.substring(0, fvalues.length() - 1);

        // Happens when the only selected value is empty.
        if (TextUtils.isEmpty(fvalues)) {
            WLog.w(logTag, "requestDataByFilters() not filters");
            return;
        }

        // Skips a query identical to the last one sent, e.g. selecting away and back before the
        // delay ends.
        if (lastFilterValues.equals(fvalues)) {
            WLog.w(logTag, "requestDataByFilters() same filters");
            return;
        }

        // Recorded before the fetch, so a failed request also blocks an identical repeat.
        lastFilterValues = fvalues;
        showLoading();

        // Asks for page 1 with up to 100 items. Uri.Builder percent-encodes the bar, so "a|b" is
        // sent as "a%7Cb".
        String url = Uri.parse(filterUrl).buildUpon()
                .appendQueryParameter("fvalues", fvalues)
                .appendQueryParameter("page", String.valueOf(1))
                .appendQueryParameter("psize", String.valueOf(100))
                .build().toString();

        WLog.i(logTag, "filters url=" + url);

        FilterProtocol filterProtocol = new FilterProtocol();
        filterProtocol.fetch(url, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMsg, Model model) {
                hideLoading();

                if (!success) {
                    showNoResult();
                    return;
                }

                ((FilterModel) model).setJsonUrl(
                        Uri.parse(filterUrl).buildUpon()
                                .appendQueryParameter("fvalues", lastFilterValues)
                                .build().toString());

                showResult(model);
            }
        });

    }


    /**
     * Fetched once per condition load. The result is stored even if null, and it refreshes the
     * no-result fragment if that fragment is already visible.
     */
    private void requestRecommendData(String uri) {

        if (TextUtils.isEmpty(uri)) {
            WLog.w(logTag, "requestRecommendData() url is empty");
            return;
        }

        RecommendProtocol recommendProtocol = new RecommendProtocol();

        recommendProtocol.fetch(uri, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMsg, Model model) {
                recommendModel = (RecommendModel) model;
                if (recommendModel != null && noResultFragment != null && noResultFragment.isVisible()) {
                    noResultFragment.show();
                }
            }
        });
    }

    private void showFilters(Model model) {

        filterCondition = (FilterConditionModel) model;
        // filterUrl is stored before the check below, so it is set even when no wheels are built.
        filterUrl = filterCondition.getUrl();
        List<FilterConditionModel.Filter> filters = filterCondition.getFilters();

        if (filters == null || filters.isEmpty() || TextUtils.isEmpty(filterUrl)) {
            Log.w(logTag, " showFilter() filters is empty or mFilterUrl is empty");
            return;
        }

        WLog.i(logTag, "mFilterUrl=" + filterUrl);

        // 显示无结果界面的热门推荐
        requestRecommendData(filterCondition.getRecommendUrl());

        int childNumber = filters.size(); // 筛选条件个数

        // Caps the number of wheels, e.g. 6 conditions give 4 wheels and the rest are not shown.
        if (childNumber > FILTER_MAXNUM) {
            childNumber = FILTER_MAXNUM;
        }
        for (int i = 0; i < childNumber; i++) {
            FilterItemAdapter filterItemAdapter = new FilterItemAdapter();
            FilterConditionModel.Filter filter = filters.get(i);
            filterItemAdapter.setChildFilters(filter.getChildFilters());

            // Zero width with weight 1 gives every wheel an equal share of the row.
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            flp.weight = 1;

            // The activity is passed as the WheelView's header callback, so request() can move
            // focus up to the search button.
            WheelView wheelView = new WheelView(getBaseContext(), this);
            wheelView.setFocusable(true);
            wheelView.setFocusableInTouchMode(true);

            wheelView.setLayoutParams(flp);
            wheelView.addItemSelectedListener(this);
            wheelView.setAdapter(filterItemAdapter);
            int j = i;
            // The tag is the condition index. onItemSelected reads it to find the matching Filter.
            wheelView.setTag(j);
            wheelViewWrap.addView(wheelView);

        }
        if (wheelViewWrap.getChildCount() > 0) {
            // Focuses the first wheel so remote-control navigation starts there.
            wheelViewWrap.getChildAt(0).requestFocus();
        }

    }

    public final int FILTER_MAXNUM = 4; //筛选条件显示数量最大值

    private void showResult(Model model) {
        // Skips fragment transactions once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        if (!(model instanceof FilterModel)) {
            WLog.w(logTag, "showResult() unknow model: " + model);
            showNoResult();
            return;
        }

        filterModel = (FilterModel) model;
        filterResults = ((FilterModel) model).getFilterAsset().getAssetsItems();

        if (filterResults == null || filterResults.isEmpty()) {
            WLog.w(logTag, "showResult() mFilterRsults is empty");
            showNoResult();
            return;
        }

        // A new result fragment is made for each result. It pulls its data through the getters
        // below. commitAllowingStateLoss lets the replace go through even after state has been
        // saved.
        filterResultFragment = new FragmentFilterResult();
        getSupportFragmentManager().beginTransaction().replace(
                R.id.filter_frag_wrapper_fraLay, filterResultFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 显示搜索无结果界面
     */
    private void showNoResult() {
        if (isFinishing()) {
            return;
        }

        // A single no-result fragment is reused, so a late recommendation response refreshes the
        // same instance.
        if (noResultFragment == null) {
            noResultFragment = new FragmentSearchNoResult();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_frag_wrapper_fraLay, noResultFragment)
                .commitAllowingStateLoss();

    }

    /**
     * Feeds one wheel with the child options of one condition. getCount is 0 when no list was set.
     */
    private class FilterItemAdapter extends AbstractWheelAdapter {
        private List<FilterConditionModel.ChildFilter> childFilters;

        public void setChildFilters(List<FilterConditionModel.ChildFilter> childFilters) {
            this.childFilters = childFilters;
        }

        public FilterItemAdapter() {
        }

        @Override
        public int getCount() {
            return childFilters == null ? 0 : childFilters.size();
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Builds a new single-line TextView on every call: 100dp by 40dp with 13dp vertical
            // margins, text size in pixels, and a marquee ellipsis. It mirrors the parent's state
            // through duplicateParentState.
            TextView textView = new TextView(getBaseContext());
            LinearLayout.LayoutParams lpm =
                    new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_100dp),
                            getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_40dp));
            lpm.setMargins(
                    0,
                    (getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_13dp)),
                    0,
                    (getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_13dp))

            );
            textView.setLayoutParams(lpm);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.s_19sp));
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setDuplicateParentStateEnabled(true);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white_alpha_08));
            // The shown text is the option name. onItemSelected maps that name back to a value.
            textView.setText(childFilters.get(index).getName());
            return textView;
        }
    }

    @Override
    public void reTry(int type) {

    }

    @Override
    public void request() {
        // Called by a WheelView through OnRequsetHeader to hand focus up to the search button.
        searchButton.requestFocus();

    }

    @Override
    public void onItemSelected(WheelView wheel,
                               View oldView,
                               View newView) {
        // The previously selected view goes back to the normal text color and background.
        if (null != oldView) {
            ((TextView) oldView).setTextColor(getResources().getColor(R.color.white_alpha_08));
            oldView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tabbar_rectangle_bg));
        }

        if (null != newView) {

            // A selection in the focused wheel gets the focus style and sets isFocuseLeft true. In
            // an unfocused wheel it gets the selected style.
            if(wheel.hasFocus()){
                isFocuseLeft = true;
                ((TextView) newView).setTextColor(getResources().getColor(R.color.black_alpha_08));
                newView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tabbar_rectangle_bg_focuse));
            }else {
                ((TextView) newView).setTextColor(getResources().getColor(R.color.white_alpha_08));
                newView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tabbar_rectangle_bg_select));
            }

            // Looks up the value by the shown name in that wheel's Filter and replaces the wheel's
            // previous entry before scheduling a request.
            String filterName = ((TextView) newView).getText().toString();
            int i = (int) wheel.getTag();
            FilterConditionModel.Filter filter = filterCondition
                    .getFilters().get(i);
            String value = filter.getValueByName(filterName);

            selectedFilters.put(wheel, value);

            wheel.setContentDescription(filterName);

            scheduleFilterRequest();
        }
    }


    /**
     * Static, and holding the activity through a WeakReference, so a pending delayed message does
     * not keep the activity reachable. Once the activity is collected the message is dropped.
     */
    static class DelayedFilterHandler extends Handler {
        WeakReference<ActivityFilter> activityRef;

        public DelayedFilterHandler(ActivityFilter activity) {
            this.activityRef = new WeakReference<ActivityFilter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityFilter activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 30241: {
                    activity.requestDataByFilters();

                    break;
                }
                default:
                    break;

            }
        }
    }


    /**
     * Read by the no-result fragment. It is null until the recommendation fetch has returned.
     */
    @Override
    public RecommendModel getRecommend() {

        return recommendModel;
    }

    @Override
    public List<SearchModel.AssetsItem> getFilterResult() {

        return filterResults;
    }

    @Override
    public FilterModel getFilterMode() {
        return filterModel;
    }

    @Override
    public RecommendModel getHotData() {
        // Always returns null.
        return null;
    }
}
