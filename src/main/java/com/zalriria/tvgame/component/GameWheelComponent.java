/*
 * Runs a three-reel slot-machine view for a half-screen game. bindDetail loads the skin and fills
 * one adapter that all three WheelViews share. guess either draws a local losing result or asks
 * the presenter for a network draw, and applyResult picks target indices and starts the reels.
 * Each reel moves from its currentPos to its targetPos through a main-thread handler, and the last
 * reel's finish callback reports prizeType to the OnMessageListener. canClick is the shared lock
 * that blocks a new guess while a draw or spin is running. bindDetail must run before applyResult,
 * because the adapter is created there.
 */
package com.zalriria.tvgame.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.listener.OnMessageListener;
import com.zalriria.tvgame.presenter.GamePresenter;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.wheel.OnWheelScrollListener;
import com.zalriria.tvgame.wheel.SlotMachineAdapter;
import com.zalriria.tvgame.wheel.WheelView;
import com.ut.device.UTDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GameWheelComponent extends FrameLayout {
    private FrameLayout container;
    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView thirdWheel;

    private SlotMachineAdapter adapter;
    /**
     * Cleared when a network draw starts or the third reel begins scrolling. Set again when that
     * reel stops, on a zero lottery code, or through setGameFinish; guess ignores calls while it
     * is false.
     */
    private boolean canClick = true;
    private List<GameDetail.ListBean> prizeList;
    private List<Integer> iconIds;
    private String rule;
    private Context context;


    /**
     * Start at 0, 1 and 2 so the three reels first show different items. Before choosing a new
     * target, a spin copies the previous target into current, so a reel scrolls from where it last
     * stopped.
     */
    private int currentPos1 = 0;
    private int currentPos2 = 1;
    private int currentPos3 = 2;
    private int targetPos1 = 0;
    private int targetPos2 = 1;
    private int targetPos3 = 2;
    private OnMessageListener finishListener;
    private boolean vertical;
    private ScrollHandler scrollHandler = new ScrollHandler(this);
    /**
     * Either "network", where reels show prizeList items and unlucky indices are drawn over
     * prizeList, or "local", where guess skips the server and unlucky indices are drawn over the
     * default icons.
     */
    private String source = "network";
    /**
     * Set by applyResult and reported by the third reel's finish callback, which may rewrite it to
     * "unlucky".
     */
    private String prizeType = "";
    /**
     * Replaced in initViews with the device id from UTDevice, which is sent with each network draw
     * request.
     */
    private String utdid = "B41161850C3AF80993E4138508264094";

    /**
     * Posts reel starts on the main looper so WheelView.scroll runs on the UI thread. The
     * component is held weakly so a delayed message does not keep a detached view alive, and a
     * message that arrives after collection is dropped.
     */
    private static class ScrollHandler extends Handler {

        private WeakReference<GameWheelComponent> mAct;

        public ScrollHandler(GameWheelComponent act) {
            super(Looper.getMainLooper());
            mAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            GameWheelComponent component = mAct.get();
            if (component == null) {
                return;
            }
            // What values 1, 2 and 3 map to the first, second and third reel, each with its own
            // scroll duration. Each distance is computed when the message is delivered, from the
            // positions current at that moment.
            switch (msg.what) {
                case 1:
                    component.firstWheel.scroll(component.computeScrollCount(component.currentPos1, component.targetPos1), CommonConstans.GAME_SCROLL_TIME1);
                    break;
                case 2:
                    component.secondWheel.scroll(component.computeScrollCount(component.currentPos2, component.targetPos2), CommonConstans.GAME_SCROLL_TIME2);
                    break;
                case 3:
                    component.thirdWheel.scroll(component.computeScrollCount(component.currentPos3, component.targetPos3), CommonConstans.GAME_SCROLL_TIME3);
                    break;
            }
        }
    }

    public GameWheelComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameWheelComponent(@NonNull Context context, boolean isVertical) {
        super(context);
        this.context = context;
        this.vertical = isVertical;
        initViews(context);
    }

    public GameWheelComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The vertical flag must be read before initViews, which picks the layout from it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameWheelComponent,
                defStyleAttr, 0);
        vertical = ta.getBoolean(R.styleable.GameWinPriceComponent_isVertical, false);
        ta.recycle();
        initViews(context);
    }


    private void initViews(Context context) {
        int layout;
        if (vertical) {
            layout = R.layout.tvtabo_component_game_wheel_v;
        } else {
            layout = R.layout.tvtabo_component_game_wheel_h;
        }
        // With attachToRoot true, inflate returns the root, so container is this component itself
        // and its background is the one bindDetail replaces.
        container = (FrameLayout) LayoutInflater.from(context).inflate(layout, this, true);
        firstWheel = (WheelView) findViewById(R.id.wheelView1);
        secondWheel = (WheelView) findViewById(R.id.wheelView2);
        thirdWheel = (WheelView) findViewById(R.id.wheelView3);
        initIcons();
        //初始化默认位置
        currentPos1 = 0;
        currentPos2 = 1;
        currentPos3 = 2;
        targetPos1 = 0;
        targetPos2 = 1;
        targetPos3 = 2;
        // Overwrites the default utdid with the device id before any draw request can use it.
        utdid = UTDevice.getUtdid(context);
        TvGameLog.e("GameWheelComponent", "current ： " + currentPos1 + "，" + currentPos2 + ", " + currentPos3 + " target : " + targetPos1 + ", " + targetPos2 + ", " + targetPos3);
    }

    /**
     * Does nothing for a null detail. The skin image loads asynchronously, and a failed load or a
     * null bitmap falls back to the bundled background for the current orientation.
     */
    public void bindDetail(final GameDetail detail) {
        if (detail == null) {
            return;
        }
        prizeList = detail.getList();
        rule = detail.getRule();
        String gameBackGround = detail.getGameSkin();
        ImageLoaderManager.getImageLoaderManager(context).loadImage(gameBackGround, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (vertical) {
                    container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_game_backgroung_v));
                } else {
                    container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_game_backgroung_h));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    if (vertical) {
                        container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_game_backgroung_v));
                    } else {
                        container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_game_backgroung_h));
                    }
                } else {
                    Drawable drawable = new BitmapDrawable(loadedImage);
                    container.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Passing "network" makes the adapter take the prize list as its items. This call also
        // creates the adapter that computeScrollCount and applyResult depend on.
        setupWheels(detail.getList(), iconIds, "network");
    }

    /**
     * Ignored while canClick is false. A click that passes that check is tracked by login state
     * before the source is examined.
     */
    public void guess(GamePresenter gamePresenter, String lotteryCode, String lotteryId) {
        if (!canClick) {
            return;
        }
        TvGameLog.e("GameWheelComponent", "btnGuessClick onClick");
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                GameTrackUtils.clickHalfGameLoginStart();
            }

            @Override
            public void offline() {
                GameTrackUtils.clickHalfGameNoLoginStart();
            }
        });
        // Local play never contacts the server: it goes straight to a random losing result.
        if (source.equals("local")) {
            TvGameLog.e("GameWheelComponent", "showLocalMessage");
            showLocalResult();
        } else {
            // With no rule text the network branch does nothing, and canClick stays true.
            if (!TextUtils.isEmpty(rule)) {
                canClick = false;
                TvGameLog.e("GameWheelComponent", "showNetWorkMessage");
                // Lottery code "0" is reported as "unlucky" at once, without spinning, so the lock
                // is released immediately. Any other code leaves canClick false until the third
                // reel finishes or setGameFinish is called.
                if ("0".equals(lotteryCode)) {
                    if (finishListener != null) {
                        finishListener.onMessage("unlucky");
                    }
                    canClick = true;
                } else {
                    gamePresenter.getLotteryDraw(utdid, lotteryId);
                }
            }
        }
    }


    public void setOnGameFinishListener(OnMessageListener onGameFinishListener) {
        finishListener = onGameFinishListener;
    }


    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 计算需要滚动的数量
     */
    private int computeScrollCount(int currentItem, int targetItem) {
        // Forward distance on a cyclic wheel. If the adapter has 6 items, current 4 and target 1
        // gives 6 - 4 + 1 = 3, current 1 and target 4 gives 3, and equal positions give 0.
        int itemToScroll = 0;
        if (currentItem > targetItem) {
            itemToScroll = adapter.getCount() - currentItem + targetItem;
        } else if (currentItem < targetItem) {
            itemToScroll = targetItem - currentItem;
        }
        TvGameLog.e("GameWheelComponent", "before itemToScroll : " + itemToScroll);
        // Adds whole turns, GAME_SCROLL_RATE times the item count, so even a zero distance still
        // spins visibly. The end item does not change, because each whole turn returns to the same
        // position.
        itemToScroll += adapter.getCount() * CommonConstans.GAME_SCROLL_RATE;
        TvGameLog.e("GameWheelComponent", "adapter : " + adapter.getCount() + " , currentItem : " + currentItem + ", targetItem : " + targetItem + ", 总计本次滚动个数 :" + itemToScroll);
        return itemToScroll;
    }

    /**
     * Builds a new adapter shared by all three reels, with a layout key chosen by orientation.
     * Items are set only for the "network" source; otherwise the adapter gets just the icon ids.
     */
    private void setupWheels(List<GameDetail.ListBean> prizeList, List<Integer> iconIds, String source) {
        adapter = new SlotMachineAdapter(context, vertical ? "HalfScreen_V" : "HalfScreen_H");
        adapter.setImageIds(iconIds);
        if (source.equals("network")) {
            adapter.setItems(prizeList);
        }
        firstWheel.setViewAdapter(adapter);
        // Each reel shows one item, wraps around, and is disabled so the user cannot turn it; it
        // moves only by code.
        firstWheel.setVisibleItems(1);
        firstWheel.setCurrentItem(currentPos1);
        firstWheel.setCyclic(true);
        firstWheel.setEnabled(false);
        firstWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        secondWheel.setViewAdapter(adapter);
        secondWheel.setVisibleItems(1);
        secondWheel.setCurrentItem(currentPos2);
        secondWheel.setCyclic(true);
        secondWheel.setEnabled(false);
        secondWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        thirdWheel.setViewAdapter(adapter);
        thirdWheel.setVisibleItems(1);
        thirdWheel.setCurrentItem(currentPos3);
        thirdWheel.setCyclic(true);
        thirdWheel.setEnabled(false);
        // Only the third reel's listener carries logic, so the game counts as finished when that
        // reel stops, whatever the other reels' durations are.
        thirdWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                canClick = false;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (finishListener != null) {
                    // A physical prize counts as a loss for a user who is not logged in. prizeType
                    // itself is rewritten, so the stored value stays "unlucky" afterwards.
                    if ("inKindPrize".equals(prizeType)) {//实物奖品未登录时视为未中奖
                        if (!UserManager.isLogin()) {
                            prizeType = "unlucky";
                        }
                    }
                    finishListener.onMessage(prizeType);
                }
                canClick = true;
                TvBuyLog.e("GameWheelComponent", "isGameFinish = true");
            }
        });

    }

    /**
     * Six default icons. The local unlucky draw needs at least three of them to pick distinct
     * indices.
     */
    private void initIcons() {
        iconIds = new ArrayList<>();
        iconIds.add(R.drawable.tvtao_default_icon1);
        iconIds.add(R.drawable.tvtao_default_icon2);
        iconIds.add(R.drawable.tvtao_default_icon3);
        iconIds.add(R.drawable.tvtao_default_icon4);
        iconIds.add(R.drawable.tvtao_default_icon5);
        iconIds.add(R.drawable.tvtao_default_icon6);
    }

    /**
     * All three messages share the 500 ms delay, so the reels start together and stop in an order
     * set by their three scroll durations.
     */
    private void startScrolling() {
        scrollHandler.sendEmptyMessageDelayed(1, 500);//开启滚轮滚动
        scrollHandler.sendEmptyMessageDelayed(2, 500);//开启滚轮滚动
        scrollHandler.sendEmptyMessageDelayed(3, 500);//开启滚轮滚动
    }

    /**
     * Stores prizeType first, then sets the targets. "unlucky" picks three distinct random indices
     * so no line-up appears; any other type lines all reels up on the matching prize. Scrolling
     * starts in both cases unless the unlucky branch returns early.
     */
    public void applyResult(String prizeType, String extra) {
        this.prizeType = prizeType;
        switch (prizeType) {
            case "unlucky":
                // The HashSet makes the loop keep drawing until three different indices exist.
                // With fewer than three candidates the method returns before the loop, which could
                // otherwise never reach three.
                Set<Integer> mLteryTargetNum = new HashSet<>();
                if (source.equals("network")) {
                    if (prizeList != null && prizeList.size() >= 3) {
                        do {
                            mLteryTargetNum.add((int) (Math.random() * prizeList.size()));
                        }
                        while (mLteryTargetNum.size() < 3);
                    } else {
                        return;
                    }
                } else if (source.equals("local")) {
                    if (iconIds != null && iconIds.size() >= 3) {
                        do {
                            mLteryTargetNum.add((int) (Math.random() * iconIds.size()));
                        }
                        while (mLteryTargetNum.size() < 3);
                    } else {
                        return;
                    }
                }

                TvGameLog.e("GameWheelComponent", "source" + source + "， 未中奖，随机展现三项 下标为 : " + mLteryTargetNum.toString());
                // Copies the set into a list so the three indices can be handed to the three reels
                // in iteration order.
                Iterator<Integer> iterator = mLteryTargetNum.iterator();
                List<Integer> lotteryTargetList = new ArrayList<>();
                while (iterator.hasNext()) {
                    lotteryTargetList.add(iterator.next());
                }
                // The previous targets become the new starting points before the targets are
                // replaced.
                currentPos1 = targetPos1;
                currentPos2 = targetPos2;
                currentPos3 = targetPos3;
                targetPos1 = lotteryTargetList.get(0);
                targetPos2 = lotteryTargetList.get(1);
                targetPos3 = lotteryTargetList.get(2);
                if (targetPos1 == targetPos2 && targetPos1 == targetPos3) {
                    do {
                        targetPos1 = (int) (Math.random() * prizeList.size());
                    } while (targetPos1 == targetPos2);
                    TvGameLog.e("GameWheelComponent", "source" + source + "， 修改后的三项 下标为 : 【" + targetPos1 + "," + targetPos2 + "," + targetPos3 + "】");
                }
                adapter.resetIconsAt(false, targetPos1, targetPos2, targetPos3);
                break;
            default:
                // The first prize whose type equals prizeType or extra wins, and entries with a
                // null type are skipped. For types [a, b, c] and prizeType "b", all three targets
                // become 1. If nothing matches, the targets stay as they were.
                for (int i = 0; i < prizeList.size(); i++) {
                    GameDetail.ListBean prize = prizeList.get(i);
                    String type = prize.getType();
                    if (type == null) {
                        continue;
                    }
                    if (type.equals(prizeType) || type.equals(extra)) {
                        currentPos1 = targetPos1;
                        currentPos2 = targetPos2;
                        currentPos3 = targetPos3;
                        targetPos3 = targetPos2 = targetPos1 = i;
                        break;
                    }
                }
                TvGameLog.e("GameWheelComponent", "中奖 ，类型 type : " + prizeType + ", 滚动到的下标为: " + targetPos1);
                adapter.resetIcons(true);
                break;
        }
        startScrolling();
    }

    /**
     * Lets a caller report a result to the finish listener without spinning; does nothing when no
     * listener is set.
     */
    public void notifyListener(String type) {
        if (finishListener != null) {
            finishListener.onMessage(type);
        }
    }

    private void showLocalResult() {
        applyResult("unlucky", "");
    }


    /**
     * Sets the click lock directly: true allows the next guess, false blocks it.
     */
    public void setGameFinish(boolean isFinish) {
        canClick = isFinish;
    }
}
