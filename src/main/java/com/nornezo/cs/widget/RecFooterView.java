/*
 * Builds a vertical column: an optional hint text, then one focusable back-to-top text view. A
 * click records a column click with the cache key, the label and the tab index, then asks the page
 * view to scroll to the top.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cs.mvp.IView.IMainMVPView;
import com.nornezo.statistics.WasuStatistics;

/**
 * 首页栏目列表的页脚：“回到顶部”让栏目页回到顶部（焦点回到导航栏）；showMore时其上显示栏目给的提示文字
 */
public class RecFooterView extends LinearLayout implements View.OnClickListener {

    /**
     * Also sent as the label with the click statistics.
     */
    private static final String BACK_TO_TOP = "回到顶部";

    private final IMainMVPView parentView;
    private final int tabIndex;
    private final String cacheKey;
    private final TextView topButton;

    public RecFooterView(Context context, IMainMVPView parentView, String moreText, int tabIndex, String cacheKey) {
        this(context, parentView, moreText, tabIndex, cacheKey, false);
    }

    public RecFooterView(Context context, IMainMVPView parentView, String moreText, int tabIndex, String cacheKey,
                         boolean showMore) {
        super(context);
        this.parentView = parentView;
        this.tabIndex = tabIndex;
        this.cacheKey = cacheKey;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The hint is added only when showMore is true and the text is non-empty; it sits above
        // the button.
        if (showMore && !TextUtils.isEmpty(moreText)) {
            TextView more = new TextView(context);
            more.setText(moreText);
            addView(more);
        }
        topButton = new TextView(context);
        topButton.setText(BACK_TO_TOP);
        topButton.setGravity(Gravity.CENTER);
        topButton.setFocusable(true);
        // Raw pixels, not dp.
        topButton.setPadding(30, 12, 30, 12);
        topButton.setOnClickListener(this);
        addView(topButton);
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a null cache key into the text "null" rather than throwing.
        WasuStatistics.getInstance().columnClick(String.valueOf(cacheKey), BACK_TO_TOP, String.valueOf(tabIndex));
        if (parentView != null) {
            parentView.scrollToTop();
        }
    }
}
