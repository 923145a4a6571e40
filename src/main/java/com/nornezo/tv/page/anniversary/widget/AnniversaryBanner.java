/*
 * A TV header block with two poster items on the left and, on the right, a player next to a
 * vertical tab list of assets. setDatas fills the posters from the first data entry and the player
 * and list from the second. With five or more assets the list shows, and a Handler loop moves to
 * the next tab every delay milliseconds and swaps the player's asset. Focus on the player or on a
 * tab pauses that move. Every focus change posts an EventBus TextHolder with the block's picture
 * URL, or an empty string when the block has lost focus.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.page.anniversary.AnniversaryActivity;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.home.HomePlayer;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.recommend.VerticalTabRecyclerView;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;

import java.util.ArrayList;
import java.util.List;

import app.events.TextHolder;

import org.greenrobot.eventbus.EventBus;

public class AnniversaryBanner extends BaseConstraintLayout implements IHomeRecyclerContainer {
    @BindView(R.id.left_01)
    ItemView left01;
    @BindView(R.id.left_02)
    ItemView left02;
    @BindView(R.id.home_player)
    HomePlayer mHomePlayer;
    @BindView(R.id.vettical_tab)
    VerticalTabRecyclerView mVerticalTabRecyclerView;
    /**
     * Milliseconds between automatic tab moves, so 5000 is five seconds.
     */
    private int delay = 5000;
    private MyHandler mHandler;
    /**
     * The fewest assets for the tab list to show and move on its own; below this the list is
     * hidden and the player is widened.
     */
    private int count = 5;
    /**
     * Set through setFirstInit; makes the next setDatas give the player focus once, then clears
     * itself.
     */
    private boolean isFirstInit;
    /**
     * Cleared while the player or a tab has focus. This pauses the automatic move, but the handler
     * loop keeps posting.
     */
    private boolean startScroll = true;
    private AnniversaryModel.BlockBean mBlockBean;
    private List<AssetsDataModel> assets = new ArrayList<>();
    private int playerWidth;
    private int playerHeight;

    public AnniversaryBanner(Context context) {
        super(context);
        init(context);
    }

    public AnniversaryBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnniversaryBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mHandler = new MyHandler();

        LayoutInflater.from(context).inflate(R.layout.anniversary_header, this, true);
        ButterKnife.bind(this);
        // The size given in the layout file is saved here so that setDatas can restore it after
        // widening the player for a short list.
        playerWidth = mHomePlayer.getLayoutParams().width;
        playerHeight = mHomePlayer.getLayoutParams().height;

        left01.setOnFocusChangeListener((v, hasFocus) -> {
            isHasFocus();
        });
        left02.setOnFocusChangeListener((v, hasFocus) -> {
            isHasFocus();
        });

        mHomePlayer.setCanScale(false);
        mHomePlayer.setWasuStatisticsCallBack(new WasuStatisticsCallBack() {
            @Override
            public void onClick(String pageName, String blockTitle, int pos) {
                // Skips the report when the tab position points past the current asset list.
                if (mVerticalTabRecyclerView.getViewPos() >= assets.size()) return;

                // Statistics labels count the block's slots: left posters are 1 and 2, the player
                // is 3 and tabs start at 4, so tab index 0 reports "#1-4".
                StringBuffer sb = new StringBuffer(mBlockBean.getTitle()).append("#1-3");

                WasuStatistics.getInstance().click("70周年", "70周年", sb.toString(), assets.get(mVerticalTabRecyclerView.getViewPos()).getTitle(), "");

            }
        });
        mHomePlayer.setBackgroundResId(R.drawable.shape_anniversary_item_bg);
        mHomePlayer.setFocusChange((v, hasFocus) -> {
            startScroll = !hasFocus;
            isHasFocus();
        });

        // Moving left from the tab list goes to the first left poster, and moving right goes to
        // the player.
        mVerticalTabRecyclerView.setNextFocusLeftId(R.id.left_01);
        mVerticalTabRecyclerView.setRightfocusview(mHomePlayer);
        // Focusing a tab shows its asset in the player at once and pauses the automatic move while
        // the tab keeps focus.
        mVerticalTabRecyclerView.setOnItemFocusChangeListener((int pos, boolean hasFocus) -> {
            if (assets.isEmpty()) return;

            changeHomePlayer(assets.get(pos));

            startScroll = !hasFocus;
            isHasFocus();
        });

        mVerticalTabRecyclerView.setOnItemClickListener((pos, item) -> {
            if (assets.isEmpty()) return;

            StringBuffer sb = new StringBuffer(mBlockBean.getTitle()).append("#1-").append(pos + 4);

            WasuStatistics.getInstance().click("70周年", "70周年", sb.toString(), assets.get(pos).getTitle(), "");

            IntentMap.startIntent(getContext(), null, assets.get(pos).getLayout(), assets.get(pos).getJsonUrl());
        });
    }

    public void setFirstInit(boolean firstInit) {
        this.isFirstInit = firstInit;
    }

    public void setDatas(AnniversaryModel.BlockBean blockBean) {
        this.mBlockBean = blockBean;

        // Only data entries 0 and 1 are read. Later entries are ignored, and an empty data list
        // changes nothing.
        int size = blockBean.getData().size();

        for (int i = 0; i < size; i++) {
            if (i == 0) {//赋值左侧两个控件
                AnniversaryModel.BlockBean.DataBean dataBean = blockBean.getData().get(0);
                if (dataBean != null) {
                    int length = dataBean.getList().size();
                    // Only the first two items of the left entry are used, one per poster.
                    for (int j = 0; j < length; j++) {
                        if (j == 0) {
                            left01.setPoster(dataBean.getList().get(j).getPicUrl());
                            setClick(j, left01, blockBean.getTitle(), dataBean.getList().get(j));
                        } else if (j == 1) {
                            left02.setPoster(dataBean.getList().get(j).getPicUrl());
                            setClick(j, left02, blockBean.getTitle(), dataBean.getList().get(j));
                        }
                    }
                }
            } else if (i == 1) {//赋值右侧play和recycler
                AnniversaryModel.BlockBean.DataBean dataBean = blockBean.getData().get(1);
                if (dataBean == null) {
                    // A null second entry ends setDatas and leaves the player and list as they
                    // were.
                    return;
                }

                if (isFirstInit) {
                    isFirstInit = false;

                    // Focus is requested through a 50 ms delayed post rather than directly.
                    postDelayed(() -> mHomePlayer.requestFocus(), 50);
                }

                // The list is replaced, not appended to, so calling setDatas again does not pile
                // up assets.
                assets.clear();
                assets.addAll(dataBean.getList());

                if (assets.isEmpty()) {
                    return;
                }

                changeHomePlayer(assets.get(0));

                // Example: 3 assets is below 5, so the list is hidden and the player becomes
                // d_820dp by d_332dp. With 6 assets the list shows and the saved size is restored.
                if (assets.size() < count) {
                    mVerticalTabRecyclerView.setVisibility(GONE);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mHomePlayer.getLayoutParams();
                    layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.d_820dp);
                    layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.d_332dp);
                    mHomePlayer.setLayoutParams(layoutParams);
                } else {
                    mVerticalTabRecyclerView.setVisibility(VISIBLE);
                    ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) mHomePlayer.getLayoutParams();
                    playerParams.width = playerWidth;
                    playerParams.height = playerHeight;
                    mHomePlayer.setLayoutParams(playerParams);
                    if (mHandler == null) {
                        mHandler = new MyHandler();
                    }

                    // Each handled message posts the next one, so this single send starts a
                    // repeating cycle. Any pending message is dropped first so only one cycle runs.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, delay);

                    mVerticalTabRecyclerView.setData(assets);
                }
            }
        }
    }

    /**
     * 设置点击方法
     */
    private void setClick(int pos, View itemView, String title, AssetsDataModel assetsDataModel) {
        itemView.setOnClickListener((View v) -> {

            // Example: left02 (pos 1) under title T reports "T#1-2".
            StringBuffer sb = new StringBuffer(title).append("#1-").append(pos + 1);
            WasuStatistics.getInstance().click("70周年", "70周年", sb.toString(), assetsDataModel.getTitle(), "");

            IntentMap.startIntent(getContext(), null,
                    assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());

        });
    }

    /**
     * 切换HomePlayer
     */
    private void changeHomePlayer(AssetsDataModel assetsData) {
        mHomePlayer.stop();
        // The context must be an AnniversaryActivity, or this cast throws.
        mHomePlayer.setAssetsData(assetsData, 0, (AnniversaryActivity) getContext());
    }


    /**
     * Called from every focus listener, so the event always reflects whether any of the four
     * regions holds focus after the latest change.
     */
    private boolean isHasFocus() {

        if (left01.hasFocus() || left02.hasFocus() || mHomePlayer.hasFocus() || mVerticalTabRecyclerView.hasFocus()) {

            EventBus.getDefault().post(new TextHolder(mBlockBean.getPicUrl()));
            return true;
        } else {

            EventBus.getDefault().post(new TextHolder(""));
            return false;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only rebuilds and starts the loop when a detach has cleared the handler. On first attach
        // the handler from init already exists, and its loop is started by setDatas.
        if (mHandler == null) {
            mHandler = new MyHandler();
            mHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping all messages ends the self-posting loop. Nulling the field lets the next attach
        // start a new one.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public View getScrollVisibleView(View curFocusView) {
        return this;
    }

    /**
     * Each dispatch posts the next message before any check, so the loop keeps running while
     * paused or while there are too few assets.
     */
    private class MyHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            mHandler.sendEmptyMessageDelayed(0, delay);

            if (!startScroll) return;
            int length = assets.size();

            if (length < count) return;

            // Wraps around: with 6 assets and tab position 5, position becomes 6, which is not
            // below 6, so it goes back to 0.
            int position = mVerticalTabRecyclerView.getViewPos() + 1;
            if (position >= length) {
                position = 0;
            }

            mVerticalTabRecyclerView.setViewPos(position);

            changeHomePlayer(assets.get(position));
        }
    }
}
