/*
 * Runs a full-screen, three-reel slot-machine lottery on a TV screen. initView binds the views and
 * asks the presenter for the prize list. The presenter answers with initCouponList (network data)
 * or showLocalView (fallback), and either one sets up the three WheelViews on a shared
 * SlotMachineAdapter. A guess click asks the presenter for a draw; showGuessView or notWinList
 * then pick a landing index per reel, and scheduleWheelScroll posts three messages that
 * ScrollHandler turns into reel scrolls. When the third reel stops, the presenter is asked for the
 * result unless the activity was paused, and canGuess reopens clicks; login and collect callbacks
 * update the login views or show toasts.
 */
package com.zalriria.tvgame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.listener.NoDoubleClickListener;
import com.zalriria.tvgame.model.PlayGameModel;
import com.zalriria.tvgame.presenter.FullScreenPlayGameDelegate;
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

public class TvTaoGameActivity extends BaseMVPActivity implements IPlayGameView {
    private String gameId = "";
    private String activityCode = "";
    /**
     * Device id sent with each draw request; initView overwrites this default with
     * UTDevice.getUtdid before any click can use it.
     */
    private String utdid = "B41161850C3AF80993E4138508264094";
    /**
     * Either "network" or "local"; a guess click in "local" mode only plays a random losing spin
     * and never asks the presenter for a draw.
     */
    private String dataSource = "network";
    private RelativeLayout gameLayout;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private Button logoutButton;
    private LinearLayout loginLayout;
    private TextView loginNick;
    private Button guessButton;
    private List<Integer> iconIds;
    private SlotMachineAdapter adapter;
    /**
     * Click gate: cleared when a draw request starts or the third reel starts scrolling, and set
     * again when the third reel finishes or the daily limit toast is shown.
     */
    private boolean canGuess = true;
    /**
     * The three index fields hold where each reel stood before the current spin;
     * calculateScrollDistance measures from them to the matching target field.
     */
    private int firstIndex = 0;//上次结束的第一个 的item 下标
    private int secondIndex = 1;//上次结束的第二个 的item 下标
    private int thirdIndex = 2;//上次结束的第三个 的item 下标
    /**
     * Positions the reels should land on in the current spin; before a new spin they are copied
     * into the index fields.
     */
    private int firstTarget = 0;
    private int secondTarget = 1;
    private int thirdTarget = 2;

    private ImageView errorImage;
    private List<GameDetail.ListBean> prizeList;
    private ImageView winIcon;
    /**
     * Remaining draw count taken from the last Lottery; it is null until the first draw returns,
     * so the first click always requests a draw, and "0" blocks further draws with a toast.
     */
    private String remain;
    /**
     * Set in onPause and cleared on each networked click, so a scroll that ends while the activity
     * is paused does not ask the presenter for a lottery result.
     */
    private boolean paused;

    /**
     * Posts the delayed reel scrolls on the main looper; it holds the activity only weakly.
     */
    private ScrollHandler handler = new ScrollHandler(this);

    @Override
    protected IPresenter createPresenter() {
        return createDelegate();
    }

