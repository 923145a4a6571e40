/*
 * Runs a half-screen lottery wheel page. onCreateView binds the views, creates or reuses a
 * GamePresenter, replays any action carried in arguments, requests the login state and the game
 * detail, and wires the button callbacks. The presenter answers through the IPlayGameView methods,
 * such as initCouponList, showGuessView and the bag or prize results. The wheel's finish callback
 * reaches onMessage, which stacks a result layer onto containerLayout above the wheel.
 * closeTopLayer removes these layers one at a time, on back press and on continue clicks. A
 * preDrawToken in the arguments marks a draw already made, so the first spin replays that result
 * instead of starting a new draw.
 */
package com.zalriria.tvgame.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.ZalriRiaGameController;
import com.zalriria.tvgame.page.BaseGamePage;
import com.zalriria.tvgame.component.GameButtonComponent;
import com.zalriria.tvgame.component.GameHintComponent;
import com.zalriria.tvgame.component.GameUnluckyComponent;
import com.zalriria.tvgame.component.GameWheelComponent;
import com.zalriria.tvgame.component.GameWinPriceComponent;
import com.zalriria.tvgame.component.GameZtcComponent;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.listener.HalfGameClickListener;
import com.zalriria.tvgame.listener.OnMessageListener;
import com.zalriria.tvgame.model.PlayGameModel;
import com.zalriria.tvgame.presenter.GamePresenter;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.utils.ViewAnimUtils;

import java.util.Iterator;
import java.util.List;

public class PlayGameView extends BaseGamePage implements IPlayGameView, OnMessageListener {
    /**
     * Copied from the host in onCreateView and used to request the coupon list; it stays empty
     * until then.
     */
    private String playGameId = "";
    private ZalriRiaGameController host;

    private FrameLayout rootView;

    private ImageView iconView;

    private Context context;

    /**
     * Chooses the layout resource, is passed to every result component, and turns off the
     * user-name expand and collapse and the text title when true.
     */
    private boolean verticalLayout;

    private TextView titleView;

