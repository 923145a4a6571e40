/*
 * Shows one programme of a live channel in the player footer, labelled with its formatted start
 * time followed by the programme name. When focused, the whole item scales up and drops its
 * activated look; when focus leaves, the stored highlight is restored. A click marks it
 * highlighted and writes its position into the play index of the activity-scoped
 * PlayInfoViewModel.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.ChannelProgarmeBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播频道节目项
 */
public class MediaFooterWatchTVItem extends ConstraintLayout  implements IFooterItemView {
    public static final float SCALE_VALUE = 1.08f;

    private static final String TAG = "MediaFooterWatchTVItem";

    private TextView mNameTV, mCornerTV;
    private int mPosition;
    /**
     * Lets handleFocus restore the activated state when focus leaves.
     */
    private boolean mIsHighlight = false;

    public MediaFooterWatchTVItem(Context context) {
        super(context);
        init(context);
    }

    public MediaFooterWatchTVItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaFooterWatchTVItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_footer_watch_tv_item, this, true);
        mNameTV = findViewById(R.id.footer_watch_tv_item_tv);
        mCornerTV  = findViewById(R.id.footer_watch_tv_item_corner_tv);
    }

    public void setChannelProgramBean(ChannelProgarmeBean programBean) {
        if (programBean != null) {
            // Stays empty when the time is missing or unparseable, so the label is then just the
            // programme name.
            String startTime = "";
            try {
                String ds = programBean.startDateTime;
                if (!TextUtils.isEmpty(ds)) {
                    // Removes every "T" so a date-T-time value becomes the 14 digits the parser
                    // expects.
                    String sd = ds.replaceAll("T", "");
                    Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(sd);
                    // Produces month and day with Chinese unit characters, then hour and minute;
                    // the trailing space separates it from the name.
                    startTime = new SimpleDateFormat("MM月dd日 HH:mm ").format(date);
                    startTime = startTime == null ? "" : startTime;
                }
            } catch(Exception e){
                Log.w(TAG, "setChannelProgramBean() time format exception", e);
            }

            String name = startTime + programBean.getProgramName();
            mNameTV.setText(name);
        }
    }

    @Override
    public void setHighlight(boolean isHighlight) {
        mIsHighlight = isHighlight;
        setActivated(mIsHighlight);
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isInterceptFocusSearch(int direction) {
        return false;
    }

    @Override
    public boolean handleFocus(boolean hasFocus) {
        // Scales the whole item, unlike the series item, which scales only its episode number.
        AnimationUtils2.animateScale(this, hasFocus, SCALE_VALUE);
        if (hasFocus) {
            setActivated(false);
        } else {
            setActivated(mIsHighlight);
        }
        return true;
    }

    @Override
    public boolean handleClick() {
        setHighlight(true);
        // The context must be a FragmentActivity; the ViewModel is shared at activity scope with
        // the other footer items.
        PlayInfoViewModel infoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        MutableLiveData<Integer> playLiveData = infoViewModel.getPlayIndex();
        if (playLiveData != null) {
            // Observers of the play index receive this item's position; setValue must be called on
            // the main thread.
            playLiveData.setValue(mPosition);
        }
        return false;
    }
}