    /**
     * Later code casts mPresenter to FullScreenPlayGameDelegate, so those casts rely on this
     * factory returning that type.
     */
    protected GamePresenter createDelegate() {
        return new FullScreenPlayGameDelegate(this, new PlayGameModel(), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_play_game_activity;
    }

    @Override
    public void initView() {
        UTAnalyUtils.utUpdatePage(this, "biankanbianmai", "fullgame", null, null);
        // Both are static fields, so the "quanping" module name stays set for later tracking calls
        // in the process.
        TvCommonUT.mod = "quanping";
        GameTrackUtils.modName = "quanping";
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, gameId and activityCode keep their "" defaults and the prize list is
        // requested with an empty game id.
        if (bundle != null) {
            this.gameId = bundle.getString("gameId");
            this.activityCode = bundle.getString("activityCode");
        }
        this.gameLayout = (RelativeLayout) this.findViewById(R.id.tvtao_rl_play_game);
        this.errorImage = (ImageView) this.findViewById(R.id.tvtao_game_error_img);
        this.winIcon = (ImageView) this.findViewById(R.id.ivWinIcon);
        this.loginLayout = (LinearLayout) this.findViewById(R.id.llLogin);
        this.loginNick = (TextView) this.findViewById(R.id.tvLoginNick);
        this.guessButton = (Button) this.findViewById(R.id.btnGuessClick);
        this.logoutButton = (Button) this.findViewById(R.id.btnLoginOut);
        this.wheelView1 = (WheelView) this.findViewById(R.id.wheelView1);
        this.wheelView2 = (WheelView) this.findViewById(R.id.wheelView2);
        this.wheelView3 = (WheelView) this.findViewById(R.id.wheelView3);
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GamePresenter) TvTaoGameActivity.this.mPresenter).logout(TvTaoGameActivity.this);
                GameTrackUtils.clickFullGameLogoff();
            }
        });
        // The game area stays hidden until loadGameSkin finishes, whether the skin loads or fails.
        this.gameLayout.setVisibility(View.GONE);
        this.guessButton.requestFocus();
        // NoDoubleClickListener filters rapid repeat presses before onValidClick runs.
        this.guessButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onValidClick(View v) {
                TvGameLog.e("PlayGameView", "btnGuessClick onClick");
                if (!canGuess) {
                    return;
                }
                GameTrackUtils.clickFullGameStart();
                // Local mode needs no server: it spins to three random prizes that show a losing
                // result.
                if (dataSource.equals("local") && adapter != null) {
                    TvGameLog.e("PlayGameView", "showLocalMessage");
                    showUnluckyResult();
                    return;
                }
                // A null adapter means setupWheels has not run yet, so clicks made before the
                // wheels exist are ignored.
                if (adapter != null) {
                    // canGuess is cleared before the request so a second click during the network
                    // call is dropped; the third reel's finish listener sets it back once the spin
                    // ends.
                    canGuess = false;
                    TvGameLog.e("PlayGameView", "showNetWorkMessage");
                    paused = false;
                    if ("0".equals(remain)) {
                        new TvToast.Builder(TvTaoGameActivity.this).setMainContent("今天的次数用完了哦\n记得明天再来吧").create().show();
                        canGuess = true;
                    } else {
                        ((GamePresenter) TvTaoGameActivity.this.mPresenter).getLotteryDraw(utdid, null);
                    }
                }
            }

        });
        // The wait dialog stays up until setupWheels runs, which hides it.
        this.OnWaitProgressDialog(true);
        this.initIcons();
        ((GamePresenter) this.mPresenter).getCouponList(this.gameId);

        this.utdid = UTDevice.getUtdid(this);

        GameTrackUtils.exposeFullGame(activityCode);

        TvGameLog.e("PlayGameView", "current ： " + firstIndex + "，" + secondIndex + ", " + thirdIndex + " target : " + firstTarget + ", " + secondTarget + ", " + thirdTarget);
    }

    /**
     * The login state is refreshed every time the screen comes back, for example after returning
     * from a login page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GamePresenter) this.mPresenter).showWhetherLogin(this);
    }

    @Override
    public void initCouponList(final GameDetail gameDetail) {
        this.dataSource = "network";
        // prizeList is kept for showGuessView and notWinList, which pick reel targets by index
        // into it.
        this.prizeList = gameDetail.getList();
        this.loadGameSkin(gameDetail);
        bindLotteryButton(gameDetail);

    }

    private void bindLotteryButton(final GameDetail detail) {
        // The button already has focus from initView, so the focused image is applied at once
        // instead of waiting for a focus change.
        loadButtonBackground(guessButton, detail.getLotteryButtonFocus(), R.drawable.tvtao_full_screen_btn_lotterydraw_focus);

        // Focus changes swap between the remote focused and unfocused images, each with its own
        // bundled drawable as fallback.
        this.guessButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loadButtonBackground(guessButton, detail.getLotteryButtonFocus(), R.drawable.tvtao_full_screen_btn_lotterydraw_focus);
                } else {
                    loadButtonBackground(guessButton, detail.getLotteryButtonUnfocus(), R.drawable.tvtao_full_screen_btn_lotterydraw_unfocus);
                }

            }
        });
    }

    /**
     * Applies a remote image as the view background; a failed load, or a completed load with a
     * null bitmap, uses the drawable resource id instead, and a cancelled load leaves the
     * background unchanged.
     */
    private void loadButtonBackground(final View button, String url, @DrawableRes int id) {
        ImageLoader.getInstance().loadImage(url, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                button.setBackgroundDrawable(getResources().getDrawable(id));
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null == loadedImage) {
                    button.setBackgroundDrawable(getResources().getDrawable(id));
                } else
                    button.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

        });
    }

    /**
     * Loads the game skin into winIcon. Both failure and success show the game layout and build
     * the wheels from the detail's list, so the game still appears without a skin. Cancellation
     * does neither, and the layout and wait dialog stay as they were. The winIcon null check skips
     * all of this when the view was not found.
     */
    private void loadGameSkin(final GameDetail gameDetail) {
        String gameSkin = gameDetail.getGameSkin();
        ImageLoaderManager.getImageLoaderManager(this).loadImage(gameSkin, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (null != winIcon) {
                    winIcon.setImageResource(R.drawable.tvtao_full_screen_game_backgroud);
                    gameLayout.setVisibility(View.VISIBLE);
                    TvTaoGameActivity.this.setupWheels(gameDetail.getList(), TvTaoGameActivity.this.iconIds, "network");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null != winIcon) {
                    winIcon.setImageBitmap(loadedImage);
                    gameLayout.setVisibility(View.VISIBLE);
                    TvTaoGameActivity.this.setupWheels(gameDetail.getList(), TvTaoGameActivity.this.iconIds, "network");
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });
    }

    @Override
    public void showLocalView() {
        this.dataSource = "local";
        this.gameLayout.setVisibility(View.GONE);
        this.errorImage.setVisibility(View.VISIBLE);
        this.setupWheels(null, this.iconIds, "local");
    }

    /**
     * Icon drawables handed to every adapter built in setupWheels, in this order.
     */
    private void initIcons() {
        this.iconIds = new ArrayList<Integer>();
        this.iconIds.add(Integer.valueOf(R.drawable.tvtao_full_screen_icon1));
        this.iconIds.add(Integer.valueOf(R.drawable.tvtao_full_screen_icon2));
        this.iconIds.add(Integer.valueOf(R.drawable.tvtao_full_screen_icon3));
    }

    /**
     * Builds a fresh adapter on every call and shares it across all three wheels, so item counts
     * and distances match on each reel. The wheels start at the stored index fields, so a rebuild
     * keeps the reels where the last spin left them. The wheels are cyclic, show one item and are
     * disabled, so only code can move them.
     */
    private void setupWheels(List<GameDetail.ListBean> items, List<Integer> iconIds, String dataSource) {
        this.OnWaitProgressDialog(false);
        this.adapter = new SlotMachineAdapter(this, "FullScreen");
        this.adapter.setImageIds(iconIds);
        // In network mode the adapter also gets the prize items; in local mode it only has the
        // icons.
        if (dataSource.equals("network")) {//network时模式设置文案
            this.adapter.setItems(items);
        }

        this.wheelView1.setViewAdapter(this.adapter);
        this.wheelView1.setVisibleItems(1);
        this.wheelView1.setCurrentItem(this.firstIndex);
        this.wheelView1.setCyclic(true);
        this.wheelView1.setEnabled(false);
        // The first two reels have empty listeners; only the third reel's callbacks change game
        // state.
        this.wheelView1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });
        this.wheelView2.setViewAdapter(this.adapter);
        this.wheelView2.setVisibleItems(1);
        this.wheelView2.setCurrentItem(this.secondIndex);
        this.wheelView2.setCyclic(true);
        this.wheelView2.setEnabled(false);
        this.wheelView2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });
        this.wheelView3.setViewAdapter(this.adapter);
        this.wheelView3.setVisibleItems(1);
        this.wheelView3.setCurrentItem(this.thirdIndex);
        this.wheelView3.setCyclic(true);
        this.wheelView3.setEnabled(false);
        this.wheelView3.addScrollingListener(new OnWheelScrollListener() {
                              @Override
                              public void onScrollingStarted(WheelView wheel) {
                                  // Blocks new clicks for as long as the third reel is moving.
                                  canGuess = false;
                              }

                              @Override
                              public void onScrollingFinished(WheelView wheel) {

                                  // The result is fetched only once the third reel has stopped and
                                  // the activity was not paused in between; canGuess is reopened
                                  // either way.
                                  if (!paused && mPresenter != null) {
                                      ((FullScreenPlayGameDelegate) mPresenter).getLotteryResult();
                                  }
                                  canGuess = true;
                              }
                          }
        );
    }

    @Override
    public void showGuessView(String result, String defaultIconResult, ZTCItem mZTCUtilsItem, Lottery lottery) {
        TvGameLog.e("PlayGameView", "本次中奖结果类型为: " + result);
        // The remaining count is stored before the outcome is handled, so the next click can check
        // for "0".
        remain = lottery.getRemain();
        if (!result.equals("unlucky")) {
            for (int index = 0; index < prizeList.size(); index++) {
                GameDetail.ListBean gift = prizeList.get(index);
                if (null != gift) {
                    String type = gift.getType();
                    if (type != null) {
                        // Example: if the last targets were 0,1,2 and the match is at index 4, the
                        // indexes become 0,1,2 and all three targets become 4, so the reels line
                        // up on one prize. With no match, the indexes and targets stay unchanged,
                        // and each reel turns by its full rounds only.
                        if (type.equals(result) || type.equals(defaultIconResult)) {
                            thirdIndex = thirdTarget;
                            secondIndex = secondTarget;
                            firstIndex = firstTarget;
                            secondTarget = firstTarget = thirdTarget = index;
                            break;
                        }
                    }
                }
            }
            TvGameLog.e("PlayGameView", "中奖 ，类型 type : " + result + ", 滚动到的下标为: " + firstTarget);
            this.adapter.resetIcons(true);
            scheduleWheelScroll();
            return;
        }
        notWinList(result);
    }

    @Override
    public void notWinList(String result) {
        Set<Integer> set = new HashSet<>();
        if (prizeList == null || prizeList.size() < 3) {
            return;
        }
        do {
            // Math.random() is in [0,1), so the cast gives an index from 0 to size-1; the set
            // discards repeats until three distinct indexes exist.
            set.add((int) (Math.random() * (double) prizeList.size()));
        } while (set.size() < 3);

        TvGameLog.e("PlayGameView", "未中奖，随机展现三项 下标为 : " + set.toString());

        // The targets follow the HashSet's iteration order, not the order in which the indexes
        // were drawn.
        Iterator<Integer> iterator = set.iterator();

        List<Integer> tagetList = new ArrayList<>();
        while (iterator.hasNext()) {
            tagetList.add(iterator.next());
        }
        // The previous targets become the starting points, because the reels are resting there
        // now.
        firstIndex = firstTarget;
        secondIndex = secondTarget;
        thirdIndex = thirdTarget;

        this.firstTarget = tagetList.get(0);
        this.secondTarget = tagetList.get(1);
        this.thirdTarget = tagetList.get(2);


        if (firstTarget == secondTarget && firstTarget == thirdTarget) {//三个下标相同时
            do {
                this.firstTarget = (int) (Math.random() * (double) prizeList.size());
            } while (firstTarget == secondTarget);
            TvGameLog.e("PlayGameView", "修改后的三项 下标为 : 【" + firstTarget + "," + secondTarget + "," + thirdTarget + "】");

        }

        // The adapter is told the three landing indexes before the scroll starts.
        this.adapter.resetIconsAt(false, firstTarget, secondTarget, thirdTarget);
        scheduleWheelScroll();
    }

    /**
     * Each of these collect and bag callbacks closes the presenter's ZTC dialog and then shows the
     * result toast; they do nothing unless the presenter is a FullScreenPlayGameDelegate.
     */
    @Override
    public void addCollectSuccess() {
        if (mPresenter instanceof FullScreenPlayGameDelegate) {
            FullScreenPlayGameDelegate fullScreenPlayGameDelegate = (FullScreenPlayGameDelegate) mPresenter;
            fullScreenPlayGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this).setMainContent(getResources().getString(R.string.collect_success)).create().show();
        }

    }

    @Override
    public void addCollectFail() {
        if (mPresenter instanceof FullScreenPlayGameDelegate) {
            FullScreenPlayGameDelegate fullScreenPlayGameDelegate = (FullScreenPlayGameDelegate) mPresenter;
            fullScreenPlayGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this).setMainContent(getResources().getString(R.string.collect_fail)).create().show();

        }

    }

    @Override
    public void addAlreadyCollectFail() {
        if (mPresenter instanceof FullScreenPlayGameDelegate) {
            FullScreenPlayGameDelegate fullScreenPlayGameDelegate = (FullScreenPlayGameDelegate) mPresenter;
            fullScreenPlayGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this).setMainContent(getResources().getString(R.string.already_collect)).create().show();

        }

    }

    @Override
    public void addBagSuccess() {
        if (mPresenter instanceof FullScreenPlayGameDelegate) {
            FullScreenPlayGameDelegate fullScreenPlayGameDelegate = (FullScreenPlayGameDelegate) mPresenter;
            fullScreenPlayGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this).setMainContent(getResources().getString(R.string.add_shopcart_success)).create().show();

        }

    }

    @Override
    public void addBagFailed() {
        if (mPresenter instanceof FullScreenPlayGameDelegate) {
            FullScreenPlayGameDelegate fullScreenPlayGameDelegate = (FullScreenPlayGameDelegate) mPresenter;
            fullScreenPlayGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this).setMainContent(getResources().getString(R.string.sku_add_bag_fail)).create().show();

        }

    }

    @Override
    public void winPriceSuccess(String toastMessage, String guessMessage, String result, String callId) {
        if (!activityIsDestroy()) {
            new TvToast.Builder(this).setMainContent(toastMessage).setMessage(guessMessage).setMessageTag(result).setNumMessage(callId).create().show();

        }
    }

    @Override

    public void winPriceFail(String message) {
        if (!activityIsDestroy()) {
            new TvToast.Builder(this).setMainContent(message).create().show();
        }
    }

    /**
     * Used only in local mode, which passes "unlucky" to notWinList and then queues the scroll
     * messages.
     */
    private void showUnluckyResult() {
        notWinList("unlucky");
        scheduleWheelScroll();
    }

    /**
     * All three messages carry only a reel number and share one 500 ms delay, and the reels differ
     * only by their scroll time constants. The handler reads the index and target fields when each
     * message arrives, so they must be set before this call.
     */
    private void scheduleWheelScroll() {
        this.handler.sendEmptyMessageDelayed(1, 500);
        this.handler.sendEmptyMessageDelayed(2, 500);
        this.handler.sendEmptyMessageDelayed(3, 500);
    }

    /**
     * Keeps only a weak reference, so queued scroll messages do not hold a finished activity; a
     * message that arrives after it is collected is dropped.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<TvTaoGameActivity> activityRef;

        public ScrollHandler(TvTaoGameActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TvTaoGameActivity play = activityRef.get();
            if (play == null) {
                return;
            }
            // Message 1, 2 or 3 scrolls the reel of that number by its computed distance; any
            // other message is ignored.
            switch (msg.what) {
                case 1:
                    play.wheelView1.scroll(play.calculateScrollDistance(play.firstIndex, play.firstTarget), CommonConstans.GAME_SCROLL_TIME1);
                    break;
                case 2:
                    play.wheelView2.scroll(play.calculateScrollDistance(play.secondIndex, play.secondTarget), CommonConstans.GAME_SCROLL_TIME2);
                    break;
                case 3:
                    play.wheelView3.scroll(play.calculateScrollDistance(play.thirdIndex, play.thirdTarget), CommonConstans.GAME_SCROLL_TIME3);
                    break;
            }
        }
    }


    @Override
    public void loginOut(Context context) {
        // The logout button is made unfocusable while its layout is hidden, and focus goes back to
        // the guess button so remote navigation cannot land on a hidden view.
        loginNick.setText("");
        logoutButton.setFocusable(false);
        this.loginLayout.setVisibility(View.GONE);
        this.guessButton.requestFocus();
    }

    @Override
    public void loginSuccess(String loginNick) {
        // The layout and logout focus are restored; the "" prefix makes a null nick display as the
        // text "null".
        this.loginLayout.setVisibility(View.VISIBLE);
        logoutButton.setFocusable(true);
        this.loginNick.setText("" + loginNick);
    }

    @SuppressWarnings("static-access")

    private int calculateScrollDistance(int preTarget, int currentTarget) {
        int itemToScroll = 0;
        if (preTarget > currentTarget) {
            itemToScroll = adapter.getCount() - preTarget + currentTarget;
        } else if (preTarget < currentTarget) {
            itemToScroll = currentTarget - preTarget;
        }
        TvGameLog.e("PlayGameView", "before itemToScroll : " + itemToScroll);
        itemToScroll += adapter.getCount() * CommonConstans.GAME_SCROLL_RATE;

        TvGameLog.e("PlayGameView", "adapter : " + adapter.getCount() + " , currentItem : " + preTarget + ", targetItem : " + currentTarget + ", 总计本次滚动个数 :" + itemToScroll);


        return itemToScroll;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns from login: LoginChecker decides whether to continue the pending
        // action or show the reconfirm dialog. Request codes other than 1 and 100 are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        FullScreenPlayGameDelegate fullScreenPlayGameDelegate = (FullScreenPlayGameDelegate) mPresenter;
                        fullScreenPlayGameDelegate.doActionAfterLogin();
                    }

                    @Override
                    public void offline() {
                        ((FullScreenPlayGameDelegate) mPresenter).showReconfirmDialog();
                    }
                });

            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (mPresenter instanceof FullScreenPlayGameDelegate) {
                    ((FullScreenPlayGameDelegate) mPresenter).dismissAllDialog();
                }
                if (!activityIsDestroy()) {
                    new TvToast.Builder(this).setMainContent(getResources().getString(R.string.choose_address_success)).create().show();
                }
            } else if (resultCode == 200) {
                if (mPresenter instanceof FullScreenPlayGameDelegate) {
                    ((FullScreenPlayGameDelegate) mPresenter).dismissAllDialog();
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before the reels are stopped, so a finish callback from a stopped reel
        // does not request a lottery result.
        this.paused = true;
        if (this.wheelView1 != null) {
            this.wheelView1.stopScrolling();
        }
        if (this.wheelView2 != null) {
            this.wheelView2.stopScrolling();
        }
        if (this.wheelView3 != null) {
            this.wheelView3.stopScrolling();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is cleared first, then the shared image memory cache and ZTCUtils state
        // are released.
        if (this.mPresenter != null) {
            ((FullScreenPlayGameDelegate) mPresenter).clear();
        }
        ImageLoaderManager.getImageLoaderManager(this).clearMemoryCache();
        ZTCUtils.destroy();
    }

    @Override
    public String getPageName() {

        return "Page_Fullgame";
    }

}
