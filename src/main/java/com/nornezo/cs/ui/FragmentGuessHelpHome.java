/*
 * Returns one focusable white title, showing the help-center string, as the whole view. Being
 * focusable gives the remote a focus target on this page.
 */
package com.nornezo.cs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

/**
 * 竞猜帮助的首页（ActivityGuessHelp 显示它）
 */
public class FragmentGuessHelpHome extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.helping_center);
        title.setTextColor(Color.WHITE);
        title.setFocusable(true);
        return title;
    }
}
