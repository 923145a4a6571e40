/*
 * Main-page tab bar that adds a one-time hint about quick tab switching on top of TVTabLayout's
 * focus handling. Its focusSearch counts left/right presses while a 1.5 s window opened by
 * armFastSwitch is active, and shows the hint on the fourth press. resetRunnable closes the
 * window; moving in any other direction resets the count and cancels the hint toast.
 */
package com.nornezo.tv.lib.tabbar;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.tv.R;
import com.nornezo.tv.util.ToastManager;

import sta.util.PreferenceHelper;

/**
 * 主页的tabs（栏）
 */
public class MainPageTVTabLayout extends TVTabLayout {

    private boolean fastSwitchArmed = false; //是否激活快速切换tabs功能
    private int keyPressCount = 0;  //按键计数
    private boolean tipShown = false; //是否显示过tips

    public MainPageTVTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPageTVTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {

        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {

            // Trace: presses one to four within 1.5 s of the first give counts 1, 2, 3 and 4, and
            // the fourth exceeds 3, so the tip is shown.
            if (keyPressCount == 0)
                armFastSwitch();

            keyPressCount++;

            if (keyPressCount > 3 && fastSwitchArmed)
                showFastSwitchTips();

            else if (!fastSwitchArmed) {
                // Once the window has lapsed, the next left/right press re-arms and restarts the
                // count at zero, so that press itself is not counted.
                armFastSwitch();
            }
        } else {
            keyPressCount = 0;
            if (tipShown)
                ToastManager.getInstance().cancel(); //移动到其他方向后，取消Toast显示
        }
        // Counting only observes the key; the focus move itself is still decided by TVTabLayout.
        return super.focusSearch(focused, direction);
    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            fastSwitchArmed = false; //超时没有操作,关闭快速切换
        }
    };

    private void armFastSwitch() {
        keyPressCount = 0;
        fastSwitchArmed = true; //再次激活
        // Removing first leaves a single pending reset, so the window always closes 1.5 s after
        // the latest arming.
        removeCallbacks(resetRunnable);
        postDelayed(resetRunnable, 1500); //延迟1.5s 关激活
    }

    private void showFastSwitchTips() {
        int showTips = PreferenceHelper.getInt(getContext(), null, "Fast_Tabs_Tips");
        // Any stored value other than 0 lets the tip show; writing 0 next makes it appear at most
        // once.
        if(showTips == 0)return;
        tipShown = true;
        PreferenceHelper.put(getContext(), null, "Fast_Tabs_Tips", 0);
        SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.fast_Switch_Tab_Tips));
        // Characters 2 to 4 of the string are colored, and setText keeps that styling in the
        // toast.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28)), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Toast toast = Toast.makeText(getContext(), style.toString(), Toast.LENGTH_LONG);
        toast.setText(style);
        ToastManager.getInstance().showFor(toast, 5000);
    }
}