    /**
     * Context, host and layout choice are set straight on the new instance. The Bundle arguments
     * carry only the token and the restore data that onCreateView reads.
     */
    public static PlayGameView newInstance(Context context, ZalriRiaGameController host, boolean verticalLayout) {
        PlayGameView view = new PlayGameView();
        view.context = context;
        view.host = host;
        view.verticalLayout = verticalLayout;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = verticalLayout? R.layout.tvtabo_layout_play_game_view_v: R.layout.tvtabo_layout_play_game_view_h;
        if(getArguments()!=null){
            // Must be read before restoreFromArguments calls setArguments(null). After that, the
            // field keeps the token for this instance.
            preDrawToken = getArguments().getString("preDrawToken");
        }
        rootView = (FrameLayout) inflater.inflate(layout, container, false);
        // Hidden until initCouponList or showLocalView fades it in, so a half-bound page is never
        // shown.
        rootView.setVisibility(View.GONE);
        iconView = rootView.findViewById(R.id.img_icon);
        containerLayout = rootView.findViewById(R.id.layout_container);

        floatGameView = rootView.findViewById(R.id.tvtao_float_game);
        floatGameErrorView = rootView.findViewById(R.id.tvtao_float_game_error);

        buttonComponent = rootView.findViewById(R.id.btnGuessClick);
        logoutButton = rootView.findViewById(R.id.btnLoginOut);
        userNameView = rootView.findViewById(R.id.txt_user_name);
        wheelComponent = rootView.findViewById(R.id.component_game_wheel);
        prizeTipsView = rootView.findViewById(R.id.txt_prize_tips);
        // Registers this page as the wheel's finish listener. As an OnMessageListener, it receives
        // the result type in onMessage.
        wheelComponent.setOnGameFinishListener(this);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.logout(context);
                GameTrackUtils.clickHalfGameLoginLogoff();
            }
        });
        logoutButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Expanding and collapsing the user name applies only to the horizontal layout; in
                // the vertical layout focus changes do nothing to it.
                if(!verticalLayout) {
                    if (hasFocus) {
                        ViewAnimUtils.expandWidth(userNameView, context);
                    } else {
                        ViewAnimUtils.collapseWidth(userNameView, context);
                    }
                }
            }
        });
        // Created once per page, after the click listeners are set up; a page shown again after
        // login keeps it, since the draw it holds is what a restored lottery claims.
        if (presenter == null) {
            presenter = new GamePresenter(context, new PlayGameModel(), this);
        }
        // Runs after the views above are bound and the presenter exists, because a restored cart
        // or lottery action touches wheelComponent and presenter.
        restoreFromArguments();
        // The login state comes back through loginSuccess or loginOut, which show or hide the
        // logout button and the user name.
        presenter.showWhetherLogin(context);
        playGameId = host.getPlayGameId();
        // The page stays hidden until the answer arrives through initCouponList or showLocalView.
        presenter.getCouponList(playGameId);
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                GameTrackUtils.exposeHalfGameLogin();
            }

            @Override
            public void offline() {
                GameTrackUtils.exposeHalfGameNoLogin();
            }
        });

        buttonComponent.setOnHalfGameClickListener(new HalfGameClickListener() {
            @Override
            public void onTryAgainClick() {
                //试一试
                final boolean hasPreDrawToken = !StringUtil.isEmpty(preDrawToken);
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        // guessType picks the tracking event: "unlucky" means no win, "ztcItem"
                        // means a recommended item, and any other value counts as a win.
                        if ("unlucky".equals(guessType)) {
                            GameTrackUtils.clickHalfGameLoginNoWinContinue(hasPreDrawToken);
                        } else if ("ztcItem".equals(guessType)) {
                            GameTrackUtils.clickHalfGameLoginRecommendItemContinue(ztcItem.getTid());
                        } else {
                            GameTrackUtils.clickHalfGameLoginWinContinue(hasPreDrawToken);
                        }
                    }

                    @Override
                    public void offline() {
                        if ("unlucky".equals(guessType)) {
                            GameTrackUtils.clickHalfGameNoLoginNoWinContinue(hasPreDrawToken);
                        } else if ("ztcItem".equals(guessType)) {
                            GameTrackUtils.clickHalfGameNoLoginRecommendItemContinue(ztcItem.getTid());
                        } else {
                            GameTrackUtils.clickHalfGameNoLoginWinContinue(hasPreDrawToken);
                        }
                    }
                });

                // Removes the top result layer and fades the wheel back in, so the player can spin
                // again.
                closeTopLayer();
            }

            @Override
            public void onAddBagClick() {
                // A logged-in user gets the item added at once. Otherwise the item is sent to the
                // login view under data_ztcItem, and restoreFromArguments adds it to the bag on
                // the page shown after login.
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        GameTrackUtils.clickHalfGameLoginRecommendItemCollection(ztcItem.getTid());
                        addZtcToBag();
                    }

                    @Override
                    public void offline() {
                        if (ztcItem != null) {
                            GameTrackUtils.clickHalfGameNoLoginRecommendItemCollection(ztcItem.getTid());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "h_guess_like");
                        if (ztcItem != null) {
                            bundle.putSerializable("data_ztcItem", ztcItem);
                        }
                        host.showTaoLoginView(bundle);
                        // Clears every result layer at once, because the login view takes over the
                        // screen.
                        containerLayout.removeAllViews();
                    }
                });
            }

            // The lottery and the token travel to the login view, so the page built after login
            // can call presenter.doRealLottery through restoreFromArguments and read the token
            // again.
            @Override
            public void onReceivePrizeClick() {
                //领取
                GameTrackUtils.clickHalfGameNoLoginWinReceive(!StringUtil.isEmpty(preDrawToken));
                Bundle bundle = new Bundle();
                bundle.putString("type", "win_price");
                if (lottery != null) {
                    bundle.putSerializable("data_lottery", lottery);
                }
                if (preDrawToken != null) {
                    bundle.putString("preDrawToken", preDrawToken);
                }
                host.showTaoLoginView(bundle);
                containerLayout.removeAllViews();
            }

            @Override
            public void onChooseAddressClick() {
                //选择地址
                GameTrackUtils.clickHalfGameLoginWinButtonReceive();
                // Created once and added to rootView, not containerLayout, so closeTopLayer
                // handles it separately from result layers.
                if (addressView == null) {
                    // The picker is added to rootView with bottom gravity, and it is vertical
                    // whenever the host is not in horizontal layout.
                    addressView = new ChooseAddressView(context, !host.isHorizontalLayout());
                    rootView.addView(addressView);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) addressView.getLayoutParams();
                    params.gravity = Gravity.BOTTOM;

                }
                // inKindPrizeId comes from the Lottery passed to the last showGuessView.
                addressView.setInKindPrizeId(inKindPrizeId);
                addressView.loadAddresses(new ChooseAddressView.AddressCallback() {
                    @Override
                    public void onNoAddress() {
                        //去设置地址
                        host.showAddressErrorView(context.getResources().getString(R.string.without_address_tips));
                        containerLayout.removeAllViews();
                    }

                    @Override
                    public void onSubmitSuccess() {
                        // addressView is removed and nulled before closeTopLayer, so that call
                        // skips the address branches and removes the top result layer instead.
                        rootView.removeView(addressView);
                        addressView = null;
                        closeTopLayer();
                        showHintView( context.getResources().getString(R.string.choose_address_success), null, null, null);
                    }

                    @Override
                    public void onSubmitFailed() {
                        host.showAddressErrorView(context.getResources().getString(R.string.save_address_error_tips));
                        containerLayout.removeAllViews();
                    }
                });

            }

            @Override
            public void onStartGameClick() {
                // Clearing the token makes this a fresh draw. The result then arrives through
                // applyResult and is not replayed at once, and the result components and hints get
                // atOnce false.
                preDrawToken = null;
                wheelComponent.guess(presenter, remain, null);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addLayoutListener();
    }

    /**
     * Aligns floatGameView with the host's horizontal margin through its left padding. Example:
     * rootView 1000 px wide and floatGameView 600 px gives right = 400. A margin below the dp_40
     * size becomes 0, and a margin of 500 is clamped to 400. The listener stays registered while
     * right is 0 or less, which is the case before the view has been measured.
     */
    private void addLayoutListener() {
        floatGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int left = host.getHoriLeftMargin();
                int min = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
                int right = rootView.getWidth() - floatGameView.getWidth();
                if (right > 0) {
                    // Before Jelly Bean, only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        floatGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        floatGameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
                if (left < min) {
                    left = 0;
                } else if (left > right) {
                    left = right;
                }

                floatGameView.setPadding(left, 0, 0, 0);
            }
        });

    }

    @Override
    public boolean onBackPress2() {
        // Returns true when a layer was closed, which consumes the back press; false lets the host
        // handle it.
        return closeTopLayer();
    }

    private void restoreFromArguments() {
        if (getArguments() != null) {
            // Reads the data_ztcItem and data_lottery keys, which the add-bag and receive-prize
            // handlers put in the bundle before handing over to the login view.
            ztcItem = (ZTCItem) getArguments().getSerializable("data_ztcItem");
            if (ztcItem != null) {
                wheelComponent.setGameFinish(false);
                addZtcToBag();
            }
            // Only the presence of the restored lottery matters here; it is held in a local and
            // never copied into the lottery field.
            Lottery lottery = (Lottery) getArguments().getSerializable("data_lottery");
            if (lottery != null) {
                wheelComponent.setGameFinish(false);
                presenter.doRealLottery();
            }
        }
        // Clears the arguments, so a later onCreateView on this fragment does not add the item or
        // run the lottery a second time.
        this.setArguments(null);
    }

    @Override
    public void initCouponList(GameDetail data) {
        if (data == null) {
            return;
        }

        // The skins, prize list and win title are kept for the result layers that onMessage builds
        // later.
        this.unluckySkin = data.getUnluckySkin();
        this.winSkin = data.getWinSkin();
        this.ztcSkin = data.getZtcSkin();
        this.prizeList = data.getList();
        this.winTitle = data.getWinTitle();
        showTitle(null, data.getTitle());
        wheelComponent.bindDetail(data);
        wheelComponent.setSource("network");
        buttonComponent.setButtonImages(data.getLotteryButtonFocus(), data.getLotteryButtonUnfocus(),
                data.getBigButtonFocus(), data.getBigButtonUnfocus(), data.getSmallButtonFocus(), data.getSmallButtonUnfocus());
        // tokenConsumed ensures a pre-drawn token is replayed once, even if the detail arrives
        // again. Without a token to replay, the wheel and button are shown and focus goes to the
        // play button.
        if (!StringUtil.isEmpty(preDrawToken) && !tokenConsumed && wheelComponent != null) {
            wheelComponent.guess(presenter, remain, preDrawToken);
            tokenConsumed = true;
        } else {
            wheelComponent.setVisibility(View.VISIBLE);
            buttonComponent.setVisibility(View.VISIBLE);
            buttonComponent.focusPlayGame();
        }
        ViewAnimUtils.fadeIn(rootView);
    }

    private void showTitle(String imgUrl, String title) {
        // The text title is set only in the horizontal layout. The icon falls back to the bundled
        // drawable when loading fails or returns no bitmap.
        if(!verticalLayout) {
            titleView = rootView.findViewById(R.id.txt_title);
            titleView.setText(title);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgUrl, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_game_title_icon));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null){
                    iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_game_title_icon));
                }else{
                    iconView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    /**
     * 展示加载本地图片
     */
    @Override
    public void showLocalView() {
        // Marks the wheel source as local, in contrast to "network" set by initCouponList, and
        // swaps the float game view for its error view.
        wheelComponent.setSource("local");
        ViewAnimUtils.fadeIn(rootView);
        floatGameErrorView.setVisibility(View.VISIBLE);
        floatGameView.setVisibility(View.GONE);//展示加载本地图
    }

    @Override
    public void showGuessView(String type, String url, ZTCItem ztcData, Lottery data) {
        // Stores the round's type, lottery, item, prize id and remaining count; remain is passed
        // to the next guess.
        guessType = type;
        lottery = data;
        ztcItem = ztcData;
        inKindPrizeId = data.getInKindPrizeId();
        remain = data.getRemain();
        // With a token, the result is shown at once: notifyListener for win or item types, and
        // only a refocus of the play button for "unlucky". Without a token, applyResult lets the
        // wheel show the result.
        if (!StringUtil.isEmpty(preDrawToken)) {
            if (!"unlucky".equals(type)) {
                wheelComponent.notifyListener(type);
            } else {
                buttonComponent.focusPlayGame();
            }
            wheelComponent.setGameFinish(true);
            wheelComponent.setVisibility(View.VISIBLE);
            buttonComponent.setVisibility(View.VISIBLE);
        } else {
            wheelComponent.applyResult(type, url);
        }

    }

    @Override
    public void notWinList(String type) {
        guessType = type;
        // Same split as showGuessView, but no lottery data is stored for a round with no prize
        // list.
        if (!StringUtil.isEmpty(preDrawToken)) {
            wheelComponent.setGameFinish(true);
        } else {
            wheelComponent.applyResult(type, "");
        }

    }

    @Override
    public void addCollectSuccess() {
        // Each bag or collect result closes the current result layer first, so the hint takes its
        // place.
        closeTopLayer();
        showHintView( context.getResources().getString(R.string.already_collect), null, null, null);
    }

    @Override
    public void addCollectFail() {
        closeTopLayer();
        showHintView( context.getResources().getString(R.string.already_collect), null, null, null);
    }

    @Override
    public void addAlreadyCollectFail() {
        closeTopLayer();
        showHintView( context.getResources().getString(R.string.already_collect), null, null, null);
    }

    @Override
    public void addBagSuccess() {
        closeTopLayer();
        showHintView( context.getResources().getString(R.string.add_shopcart_success), null, null, null);
    }

    @Override
    public void addBagFailed() {
        closeTopLayer();
        showHintView( context.getResources().getString(R.string.sku_add_bag_fail), null, null, null);
    }

    @Override
    public void winPriceSuccess(String title, String subTitle, String price, String from) {
        closeTopLayer();
        // The hint's url slot receives from, and its tips slot receives price, in the order of
        // showHintView's parameters.
        showHintView(title, subTitle, from, price);
    }

    @Override
    public void winPriceFail(String errorTitle) {
        closeTopLayer();
        showHintView(errorTitle, null, null, null);
    }

    @Override
    public void loginOut(Context context) {
        // The hidden button is also made unfocusable, so D-pad navigation cannot land on it, and
        // focus moves to the button component.
        logoutButton.setFocusable(false);
        logoutButton.setVisibility(View.GONE);
        userNameView.setVisibility(View.GONE);
        buttonComponent.requestInitialFocus();
    }

    @Override
    public void loginSuccess(String userName) {
        logoutButton.setFocusable(true);
        logoutButton.setVisibility(View.VISIBLE);
        // The name is shown only when the button already has focus; otherwise the focus listener
        // reveals it later.
        if(logoutButton.isFocused()){
            userNameView.setVisibility(View.VISIBLE);
        }
        userNameView.setText(userName);
    }

    @Override
    public void onMessage(String msgType) {
        buttonComponent.setType(msgType);
        // "unlucky" and "ztcItem" get their own layers, and every other type is shown as a win.
        switch (msgType) {
            case "unlucky":
                showUnluckyComponent();
                break;
            case "ztcItem":
                showZtcComponent();
                break;
            default:
                showWinPriceComponent();
                break;
        }
        // prizeTips is filled only by the win-prize lookup and is cleared when a layer closes, so
        // other layer types show tips only if a win lookup set them.
        if (prizeTipsView != null && !StringUtil.isEmpty(prizeTips)) {
            prizeTipsView.setText(prizeTips);
            prizeTipsView.setVisibility(View.VISIBLE);
        }
        // Called after the new layer is added, so the child count already includes it.
        updateWheelVisibility();
    }

    private void showUnluckyComponent() {
        // Each result component is created lazily and reused, and it is added to containerLayout
        // again on every show.
        if (unluckyComponent == null) {
            unluckyComponent = new GameUnluckyComponent(context, verticalLayout);
        }
        unluckyComponent.loadBackgroundImage(unluckySkin);
        containerLayout.addView(unluckyComponent);
        // Alpha is reset because closeTopLayer fades a layer out before removing it.
        unluckyComponent.setAlpha(1.0f);
        ViewAnimUtils.pulse(containerLayout);
    }

    private void showWinPriceComponent() {
        if (winPriceComponent == null) {
            winPriceComponent = new GameWinPriceComponent(context, verticalLayout);
        }
        winPriceComponent.loadBackground(winSkin);
        String tinyType = lottery.getSubType();
        String prizeDesc = lottery.getAwardImg();
        String prizeUrl = "";
        // Uses the first prize entry whose type equals guessType or the lottery's sub type. The
        // lottery's own award image wins over the entry's url, and the entry's tips become
        // prizeTips. Example: guessType "A" and sub type "B" also match an entry of type "B". With
        // no match, prizeUrl stays empty and prizeTips keeps its old value.
        if (prizeList != null) {
            for (GameDetail.ListBean bean : prizeList) {
                String type = bean.getType();
                if (type != null && (type.equals(guessType) || type.equals(tinyType))) {
                    if (!StringUtil.isEmpty(prizeDesc)) {
                        prizeUrl = prizeDesc;

                    } else {
                        prizeUrl = bean.getUrl();
                    }
                    prizeTips = bean.getTips();
                    break;
                }
            }
        }
        String msg = "";
        String sdkMsg = "";
        if (lottery != null) {
            msg = lottery.getMessage();
            sdkMsg = lottery.getSdkAmount();
        }
        // atOnce is true for a replayed pre-drawn token, so the layer can present the result as
        // immediate.
        boolean atOnce = !StringUtil.isEmpty(preDrawToken);
        winPriceComponent.showResult(guessType, winTitle, msg, prizeUrl, sdkMsg, atOnce);
        containerLayout.addView(winPriceComponent);
        winPriceComponent.setAlpha(1.0f);
        ViewAnimUtils.pulse(containerLayout);
    }

    private void showZtcComponent() {
        if (ztcComponent == null) {
            ztcComponent = new GameZtcComponent(context, verticalLayout);
        }
        ztcComponent.loadBackground(ztcSkin);
        if (ztcItem != null) {
            ztcComponent.setData(ztcItem);
        }


        containerLayout.addView(ztcComponent);
        ztcComponent.setAlpha(1.0f);
        ViewAnimUtils.pulse(containerLayout);
    }

    /**
     * The hint is added on top of whatever layers exist. The wheel's finish flag is false while
     * the hint shows, and it is set back to true once the hint has faded and been removed after
     * 3000 ms.
     */
    private void showHintView(String title, String subTitle, String url, String tips) {

        if (hintComponent == null) {
            hintComponent = new GameHintComponent(context, verticalLayout);
        }
        boolean atOnce = !StringUtil.isEmpty(preDrawToken);
        hintComponent.setHintContent(title, subTitle, url, tips, atOnce);
        containerLayout.addView(hintComponent);
        wheelComponent.setGameFinish(false);
        ViewAnimUtils.fadeIn(hintComponent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtils.fadeOutWithListener(hintComponent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerLayout.removeView(hintComponent);
                        wheelComponent.setGameFinish(true);
                    }
                });
            }
        }, 3000);
    }

    private void addZtcToBag() {
        if (presenter != null) {
            // The presenter reports the outcome through addBagSuccess or addBagFailed. The
            // ZTCUtils lookup that follows only logs the resolved item id.
            presenter.addBag(ztcItem.getTid());
        }
        if (ztcItem != null) {
            ZTCUtils.getZtcItemId(context, ztcItem.getEurl(), ztcItem.getTitle(),
                    ztcItem.getTbgoodslink(), new ZTCUtils.ZTCItemCallback() {
                        @Override
                        public void onSuccess(String s) {
                            TvGameLog.e("HPlayGameView", "获取直通车商品id ： " + s);
                        }

                        @Override
                        public void onFailure(String s) {

                        }
                    });
        }
    }

    private boolean closeTopLayer() {
        // Back and continue steps unwind in order: first the address picker's tips, then the
        // picker itself, then the top result layer.
        if (addressView != null && addressView.dismissTips()) {
            return true;
        }

        if (addressView != null && addressView.getVisibility() == View.VISIBLE) {
            rootView.removeView(addressView);
            addressView = null;
            buttonComponent.requestInitialFocus();
            return true;
        }
        // The top child is removed only when there are at least two children. With one child
        // nothing is removed and false is returned, so the first child is never removed here.
        // Example: base plus win layer gives 2, and the win layer fades out.
        final int childCount = containerLayout.getChildCount();
        if (childCount >= 2) {
            // The wheel fades in and focus moves at once, while the layer is removed only when its
            // fade-out ends.
            ViewAnimUtils.fadeIn(wheelComponent);
            TvBuyLog.i("HPlayGameView", "gameWheelComponent visible");
            buttonComponent.focusPlayGame();
            final View lastChild = containerLayout.getChildAt(childCount - 1);
            ViewAnimUtils.fadeOutWithListener(lastChild, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    containerLayout.removeView(lastChild);
                    if (prizeTipsView != null) {
                        prizeTipsView.setVisibility(View.GONE);
                        // Cleared so the next layer does not show this round's tips.
                        prizeTips = null;
                    }
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Uses the same threshold of two children as closeTopLayer, so the wheel is hidden only while
     * a result layer sits above the first child. INVISIBLE keeps the wheel's space in the layout.
     */
    public void updateWheelVisibility() {
        int childCount = containerLayout.getChildCount();
        if (childCount >= 2 && buttonComponent != null) {
            ViewAnimUtils.fadeOutWithListener(wheelComponent, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    wheelComponent.setVisibility(View.INVISIBLE);
                    TvBuyLog.i("HPlayGameView", "gameWheelComponent invisible");
                }
            });
        }
    }

    private GameButtonComponent buttonComponent;

    private TextView prizeTipsView;
    /**
     * 退出的按钮
     */
    private Button logoutButton;
    /**
     * 用户名
     */
    private TextView userNameView;
    /**
     * Holds the stacked result and hint layers; removing all of its views clears them at once.
     */
    private FrameLayout containerLayout;
    private GameWheelComponent wheelComponent;
    private GameUnluckyComponent unluckyComponent;
    private GameWinPriceComponent winPriceComponent;
    private GameZtcComponent ztcComponent;
    private GameHintComponent hintComponent;

    /**
     * Added to rootView when first needed and set to null whenever it is removed, so a null value
     * means no picker is showing.
     */
    private ChooseAddressView addressView;

    private GamePresenter presenter;

    /**
     * The last result type; it decides the tracking event and which layer onMessage shows.
     */
    private String guessType;
    private String remain;
    private String inKindPrizeId;
    private String unluckySkin;
    private String winSkin;
    private String ztcSkin;
    private List<GameDetail.ListBean> prizeList;
    private String winTitle;
    private View floatGameView;
    private View floatGameErrorView;

    private String prizeTips;
    private ZTCItem ztcItem;
    private Lottery lottery;
    /**
     * Non-empty while the current round replays a pre-drawn result. It is cleared by
     * onStartGameClick, and it sets atOnce for the result layers.
     */
    private String preDrawToken;
    /**
     * Set once the token has been replayed from initCouponList.
     */
    private boolean tokenConsumed;
}
