/*
 * Small-screen overlay that shows the loading, buffering, paywall, finished and error states of
 * playback. While attached, it observes the loading status LiveData of PlayInfoViewModel, scoped
 * to the fragment from setFragment or else to the hosting FragmentActivity. For each status,
 * showStatus rebuilds the children from that status's layout. During buffering, a runnable that
 * reposts itself refreshes a download speed from TrafficStats every second. Error, finish and
 * paywall states move VideoViewModel out of full screen and reset its progress to 0, and detaching
 * the bound anchor view hides the overlay.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.tools.Tools;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;

import java.util.List;

/**
 * 播放失败显示一些播放的错误信息只用于小屏
 */
public class LoadingViewSmall extends LinearLayout {

    /**
     * Video view whose detachment hides this overlay; set through bindAnchorView.
     */
    private View mAnchorVideoView;

    /**
     * Statuses delivered by the loading status LiveData; in showStatus, IDLE only clears the
     * children and leaves visibility as it is.
     */
    public static enum LOADING_STATUS {
        IDLE, LOADING, BUFFERING, PLAYING, TRY_END, VIP_FREE, FINISH, ERROR
    }

    /**
     * Last status shown. showStatus compares against it to skip repeats, and update and
     * onDetachedFromWindow reset it to IDLE so that any status other than IDLE is rebuilt next
     * time.
     */
    private LOADING_STATUS mCurrentLoadingStatus = LOADING_STATUS.IDLE;

