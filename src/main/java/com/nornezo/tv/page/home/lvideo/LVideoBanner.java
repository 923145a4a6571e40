/*
 * Builds the head row of the video page: a banner video player with a title on the left and two
 * poster cards on the right, filled from the first two data blocks passed to addDataModel. Block 0
 * feeds the banner, and only its items with wintype 1 become the playlist pushed into
 * PlayInfoViewModel, whose play index then drives the title and poster. Block 1 fills at most two
 * cards. playVideo and stop post their work 100 ms later on a Handler. The shared lastTime
 * timestamp lets two quick right presses on the second card turn the page.
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.lib.ShakeAnimator;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.anniversary.widget.ItemView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.util.DetailTipUtils;

import java.util.ArrayList;
import java.util.List;

public class LVideoBanner extends BaseConstraintLayout implements View.OnFocusChangeListener, IHomeRecyclerContainer {
    @BindView(R.id.play_view)
    LVideoPlayer mLVideoPlayer;
    @BindView(R.id.title)
    FocusMarqueeTextView title;
    private LVideoActivity act;
    private VideoViewModel mVideoViewModel;
    @BindViews({R.id.right_pos01, R.id.right_pos02})
    List<ItemView> mCardView1s;
    private PlayInfoViewModel playInfoViewModel;
    /**
     * Time in ms of the last wobble on the second card; -1 means no first press is pending. Any
     * other key-down on a listened view resets it, so only consecutive right presses count.
     */
    private long lastTime = -1;
    private Handler mHandler;
    /**
     * Playlist of block-0 items with wintype 1, rebuilt on each addDataModel and indexed by the
     * play index observed in initVideo.
     */
    private List<DetailSpecialBean> mDetailSpecialBeanList = new ArrayList<>();

    /**
     * Posted by playVideo; switches the fragment's video model to small screen and starts the
     * player only while the fragment is attached and visible to the user.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLVideoFragment != null && mLVideoFragment.getActivity() != null &&
                    mLVideoFragment.getUserVisibleHint()) {
                VideoViewModelProvider.getViewModel(mLVideoFragment)
                        .switchScreenState(VideoViewModel.ScreenState.SMALL);

                mLVideoPlayer.play();
            }
        }

    };
    private LVideoFragment mLVideoFragment;

    public LVideoBanner(Context context, LVideoFragment lVideoFragment) {
        super(context);
        mLVideoFragment = lVideoFragment;
        init(context);
    }

    private void init(Context context) {
        mHandler = new Handler();
        // The context must be an LVideoActivity, or this cast throws ClassCastException.
        act = (LVideoActivity) context;
        LayoutInflater.from(context).inflate(R.layout.fragment_lvideo_head, this, true);
        ButterKnife.bind(this);

        // The player uses index 0, so right presses on it never turn the page, while left presses
        // are consumed.
        setOnKeyListener(mLVideoPlayer, 0);

        mVideoViewModel = VideoViewModelProvider.getViewModel(act);
        mLVideoPlayer.setOnFocusChangeListener(this);
        mLVideoPlayer.setOnClickListener(v -> {
            StringBuffer positionName = new StringBuffer("首页").append("#");
            positionName.append("1-1");
            WasuStatistics.getInstance().click("梨视频", "梨视频", positionName.toString(), title.getText().toString(), "");
            mVideoViewModel.switchScreenState(VideoViewModel.ScreenState.FULL);
        });
    }

    public void setLVideoFragment(LVideoFragment lVideoFragment) {
        mLVideoFragment = lVideoFragment;
    }

    private void initVideo() {
        // Activity-scoped, so the same PlayInfoViewModel is shared within the activity, and each
        // call to initVideo registers another observer on it.
        playInfoViewModel = ViewModelProviders.of(act).get(PlayInfoViewModel.class);

        playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.LOOP));

        // The observed index must lie within mDetailSpecialBeanList, or get throws
        // IndexOutOfBoundsException.
        playInfoViewModel.getPlayIndex().observe(act, integer -> {
            if (mDetailSpecialBeanList != null && !mDetailSpecialBeanList.isEmpty()) {
                setTitle(mDetailSpecialBeanList.get(integer).getTitle());
                mLVideoPlayer.setPicUrl(mDetailSpecialBeanList.get(integer).getPicUrl());
            }

        });
    }


    /**
     * Only blocks 0 and 1 are read, and further blocks are ignored. If block 0 has no items it is
     * skipped entirely, and the banner keeps its previous data and playlist.
     */
    public void addDataModel(List<LVideoModel.BlockBean.DataBean> mDataBeans) {
        int size = mDataBeans.size();
        for (int i = 0; i < size; i++) {
            if (i == 0 && !mDataBeans.get(i).getList().isEmpty()) {
                mDetailSpecialBeanList.clear();
                // The title comes from the first item even when that item's wintype is not 1.
                setTitle(mDataBeans.get(i).getList().get(0).getTitle());

                for (DetailSpecialBean bean : mDataBeans.get(i).getList()) {
                    if (bean.getWintype() == 1) {
                        mDetailSpecialBeanList.add(bean);
                    }
                }
                // With no wintype-1 items, the first item is shown as plain asset data, and no
                // fragment, statistics callback or playlist is set.
                if (mDetailSpecialBeanList.isEmpty()) {
                    mLVideoPlayer.setAssetsData(mDataBeans.get(i).getList().get(0), 0, (LVideoActivity) getContext());
                } else {

                    DetailSpecialBean bean = mDetailSpecialBeanList.get(0);
                    mLVideoPlayer.setFragment(mLVideoFragment);
                    mLVideoPlayer.setAssetsData(bean, 0, (LVideoActivity) getContext());

                    setOnKeyListener(mLVideoPlayer, 0);

                    mLVideoPlayer.setWasuStatisticsCallBack((position, type, index) ->
                            WasuStatistics.getInstance().click("梨视频", "梨视频", "首页#1-1", mDataBeans.get(0).getList().get(0).getTitle(), ""));

                    // The playlist is published only while the fragment is visible. Example: items
                    // A(wintype 1), B(0), C(1) give the playlist [A, C], and A becomes the initial
                    // BasePlayInfo.
                    if (mLVideoFragment != null && mLVideoFragment.getUserVisibleHint()) {
                        initVideo();
                        BasePlayInfo basePlayInfo = new BasePlayInfo();
                        basePlayInfo.id = mDetailSpecialBeanList.get(0).getId();
                        basePlayInfo.title = mDetailSpecialBeanList.get(0).getTitle();
                        playInfoViewModel.setBasePlayInfo(basePlayInfo);
                        playInfoViewModel.getSpecialShortVideoList().setValue(mDetailSpecialBeanList);
                    }
                }

            } else if (i == 1) {
                int size1 = mDataBeans.get(i).getList().size();
                for (int j = 0; j < size1; j++) {
                    // At most two cards: with five items only j = 0 and 1 are shown, matching the
                    // two bound ItemViews.
                    if (j < 2) {
                        setCradView(mDataBeans.get(i).getList().get(j), j);
                    }
                }
            }
        }

    }

    /**
     * A null or empty title leaves the previous text in place.
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        } else {
            this.title.setText(title);
        }
    }

    public void setIsFirst(boolean isFirst) {
        if (isFirst && mLVideoFragment.getUserVisibleHint()) {
            mLVideoPlayer.requestFocus();
        }

    }

    private void setCradView(DetailSpecialBean bean, final int j) {
        ItemView cardView = mCardView1s.get(j);
        cardView.setPoster(bean.getPicUrl());
        cardView.setTitle(bean.getTitle());
        cardView.setScore(bean.getPoints());
        cardView.setDesc(bean.getSummary());
        cardView.setCorner(bean.getCmark(), 0xFF888888);
        cardView.setUpdateInfo(DetailTipUtils.getDetailTip(bean.getLayout(), bean.getItemNum(), bean.getNowItem(), bean.getPeriod()));

        cardView.setOnClickListener(v -> {
            StringBuffer positionName = new StringBuffer("首页").append("#");
            // Cards report positions 1-2 and 1-3 (j = 0 and 1), following the banner's 1-1.
            positionName.append("1-" + (j + 2));
            WasuStatistics.getInstance().click("梨视频", "梨视频", positionName.toString(), bean.getTitle(), "");

            IntentMap.startIntent(getContext(), null, bean.getLayout(), bean.getJsonUrl());
        });
        // Only the second card gets the page-turn key handling.
        if (j == 1) {
            setOnKeyListener(cardView, j);
        }

    }

    private void setOnKeyListener(View view, int i) {
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // a second right press within 1.5s on the last card moves to the next page
                        if (i == 1) {
                            // Example: a first press at t=0 wobbles and stores 0, so a second
                            // press at t=1200 turns the page, while one at t=1600 wobbles again
                            // and restarts the window.
                            if (System.currentTimeMillis() - lastTime < 1500) {
                                ((LVideoActivity) getContext()).setNextPage();
                            } else {

                                ShakeAnimator.createWobble(view).start();
                                lastTime = System.currentTimeMillis();
                            }
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left on the player is consumed, so focus cannot move leftward out of the
                        // banner.
                        if (view instanceof LVideoPlayer) {
                            return true;
                        }
                        break;
                }
                // Reached for any key-down not consumed above, which breaks a pending double
                // press.
                lastTime = -1;
            }
            return false;
        });
    }

    /**
     * Removing the pending runnable before posting means repeated calls within 100 ms start
     * playback only once.
     */
    public void playVideo() {
        mLVideoPlayer.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 100);
    }

    /**
     * Hides the player at once, but stops it and resets the video model only after 100 ms, and a
     * later playVideo does not cancel this delayed task.
     */
    public void stop() {
        mLVideoPlayer.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(() -> {
                    mLVideoPlayer.stop();
                    if (mVideoViewModel != null) {
                        mVideoViewModel.reset();
                    }
                }
                , 100);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the player registers this listener, so the title marquee and the player's own focus
        // handling follow its focus.
        if (v.getId() == R.id.play_view) {
            title.changeFocused(hasFocus);
            mLVideoPlayer.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public View getScrollVisibleView(View view) {
        // The whole banner is reported as the view to keep visible when the home list scrolls.
        return this;
    }
}
