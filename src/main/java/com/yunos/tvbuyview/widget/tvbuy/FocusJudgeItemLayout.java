/*
 * Item layout that implements FocusJudge by returning its resize-login view, looked up once after
 * inflation, only while that view is visible; it also answers false to the base class's isScale.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.widget.VItemFocusLayout;

public class FocusJudgeItemLayout extends VItemFocusLayout implements FocusJudge {

    private View loginResizeView;

    public FocusJudgeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FocusJudgeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusJudgeItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // The lookup runs once the children are inflated. If the id is absent, the field stays
        // null and getLogoutView returns null.
        loginResizeView = findViewById(R.id.tv_taobao_resize_login);
        super.onFinishInflate();
    }

    @Override
    public boolean isScale() {
        return false;
    }

    @Override
    public View getLogoutView() {
        // Returns null while the view is hidden or gone, so callers must handle a missing logout
        // view.
        if (loginResizeView != null && loginResizeView.getVisibility() == VISIBLE) {
            return loginResizeView;
        }
        return null;
    }
}
