package com.nornezo.cs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 竞猜帮助的首页：竞猜的玩法说明（与竞猜首页、竞猜详情、竞猜中心的流程一致）
 */
public class FragmentGuessHelpHome extends Fragment {

    static final String TITLE = "竞猜帮助";
    static final String[] ITEMS = {
            "1. 在竞猜首页选择一场比赛，进入竞猜详情。",
            "2. 选择竞猜项，投入金币下注；金币不足时可在竞猜中心充值。",
            "3. 比赛结束后按结果结算，猜中可得金币。",
            "4. 在竞猜中心的竞猜记录中查看每一次竞猜及其结果。"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setFocusable(true);
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (40 * density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setText(TITLE);
        title.setTextColor(Color.WHITE);
        title.setTextSize(28);
        content.addView(title);
        for (String item : ITEMS) {
            TextView line = new TextView(inflater.getContext());
            line.setText(item);
            line.setTextColor(Color.WHITE);
            line.setTextSize(20);
            line.setPadding(0, (int) (16 * density), 0, 0);
            content.addView(line);
        }
        scrollView.addView(content);
        return scrollView;
    }
}
