/*
 * Shows a bottom-of-screen banner saying that a blacklisted device tried to connect, and lets the
 * user open a list view from it. show() builds the banner text from the current MirrorModel user
 * data and starts an inactivity timer. Clicking the banner swaps it for a MirrorUserListsView of
 * type 2 and restarts the timer with a longer limit. Key handling refreshes lastKeyTime, which
 * finishRunnable checks before rescheduling itself. Back and timeout either hide this view or
 * finish the host Activity, depending on disable, so the Context must be an Activity whenever
 * disable is false.
 */
package com.hpplay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.UIUtils;

public class BlackUserController extends RelativeLayout {
    private MirrorUserData mMirrorUserData;
    private Button newUserBtn;
    private Context mContext;
    /**
     * When true, back and timeout only hide this view; when false they finish the Activity.
     */
    private boolean disable = false;
    private boolean isChinese = true;
    private MirrorUserListsView mMirrorUserListsView;
    /**
     * Time of the last key event in ms, or -1 right after the timer is restarted, so the first
     * check never extends the wait.
     */
    private long lastKeyTime = -1;
    /**
     * Inactivity limit in ms: 5000 while the banner shows, 15000 once the list view is open.
     */
    private long finishTime = 5 * 1000;

    public BlackUserController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BlackUserController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackUserController(Context context) {
        this(context, null);
    }

    private void init() {
        this.mContext = getContext();

        isChinese = ResourceUtil.getInstance().isChinese();

        newUserBtn = new Button(mContext);
        newUserBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        newUserBtn.setTextColor(Color.WHITE);
        newUserBtn.setPadding(UIUtils.getRelativeWidth(41), UIUtils.getRelativeWidth(28), UIUtils.getRelativeWidth(41), UIUtils.getRelativeWidth(30));
        newUserBtn.setBackgroundColor(Color.TRANSPARENT);
        newUserBtn.setTextColor(Color.WHITE);
        newUserBtn.setGravity(Gravity.CENTER);
        // Starts hidden; show() makes it visible.
        this.setVisibility(View.GONE);
    }

    /**
     * Prefers the device name and falls back to the MAC when the name is empty or is the text
     * "null" in any letter case.
     */
    public void setMirrorUserData(MirrorUserData muData) {
        this.mMirrorUserData = muData;
        if (mMirrorUserData != null)
            setDeviceName(!TextUtils.isEmpty(mMirrorUserData.getDeviceName()) && !"null".equals(mMirrorUserData.getDeviceName().toLowerCase()) ? mMirrorUserData.getDeviceName() : mMirrorUserData.getDeviceMac());
    }

    private void setDeviceName(String deviceNameIn) {
        if (TextUtils.isEmpty(deviceNameIn))
            return;
        // Wraps the name in parentheses unless it already starts with one, so "TV" is shown as
        // "(TV)".
        if (!deviceNameIn.startsWith("("))
            deviceNameIn = "(" + deviceNameIn + ")";
        if (newUserBtn != null) {
            String prefixText = isChinese ? "有设备" : "";
            String noticeText = isChinese ? "尝试连接，该设备已被加入黑名单，" : " is trying to connect,it's on your blacklist,press";
            String keyText = isChinese ? "\"确认键\"" : "\" enter \"";
            String detailsText = isChinese ? "查看详情" : "on your remote looking for details";
            String str = prefixText + deviceNameIn + noticeText + keyText + detailsText;
            SpannableString ss = new SpannableString(str);
            // Span offsets follow the concatenation order prefixText, name, noticeText, keyText. In
            // English prefixText is empty, so the name span starts at 0.
            ss.setSpan(new CustomVerticalCenterSpan(UIUtils.getRelativeWidth(20), Color.parseColor("#f6a623")), prefixText.length(), prefixText.length() + deviceNameIn.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Colors only the key hint; in English with the name "(TV)", the name covers 0 to 4,
            // noticeText follows, and the hint covers the 9 characters of keyText right after it.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f6a623")), prefixText.length() + deviceNameIn.length() + noticeText.length(), prefixText.length() + deviceNameIn.length() + noticeText.length() + keyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            newUserBtn.setText(ss);

        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Any key, handled or not, counts as activity and pushes the timeout back.
        lastKeyTime = System.currentTimeMillis();
        // Banner case, which applies while no list view is attached; back is consumed on both down
        // and up but acts only on up.
        if (newUserBtn != null && (mMirrorUserListsView == null || mMirrorUserListsView.getParent() == null)) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (disable)
                            dismiss();
                        else
                            ((Activity) mContext).finish();
                    }
                    return true;
            }
        }
        if (mMirrorUserListsView != null && mMirrorUserListsView.getVisibility() == VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // In the list view, back in mode 1 calls changeMode instead of closing
                        // anything.
                        if (mMirrorUserListsView.getMode() == 1) {
                            mMirrorUserListsView.changeMode();
                        } else if (disable)
                            dismiss();
                        else
                            ((Activity) mContext).finish();
                    }
                    return true;
            }
        }

        // All other keys are left for the caller to handle.
        return false;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isShowing() {
        return this.getVisibility() == VISIBLE ? true : false;
    }

    public void show() {
        // Clears any list view added by an earlier click, so only the banner is shown.
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = UIUtils.getRelativeWidth(61);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(newUserBtn, lp);
        newUserBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(mContext, "black_user_bg.png")));
        newUserBtn.requestFocus();
        newUserBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeView(newUserBtn);
                mMirrorUserListsView = new MirrorUserListsView(mContext);
                mMirrorUserListsView.setType(2);
                RelativeLayout.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mMirrorUserListsView, mLayoutParams);
                // Removing the pending runnable first keeps only one timer chain running.
                mHandler.removeCallbacks(finishRunnable);
                lastKeyTime = -1;
                finishTime = 15 * 1000;
                mHandler.postDelayed(finishRunnable, finishTime);
            }
        });
        setMirrorUserData(MirrorModel.getInstance(mContext).getMirrorUserData());
        setVisibility(View.VISIBLE);
        // Same restart as in the click handler, but with the shorter banner limit.
        mHandler.removeCallbacks(finishRunnable);
        lastKeyTime = -1;
        finishTime = 5 * 1000;
        mHandler.postDelayed(finishRunnable, finishTime);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    /**
     * Created during construction, so it posts to the looper of the thread that built the view.
     */
    private Handler mHandler = new Handler();

    // Closes the view (or the activity) once no key was pressed for finishTime
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext == null)
                return;
            // If a key came within the limit, waits out the remainder: with finishTime 5000 and a
            // key 2000 ms ago, it reposts after 3000 ms; a lastKeyTime of -1 always falls through.
            if (System.currentTimeMillis() - lastKeyTime < finishTime) {
                mHandler.postDelayed(this, lastKeyTime + finishTime - System.currentTimeMillis());
                return;
            }
            if (disable)
                dismiss();
            else
                ((Activity) mContext).finish();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending timeout so it cannot hide the view or finish the Activity after
        // detachment.
        if (mHandler != null)
            mHandler.removeCallbacks(finishRunnable);
    }
}
