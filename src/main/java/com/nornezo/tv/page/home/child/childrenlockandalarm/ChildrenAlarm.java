/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the D-pad picks a watch
 * limit of off, 30, 45 or 60 minutes. Rows, labels and icons share one index from 0 to 3, and
 * getTime also turns that index into seconds. Focus restyles the rows, and a centre press saves
 * the limit through the ChildrenAlarmTimeCount singleton and starts or stops
 * ChildrenAlarmNotificationReceiver. onCreate must run before key handling, since it binds the
 * views, fills the lists and restores the saved choice. init restarts the service from saved
 * values without showing anything.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.util.AnimationUtils2;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenAlarm extends Dialog implements DialogInterface.OnKeyListener, View.OnFocusChangeListener, Serializable {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_close)
    RelativeLayout rlClose;
    @BindView(R.id.rl_thirty)
    RelativeLayout rlThirty;
    @BindView(R.id.rl_forty_five)
    RelativeLayout rlFortyFive;
    @BindView(R.id.rl_sixty)
    RelativeLayout rlSixty;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_thirty)
    TextView tvThirty;
    @BindView(R.id.tv_forty_five)
    TextView tvFortyFive;
    @BindView(R.id.tv_sixty)
    TextView tvSixty;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_thirty)
    ImageView ivThirty;
    @BindView(R.id.iv_forty_five)
    ImageView ivFortyFive;
    @BindView(R.id.iv_sixty)
    ImageView ivSixty;
    /**
     * Rows in the fixed order off, 30, 45, 60 minutes; textViews and imageViews use the same
     * order, so one index addresses all three lists.
     */
    private ArrayList<RelativeLayout> layouts = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private Context mContext;
    private View rootView;
    /**
     * Row the D-pad is on, kept within 0 to 3 by onKey.
     */
    private int currentIndex;
    private Intent intent;
    private final int ID = 666666;
    /**
     * When true, the next changeStyle call draws selection icons and records the choice instead of
     * applying focus styling, then clears this flag.
     */
    private boolean isInit;
    /**
     * Last committed row; a centre press on this same row does not restart the service.
     */
    private int currentSelected;
    private static String mills = "";

    public ChildrenAlarm(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.widget_layout_children_alarm);
        // Must come before initView, because addLayouts copies these bound fields into the lists
        // and they are null before binding.
        ButterKnife.bind(this);
        initView(mContext);
    }

    public void initView(Context context) {
        mContext = context;
        rootView = getWindow().getDecorView().findViewById(R.id.rl_root);
        initData();
        initEvent();
        initAlarm();
    }

    /**
     * Maps the saved limit back to a row: 1800, 2700 and 3600 seconds give rows 1, 2 and 3,
     * matching getTime. With isInit set, changeStyle marks that row's icon and stores its index,
     * and the focus that follows gets normal focus styling. Any other value, including empty,
     * selects nothing.
     */
    private void initAlarm() {
        String mills = ChildrenAlarmTimeCount.getInstance().getConfigSaveTime(mContext);
        if (!TextUtils.isEmpty(mills) && layouts != null && layouts.size() > 0) {
            if (mills.equals("1800")) {
                isInit = true;
                changeStyle(layouts.get(1), isInit);
                layouts.get(1).requestFocus();
            } else if (mills.equals("2700")) {
                isInit = true;
                changeStyle(layouts.get(2), isInit);
                layouts.get(2).requestFocus();
            } else if (mills.equals("3600")) {
                isInit = true;
                changeStyle(layouts.get(3), isInit);
                layouts.get(3).requestFocus();
            }
        }
    }

    /**
     * Restores a running alarm: the saved watched time goes back into the counter and the service
     * restarts with the saved limit; without a saved limit nothing happens.
     */
    public void init() {
        String mills = ChildrenAlarmTimeCount.getInstance().getConfigSaveTime(mContext);
        long alreadyWatch = ChildrenAlarmTimeCount.getInstance().getConfigSaveWatchTime(mContext);
        if (!TextUtils.isEmpty(mills)) {
            ChildrenAlarmTimeCount.getInstance().setTime(alreadyWatch);
            startServices(Long.parseLong(mills));
        }
    }

    private void initEvent() {
        rlClose.setOnFocusChangeListener(this);
        rlThirty.setOnFocusChangeListener(this);
        rlFortyFive.setOnFocusChangeListener(this);
        rlSixty.setOnFocusChangeListener(this);
        setOnKeyListener(this);
    }

    private void initData() {
        addLayouts();
    }

    /**
     * Each list is cleared first, so a repeated initView does not append duplicates and shift the
     * shared indexes.
     */
    private void addLayouts() {
        if (layouts != null) {
            if (layouts.size() > 0) layouts.clear();
            layouts.add(rlClose);
            layouts.add(rlThirty);
            layouts.add(rlFortyFive);
            layouts.add(rlSixty);
        }

        if (textViews != null) {
            if (textViews.size() > 0) textViews.clear();
            textViews.add(tvClose);
            textViews.add(tvThirty);
            textViews.add(tvFortyFive);
            textViews.add(tvSixty);
        }

        if (imageViews != null) {
            if (imageViews.size() > 0) imageViews.clear();
            imageViews.add(ivClose);
            imageViews.add(ivThirty);
            imageViews.add(ivFortyFive);
            imageViews.add(ivSixty);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && layouts != null && layouts.contains(v)) {
            changeStyle(v, isInit);
        }
    }


    /**
     * Works in two modes over all rows. With isInit true it commits: the matching row gets the
     * filled icon, the others the empty one, and its index becomes both currentSelected and
     * currentIndex. Otherwise it shows focus: label colour and background change, the focused row
     * scales to 1.1 and the rest to 1.0.
     */
    private void changeStyle(View view, boolean isInit) {
        for (RelativeLayout layout : layouts) {
            int index = layouts.indexOf(layout);
            if (layout == view) {
                if (isInit) {
                    imageViews.get(index).setImageResource(R.drawable.icon_alarm_selected);
                    currentSelected = layouts.indexOf(layout);
                    currentIndex = layouts.indexOf(layout);
                } else {
                    textViews.get(index).setTextColor(Color.parseColor("#301609"));
                    layout.setBackgroundResource(R.drawable.shape_alarm_selected);
                    AnimationUtils2.animateScale(layout, true, 1.1F);
                }
            } else {
                if (isInit) {
                    imageViews.get(index).setImageResource(R.drawable.shape_circle_alarm_unselcted);
                } else {
                    textViews.get(index).setTextColor(Color.parseColor("#ffffff"));
                    layout.setBackgroundResource(R.drawable.shape_alarm_unselected);
                    AnimationUtils2.animateScale(layout, false, 1.0F);
                }
            }
        }

        if (isInit) {
            this.isInit = false;
        }
    }



    /**
     * The -1 from the off row becomes a stop; any other value is saved as seconds text and the
     * service is started. Example: row 2 gives 2700, saved as "2700", which initAlarm maps back to
     * row 2. A failing startService is only printed.
     */
    private void startServices(long times) {
        if (times != -1) {
            //开启定时服务
            ChildrenAlarmTimeCount.getInstance().setOPEN(true);
            ChildrenAlarmTimeCount.getInstance().saveConfigTime(mContext,times + "");
            intent = new Intent(mContext, ChildrenAlarmNotificationReceiver.class);
            try {
                mContext.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopServices();
        }
    }

    /**
     * stopService needs an Intent naming the service, so one is built if none exists; the empty
     * saved limit is what makes initAlarm and init treat the alarm as off.
     */
    private void stopServices() {
        if (intent == null) {
            intent = new Intent(mContext, ChildrenAlarmNotificationReceiver.class);
        }
        //停止定时服务
        ChildrenAlarmTimeCount.getInstance().saveConfigTime(mContext,"");
        ChildrenAlarmTimeCount.getInstance().setOPEN(false);
        try {
            mContext.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the row to seconds: 0 gives -1 for off, 1 gives 1800, 2 gives 2700, 3 gives 3600,
     * and any other index gives -1.
     */
    private long getTime() {
        if (currentIndex == 0) {
            return -1;
        } else if (currentIndex == 1) {
            return 30 * 60;
        } else if (currentIndex == 2) {
            return 45 * 60;
        } else if (currentIndex == 3) {
            return 60 * 60;
        }
        return -1;
    }


    /**
     * Back toggles through showDialog, which dismisses the visible dialog. Up and down move
     * currentIndex and focus that row, stopping at either end. Centre on the off row stops the
     * service; on a row other than the committed one it saves or clears the limit and moves the
     * icons. Example: with row 1 committed, one down press followed by centre calls
     * startServices(2700).
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        showDialog();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (layouts != null && layouts.size() > 0 && currentIndex > 0) {
                            currentIndex--;
                            layouts.get(currentIndex).requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (layouts != null && layouts.size() > 0) {
                            if (currentIndex < layouts.size() - 1) {
                                currentIndex++;
                                layouts.get(currentIndex).requestFocus();
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:

                        if (layouts != null && layouts.size() > 0 && currentIndex >= 0 && currentIndex < layouts.size()) {
                            if (getTime() == -1) {
                                stopServices();
                            }
                            if (currentSelected != currentIndex) {
                                startServices(getTime());
                                isInit = true;
                                changeStyle(layouts.get(currentIndex), isInit);
                                return true;
                            }
                        }

                        break;
                }
            }
        }
        // Keys not handled above, key-up events included, are still consumed while the dialog is
        // visible.
        return isShowing();
    }



    /**
     * Toggles visibility. The dialog is shown as non-cancelable, so back and outside touches do
     * not cancel it; the window then sits at the bottom, full width, wrapping its content with no
     * padding.
     */
    public void showDialog() {

        if (this.isShowing()) {
            this.dismiss();

        } else {
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            show();
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;    //使对话框显示在屏幕底部
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(lp);
        }

    }



    /**
     * Clears the open flag and zeroes the watched time both in the counter and in saved config.
     */
    public void resetWatchTime() {
        ChildrenAlarmTimeCount.getInstance().setOPEN(false);
        ChildrenAlarmTimeCount.getInstance().setTime(0);
        ChildrenAlarmTimeCount.getInstance().saveConfigWatchTime(mContext,0L);
    }

    /**
     * Full teardown: stops the service, clears the saved limit and the date record the receiver
     * uses for daily reminders, and zeroes the watched time.
     */
    public void releaseAlarm() {
        stopServices();
        ChildrenAlarmTimeCount.getInstance().saveConfigDate(mContext,"");
        resetWatchTime();
    }

}
