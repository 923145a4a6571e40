/*
 * Click listener that drops repeat clicks: a click reaches onValidClick only when more than 2000
 * ms have passed since the last accepted click. At exactly 2000 ms or sooner it is logged and
 * ignored.
 */
package com.zalriria.tvgame.listener;

import android.view.View;

import com.zalriria.tvgame.utils.TvGameLog;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            onValidClick(v);
        } else {
            TvGameLog.w("NoDoubleListener", "点击过快");
        }
    }

    protected abstract void onValidClick(View v);

}
