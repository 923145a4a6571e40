/*
 * Builds the help page entirely in code: one white title inside a vertical layout, wrapped in a
 * scroll view that takes focus so the remote can scroll it.
 */
package com.nornezo.cs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

/**
 * 帮助中心（设置页的“帮助中心”）
 */
public class ActivityHelpCenter extends ActivityBase {

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFocusable(true);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is 48 dp converted to pixels. At density 2.0 that is 96 px on every side.
        int padding = (int) (48 * density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.helping_center);
        title.setTextColor(Color.WHITE);
        title.setTextSize(30);
        content.addView(title);
        scrollView.addView(content);
        setContentView(scrollView);
        scrollView.requestFocus();
    }

    /**
     * This is a no-op because the page loads nothing that could be retried.
     */
    @Override
    public void reTry(int retryCode) {
    }
}
