/*
 * Footer row for a home page with three actions: an "all" entry that opens a configured page, a
 * go-to-top action and a search action. setTvCtrl stores the layout and JSON URL that the "all"
 * click later passes to IntentMap, so it must run before that click for the click to have a
 * target. Each click posts an IntValueHolder on the default EventBus. When the stored user_mode
 * preference is 0, each click also records a front-page statistics click whose position string is
 * written into the shared TVApp.baseUrl.
 */
package com.nornezo.tv.page.home.foot;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.view.BaseTemplateView;
import app.events.IntValueHolder;
import sta.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

public class FootView extends BaseTemplateView {

    @BindView(R.id.ll_footer_all)
    LinearLayout llFooterAll;
    @BindView(R.id.all_text)
    TextView allTxt;
    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * layout and jsonUrl stay null until setTvCtrl runs; the "all" click passes them on as they
     * are.
     */
    private Context mContext;
    private String layout;
    private String jsonUrl;

    /**
     * Selectors used only by sendSearchStatistics to pick the position string to report.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_GO_TOP = 1;
    private static final int TYPE_ALL = 2;

    public FootView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FootView(@NonNull Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootView(@NonNull Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Ignores its argument; the footer's content arrives through setTvCtrl or setAllText instead.
     */
    @Override
    public void setData(Object data) {

    }

    /**
     * Shared by all three constructors: inflates foot_view as children of this view, then binds
     * the annotated fields and the click handler, so those fields are null until bind has run.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.foot_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Null or empty text leaves both the label and the row's visibility untouched, and nothing in
     * this class ever hides the row again.
     */
    public void setAllText(String allText) {
        if (!TextUtils.isEmpty(allText)) {
            allTxt.setText(allText);
            llFooterAll.setVisibility(VISIBLE);
        }
    }

    /**
     * text must be non-null, since startsWith is called on it. The "全部" prefix is added only when
     * missing, so "ABC" becomes "全部ABC" while "全部ABC" stays as is and the prefix never doubles.
     */
    public void setTvCtrl(String text, String layout, String jsonUrl) {
        this.layout = layout;
        this.jsonUrl = jsonUrl;
        StringBuilder all = new StringBuilder();
        if (!text.startsWith("全部"))
            all.append("全部");
        all.append(text);
        setAllText(all.toString());
    }


    @OnClick({R.id.ll_footer_all, R.id.ll_footer_top, R.id.ll_footer_search})
    public void onClick(View view) {
        switch (view.getId()) {

            // The event with value 1 is posted before the preference check and before navigation.
            case R.id.ll_footer_all:
                IntValueHolder intValueHolder = new IntValueHolder(1);
                EventBus.getDefault().post(intValueHolder);
                int user_mode = PreferenceHelper.getInt(mContext, null, "user_mode");

                if (user_mode == 0) {
                    sendSearchStatistics(TYPE_ALL);
                }

                IntentMap.startIntent(getContext(), null, layout, jsonUrl);

                break;

            // Focus moves to the placeholder view first. Posting the value 0 event, sending the
            // statistics and hiding the placeholder run in a callback posted 1 ms later on the
            // view's queue, so they happen after this click handler has returned.
            case R.id.ll_footer_top:
                emptyView.setVisibility(VISIBLE);
                emptyView.requestFocus();
                emptyView.postDelayed(() -> {
                    IntValueHolder intValueHolder1 = new IntValueHolder(0);
                    EventBus.getDefault().post(intValueHolder1);
                    int user_mode1 = PreferenceHelper.getInt(mContext, null, "user_mode");
                    if (user_mode1 == 0) {
                        sendSearchStatistics(TYPE_GO_TOP);
                    }
                    emptyView.setVisibility(INVISIBLE);
                }, 1L);

                break;

            // Unlike the other two cases, statistics are sent before the value 2 event is posted.
            // Navigation goes to the fixed "Search_Norm" layout with no JSON URL.
            case R.id.ll_footer_search:
                int user_mode1 = PreferenceHelper.getInt(mContext, null, "user_mode");
                if (user_mode1 == 0) {
                    sendSearchStatistics(TYPE_SEARCH);
                }
                IntValueHolder intValueHolder2 = new IntValueHolder(2);
                EventBus.getDefault().post(intValueHolder2);

                IntentMap.startIntent(getContext(), null, "Search_Norm", null);

                break;
        }
    }

    /**
     * prePositionName is inherited from the base view. Each case writes its position string into
     * the static TVApp.baseUrl before reporting it; for example, a prePositionName of "P" with
     * TYPE_GO_TOP stores "P_返回顶部#0-6". An unknown type reports nothing.
     */
    private void sendSearchStatistics(int type) {
        switch (type) {
            case TYPE_ALL:
                TVApp.baseUrl = prePositionName + "_全部" + prePositionName + "#0-8";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, prePositionName + "_全部综艺#0-8", "");

                break;
            case TYPE_GO_TOP:
                TVApp.baseUrl = prePositionName + "_返回顶部#0-6";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, prePositionName + "_返回顶部" + "#0-6", "");


                break;
            case TYPE_SEARCH:
                TVApp.baseUrl = prePositionName + "_底部搜索#0-7";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, prePositionName + "_底部搜索" + "#0-7", "");
                break;
        }
    }

}