    /**
     * Background for every status except BUFFERING, which gets a transparent background instead.
     */
    private Drawable mBackground;
    /**
     * Lifecycle owner and view-model scope when set; it must be set before the view is attached
     * for the observer to use it.
     */
    private Fragment mFragment;
    /**
     * Hides the overlay when the anchor video view leaves the window; attaching does nothing.
     */
    private View.OnAttachStateChangeListener mAnhorAttachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            setVisibility(GONE);
        }
    };

    /**
     * A null status clears the children but keeps mCurrentLoadingStatus, so a later repeat of that
     * same status is still skipped by showStatus.
     */
    private Observer<LOADING_STATUS> mObserver = status -> {
        if (status != null) {
            showStatus(status);
        } else {
            removeAllViews();
        }
    };

    /**
     * Format pattern from resources, filled with the kilobytes received since the previous sample.
     */
    private String mBufferSpeedTips;
    /**
     * Device-wide received bytes at the previous sample; 0 means there is no baseline yet, so the
     * next sample reports 0.
     */
    private long mTotalRXBytes;
    /**
     * Speed label from the buffering layout; null until buffering is first shown.
     */
    private TextView mNetTrafficTips;

    public LoadingViewSmall(Context context) {
        super(context);
        init();
    }

    public LoadingViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The context must be a FragmentActivity because the view-model lookups and the observer
        // cast it when no fragment is set; any other context fails at construction.
        if (!(getContext() instanceof FragmentActivity)) {
            throw new IllegalStateException("需要context为FragmentActivity或者Fragment！！");
        }
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_playing);
        mBufferSpeedTips = getContext().getString(R.string.buffer_speed_tips);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Returns the PlayInfoViewModel scoped to mFragment if set, else to the activity, so
     * setFragment changes which instance is read.
     */
    private PlayInfoViewModel getPlayInfoViewModel() {
        if (mFragment != null) {
            return ViewModelProviders.of(mFragment).get(PlayInfoViewModel.class);
        } else {
            return ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        }
    }

    private VideoViewModel getVideoViewModel() {
        if (mFragment != null) {
            return ViewModelProviders.of(mFragment).get(VideoViewModel.class);
        } else {
            return ViewModelProviders.of((FragmentActivity) getContext()).get(VideoViewModel.class);
        }
    }

    /**
     * Moves the detach listener from the previous anchor to the new one; anchor must not be null.
     */
    public void bindAnchorView(View anchor) {
        if (mAnchorVideoView != null) {
            mAnchorVideoView.removeOnAttachStateChangeListener(mAnhorAttachStateListener);
        }
        mAnchorVideoView = anchor;
        mAnchorVideoView.addOnAttachStateChangeListener(mAnhorAttachStateListener);
    }

    /**
     * Places the overlay over a rectangle through margins and size, so the parent must use
     * FrameLayout.LayoutParams or the cast throws. For example, Rect(100, 50, 740, 410) gives
     * margins 100 and 50 and a 640 x 360 size.
     */
    public void updateSize(Rect rect) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        setLayoutParams(layoutParams);
    }

    private void attachStatusError(BasePlayInfo basePlayInfo) {
        setVisibility(VISIBLE);

        // Inflates into this view; showStatus has already removed the previous children, so only
        // one status layout is present.
        LayoutInflater.from(getContext()).inflate(R.layout.loading_small_error, this, true);
        TextView error = findViewById(R.id.loading_errer);
        error.setText(basePlayInfo.errorString);
        TextView tips = findViewById(R.id.loading_tips);
        tips.setText(basePlayInfo.errorTips);

        tryGoToSmall();
    }

    private void attachFinish(BasePlayInfo basePlayInfo) {
        setVisibility(VISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.loading_small_finish, this, true);
        tryGoToSmall();
    }

    private void attachStatusVip(BasePlayInfo basePlayInfo) {
        setVisibility(VISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.loading_small_vip, this, true);
        // Reads the status that showStatus stored just before calling, so TRY_END and VIP_FREE
        // share one layout and differ only in the title.
        if (mCurrentLoadingStatus == LOADING_STATUS.TRY_END) {
            TextView titleTv = findViewById(R.id.loading_title);
            titleTv.setText(R.string.tips_play_try_end);
        } else {
            TextView titleTv = findViewById(R.id.loading_title);
            titleTv.setText(R.string.tips_play_only_vip);
        }
        tryGoToSmall();
    }

    /**
     * Builds the buffering title. For assetType 3 it looks up the play index (0 if unset) in the
     * series list, with N as the episode of that item. useType 2 gives "第N集预告", useType 3 gives
     * "花絮" plus Tools.getDeailEpisode(N), and any other useType gives "第N集".
     */
    private String getLoadingTitle(BasePlayInfo basePlayInfo) {
        if (basePlayInfo.assetType == 3) {
            Integer index = getPlayInfoViewModel().getPlayIndex().getValue();
            if (index == null) {
                index = 0;
            }
            List<DetailSpecialBean> list = getPlayInfoViewModel().getSeriseList().getValue();
            // With no list, or a list too short for the index, the title comes from the index
            // alone. An index of 10000 or more gives 花絮 with index - 9999 (10002 gives 3);
            // otherwise index + 1 is used (0 gives 第1集). A null item at a valid index falls
            // through to the title fields below.
            if (list != null && list.size() > index) {
                if (list.get(index) != null) {
                    if (list.get(index).useType == 2) {
                        return "第" + list.get(index).episode + "集预告";
                    } else if (list.get(index).useType == 3) {
                        return "花絮" + Tools.getDeailEpisode(list.get(index).episode);
                    } else {
                        return "第" + list.get(index).episode + "集";
                    }
                }
            } else {
                if (index >= 10000) {
                    return "花絮" + Tools.getDeailEpisode(index - 9999);
                }
                return "第" + (index + 1) + "集";
            }
        }
        // Otherwise uses the play info title, then the detail title, then an empty string.
        if (!TextUtils.isEmpty(basePlayInfo.title)) {
            return basePlayInfo.title;
        } else if (basePlayInfo.detail != null) {
            return basePlayInfo.detail.title;
        }
        return "";
    }

    private void attachStatusBuffering(BasePlayInfo basePlayInfo) {
        // In full screen the visibility is left unchanged; the layout is still inflated, but the
        // speed runnable stops on its first tick unless the view is VISIBLE.
        if (getVideoViewModel().getScreenState().getValue() != VideoViewModel.ScreenState.FULL) {
            setVisibility(VISIBLE);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.loading_small_buffering, this, true);

        mNetTrafficTips = findViewById(R.id.loading_speed);
        TextView titleTv = findViewById(R.id.loading_title);
        titleTv.setText(getLoadingTitle(basePlayInfo));
        // Takes the baseline sample, so the first update a second later reports the bytes received
        // since now.
        mTotalRXBytes = TrafficStats.getTotalRxBytes();
        postDelayed(mSpeedUpdateRunnable, 1000);
        // When the speed label leaves the window, for example when removeAllViews swaps the status
        // layout, the baseline is cleared and the timer stopped; each call registers on a freshly
        // inflated label.
        mNetTrafficTips.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow (View v){

            }

            @Override
            public void onViewDetachedFromWindow (View v){
                mTotalRXBytes = 0;
                removeCallbacks(mSpeedUpdateRunnable);
            }
        });
    }

    /**
     * Used by the error, finish and paywall states: switches from full screen to the small screen,
     * then resets the progress value to 0.
     */
    private void tryGoToSmall () {
        if (getVideoViewModel().getScreenState().getValue() == VideoViewModel.ScreenState.FULL) {
            getVideoViewModel().switchScreenState(VideoViewModel.ScreenState.SMALL);
        }
        tryClearPosition();
    }

    private void tryClearPosition () {
        getVideoViewModel().getProgress().setValue(0);
    }

    /**
     * Redraws the current status; resetting to IDLE first gets past the repeat check in
     * showStatus.
     */
    public void update () {
        LOADING_STATUS loading_status = mCurrentLoadingStatus;
        mCurrentLoadingStatus = LOADING_STATUS.IDLE;
        showStatus(loading_status);
    }

    /**
     * Samples once per second while the overlay is VISIBLE and the label exists. For example, a
     * baseline of 5,000,000 bytes and a current total of 5,512,000 gives 512,000 / 1024 = 500. It
     * reposts itself until it is removed or one of those checks fails.
     */
    private Runnable mSpeedUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNetTrafficTips == null || getVisibility() != VISIBLE) {
                return;
            }
            long size = 0;
            // A zero baseline, as on the first run after a reset, reports 0 instead of the
            // device's whole received total.
            if (mTotalRXBytes > 0) {
                long rx_bytes = TrafficStats.getTotalRxBytes() - mTotalRXBytes;
                size = rx_bytes / 1024;
            }
            mTotalRXBytes = TrafficStats.getTotalRxBytes();
            String tips = mBufferSpeedTips;
            mNetTrafficTips.setText(String.format(mBufferSpeedTips, size));
            postDelayed(mSpeedUpdateRunnable, 1000);
        }
    };

    /**
     * A repeated status is ignored, except LOADING, which always rebuilds. Otherwise the children
     * are cleared, the background is chosen and the new status's layout is inflated. PLAYING only
     * hides the view.
     */
    private void showStatus (LOADING_STATUS status){
        if (mCurrentLoadingStatus == status && status != LOADING_STATUS.LOADING) {
            return;
        }
        mCurrentLoadingStatus = status;

        removeAllViews();
        BasePlayInfo basePlayInfo = getPlayInfoViewModel().getBasePlayInfo();
        if (status == LOADING_STATUS.BUFFERING) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackground(mBackground);
        }
        if ((mCurrentLoadingStatus == LOADING_STATUS.LOADING) || (mCurrentLoadingStatus == LOADING_STATUS.BUFFERING)) {
            attachStatusBuffering(basePlayInfo);
        } else if (mCurrentLoadingStatus == LOADING_STATUS.TRY_END || mCurrentLoadingStatus == LOADING_STATUS.VIP_FREE) {
            attachStatusVip(basePlayInfo);
        } else if (mCurrentLoadingStatus == LOADING_STATUS.ERROR) {
            attachStatusError(basePlayInfo);
        } else if (mCurrentLoadingStatus == LOADING_STATUS.PLAYING) {
            setVisibility(GONE);
        } else if (mCurrentLoadingStatus == LOADING_STATUS.FINISH) {
            attachFinish(basePlayInfo);
        }
    }

    /**
     * Observes while attached, using the fragment's lifecycle when one is set; LiveData then
     * delivers the current status, which showStatus applies.
     */
    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
        if (mFragment != null) {
            getPlayInfoViewModel().getLoadingStatus().observe(mFragment, mObserver);
        } else {
            getPlayInfoViewModel().getLoadingStatus().observe((FragmentActivity) getContext(), mObserver);
        }
    }

    /**
     * Stops observing, clears the content and the speed timer, and resets the status to IDLE so
     * the status delivered on re-attach is shown again.
     */
    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        getPlayInfoViewModel().getLoadingStatus().removeObserver(mObserver);
        removeAllViews();
        mCurrentLoadingStatus = LOADING_STATUS.IDLE;
        removeCallbacks(mSpeedUpdateRunnable);
    }
}
