package com.nornezo.cs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 帮助中心（设置页的“帮助中心”）：遥控器的用法
 */
public class ActivityHelpCenter extends ActivityBase {

    static final String TITLE = "帮助中心";
    static final String[] ITEMS = {
            "方向键：移动焦点，切换栏目与节目。",
            "确认键：打开所选节目或按钮。",
            "返回键：返回上一页。"
    };

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFocusable(true);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (48 * density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(TITLE);
        title.setTextColor(Color.WHITE);
        title.setTextSize(30);
        content.addView(title);
        for (String item : ITEMS) {
            TextView line = new TextView(this);
            line.setText(item);
            line.setTextColor(Color.WHITE);
            line.setTextSize(22);
            line.setPadding(0, (int) (18 * density), 0, 0);
            content.addView(line);
        }
        scrollView.addView(content);
        setContentView(scrollView);
        scrollView.requestFocus();
    }

    @Override
    public void reTry(int retryCode) {
    }
}
