/*
 * A focusable home-screen tile that shows the latest playback history entry, or a placeholder when
 * there is none. init inflates and binds the layout, sets padding, background and focus scaling,
 * then calls setData(null) so the tile starts empty. setDatas passes the first list entry to
 * setData. setData swaps the icon, switches text and poster visibility, fills the title and
 * progress, and installs a click handler that opens either the entry or the history route and
 * records a statistic. The poster is reloaded on attach and its request is cleared on detach.
 */
package com.nornezo.tv.page.home.recommend;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.List;

public class HomeRecHisView extends ConstraintLayout implements View.OnFocusChangeListener {

    @BindView(R.id.his_right_img)
    ImageView hisRightImg;
    @BindView(R.id.his_img)
    ImageView hisImg;
    @BindView(R.id.left_his_title)
    TextView leftHistitle;
    @BindView(R.id.left_his_pro)
    TextView leftHisPro;

    /**
     * Prefix for the click statistics tag. It stays empty unless setPrePositionName runs before a
     * click.
     */
    protected String prePositionName = "";

    private DBHistory dbHistory;

    public HomeRecHisView(Context context) {
        super(context);
        init(context);
    }

    public HomeRecHisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeRecHisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_rec_his, this, true);
        ButterKnife.bind(this);
        int dp = getContext().getResources().getDimensionPixelSize(R.dimen.d_1dp);
        // The bottom padding is 2 raw pixels, while the other sides are 1dp.
        setPadding(dp, dp, dp, 2);
        setBackgroundResource(R.drawable.sel_home_history_bg);
        setOnFocusChangeListener(this);
        setData(null);
    }

    public void setDatas(List<DBHistory> list) {
        // Only the first entry is shown, and a null or empty list gives the empty state.
        setData(list == null || list.isEmpty() ? null : list.get(0));
    }

    public void setData(final DBHistory dbHistory) {
        this.dbHistory = dbHistory;
        //不存在播放历史
        if (dbHistory == null) {
            GlideImageLoader.with(hisImg).load(R.drawable.ic_home_rec_nohis).into(hisImg);
            updateVisible(INVISIBLE);
        } else {
            GlideImageLoader.with(hisImg).load(R.drawable.ic_home_rec_his).into(hisImg);
            updateVisible(VISIBLE);
            updateDB(dbHistory);
        }
        // Each setData call replaces the listener, and the lambda captures this call's argument,
        // so a click acts on the most recently set entry.
        setOnClickListener(v -> {
            if (dbHistory != null) {
                IntentMap.startIntent(getContext(), null, dbHistory.layoutCode, dbHistory.detailUrl);
                // This writes a global shared through TVApp, e.g. prePositionName "Home" gives
                // "Home_Banner#3-1".
                TVApp.baseUrl = prePositionName + "_Banner#3-1";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, dbHistory.programName, "");
            } else {
                // With no entry, the route code "History_norm" is started with no URL.
                IntentMap.startIntent(getContext(), null, "History_norm", null);
                TVApp.baseUrl = prePositionName + "_Banner#3-1";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, "", "");
            }
        });
    }

    private void updateVisible(int visible) {
        leftHistitle.setVisibility(visible);
        leftHisPro.setVisibility(visible);
        hisRightImg.setVisibility(visible);
    }


    private void updateDB(DBHistory dbHistory) {
        leftHistitle.setText(dbHistory.programName);
        GlideImageHelper.loadUrlImage(dbHistory.programPicH, hisRightImg);
        // Stays 1 when either time is zero or negative.
        int watchPer = 1;
        if (dbHistory.lastPlayTime > 0 && dbHistory.duration > 0) {
            // Multiplying before dividing keeps the percentage precise, e.g. lastPlayTime 300 and
            // duration 1200 give 25.
            watchPer = (int) (dbHistory.lastPlayTime * 100 / dbHistory.duration);
            if (watchPer < 1) watchPer = 1; //最少显示1%
        }

        // showType 1 or 2 shows only the percentage, and 3 adds the episode, with episode 0 shown
        // as 1. Any other type leaves the previous progress text in place.
        if (dbHistory.showType == 1 || dbHistory.showType == 2) {
            leftHisPro.setText("观看至" + watchPer + "%");
        } else if (dbHistory.showType == 3) {
            leftHisPro.setText("观看至第" + (dbHistory.curSeries == 0 ? 1 : dbHistory.curSeries) + "集  " + watchPer + "%");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScale(v, hasFocus, 1.06F, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dbHistory != null) {
            GlideImageHelper.loadUrlImage(dbHistory.programPicH, hisRightImg);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Requires an Activity context; the request is not cleared while the Activity is
        // finishing.
        if (getContext() !=null && !((Activity)getContext()).isFinishing()){
            GlideImageLoader.with(hisRightImg).clear(hisRightImg);
        }
        super.onDetachedFromWindow();
    }

    public void setPrePositionName(String prePositionName) {
        this.prePositionName = prePositionName;
    }
}
