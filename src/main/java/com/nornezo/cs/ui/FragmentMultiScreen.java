/*
 * Builds a vertical list in code: one line shows the saved cast name, and each preset name gets
 * its own focusable row below it. Clicking a row saves that name under KEY_DEVICE_NAME and
 * broadcasts it with the extra "NEW_NAME". It then rereads storage, so the top line always shows
 * what is stored, or DEFAULT_DEVICE_NAME when nothing has been saved yet.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cs.utils.SharedPreferencesUtils;

/**
 * 个人中心的“投屏设置”页：选择手机投屏时看到的电视名称。名称存为设置项device_name（投屏服务AirPlayService
 * 启动时读取），并以广播CHANGE_SERVICE_NAME告诉正在运行的投屏服务立即改名
 */
public class FragmentMultiScreen extends Fragment {

    public static final String KEY_DEVICE_NAME = "device_name";
    static final String ACTION_CHANGE_SERVICE_NAME = "com.hpplay.jartest.CHANGE_SERVICE_NAME";
    static final String DEFAULT_DEVICE_NAME = "客厅的电视投屏";
    /**
     * The default is the first entry, so the fallback shown on the top line always matches the
     * first row.
     */
    static final String[] DEVICE_NAMES = {DEFAULT_DEVICE_NAME, "卧室的电视投屏", "书房的电视投屏", "儿童房的电视投屏"};

    /**
     * Created in onCreateView, and showDeviceName writes to it, so setDeviceName may only run
     * after the view has been built.
     */
    private TextView currentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Sizes are given in dp and multiplied by the screen density; for example, 40 dp at
        // density 2.0 gives 80 px of left and top padding.
        root.setPadding((int) (40 * density), (int) (40 * density), 0, 0);
        currentView = new TextView(inflater.getContext());
        currentView.setTextColor(Color.WHITE);
        root.addView(currentView);
        for (final String name : DEVICE_NAMES) {
            TextView item = new TextView(inflater.getContext());
            item.setText(name);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setFocusable(true);
            item.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            // When a row gains focus it turns amber with black text, and when it loses focus it
            // goes back to transparent with white text, which shows where the remote's focus is.
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setBackgroundColor(hasFocus ? Color.rgb(255, 202, 40) : Color.TRANSPARENT);
                    ((TextView) v).setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // name is the final loop variable, so each row's listener keeps its own
                    // preset.
                    setDeviceName(name);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (300 * density), (int) (48 * density));
            lp.topMargin = (int) (12 * density);
            root.addView(item, lp);
        }
        // Fills the top line from any earlier saved value before the view is returned.
        showDeviceName();
        return root;
    }

    /** 保存电视名称并通知投屏服务改名 */
    void setDeviceName(String name) {
        SharedPreferencesUtils.newInstance().put(KEY_DEVICE_NAME, name);
        // The broadcast carries the new name itself, so a receiver does not need to read the
        // stored setting.
        getActivity().sendBroadcast(new Intent(ACTION_CHANGE_SERVICE_NAME).putExtra("NEW_NAME", name));
        showDeviceName();
    }

    private void showDeviceName() {
        currentView.setText("投屏名称：" + SharedPreferencesUtils.newInstance().getString(KEY_DEVICE_NAME, DEFAULT_DEVICE_NAME));
    }
}
