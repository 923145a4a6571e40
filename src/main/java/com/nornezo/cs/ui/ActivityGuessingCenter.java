package com.nornezo.cs.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

/**
 * 竞猜中心（布局编码Guessing_center）：竞猜首页以pageIndex打开，0为竞猜记录，1为金币充值；
 * 左右键在两页之间切换
 */
public class ActivityGuessingCenter extends ActivityBase {

    public static final String PAGE_INDEX = "pageIndex";
    private static final int[] PAGES = {R.string.guessing_record, R.string.coin_recharge};

    private final TextView[] tabs = new TextView[PAGES.length];
    private TextView pageTitle;
    private int pageIndex;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PAGES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(PAGES[i]);
            tab.setFocusableInTouchMode(true);
            tab.setPadding(40, 20, 40, 20);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showPage(index);
                    }
                }
            });
            tabs[i] = tab;
            tabBar.addView(tab);
        }
        root.addView(tabBar);
        pageTitle = new TextView(this);
        pageTitle.setGravity(Gravity.CENTER);
        root.addView(pageTitle);
        setContentView(root);

        int index = getIntent().getIntExtra(PAGE_INDEX, 0);
        showPage(index >= 0 && index < PAGES.length ? index : 0);
        tabs[pageIndex].requestFocus();
    }

    private void showPage(int index) {
        pageIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        pageTitle.setText(PAGES[index]);
    }

    @Override
    public void reTry(int retryCode) {
    }
}
