/*
 * Implements both the setup API the host calls and the callbacks its screens call, so one object
 * holds all overlay state: the layout settings from the host, the current video, and the list,
 * item and detail that the screens read back. Each show*() method chooses the horizontal or
 * vertical fragment for the current layout and passes it to show(). show() pushes the fragment
 * with a launch mode, raises onShow() for the first screen and restarts the auto-dismiss timer.
 * Detail screens wait for a network request whose result is posted back to the main thread.
 * Instances come from getDefault(), one per Context, and end with onDestroy().
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.listener.TvTaoUIListener;
import com.zalriria.common.request.GoodDetailRequest;
import com.zalriria.common.request.RequestAddBag;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvgame.ZalriRiaGameImp;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.adv.CouponFragment;
import com.yunos.tvbuyview.fragments.adv.ErrorFragment;
import com.yunos.tvbuyview.fragments.adv.HalfLoginFragment;
import com.yunos.tvbuyview.fragments.adv.PayResultFragment;
import com.yunos.tvbuyview.fragments.adv.SkuFragment;
import com.yunos.tvbuyview.fragments.adv.VDetailFragment;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.base.FragmentManager2;
import com.yunos.tvbuyview.fragments.base.FragmentTransaction;
import com.yunos.tvbuyview.fragments.base.LaunchMode;
import com.yunos.tvbuyview.fragments.horizontal.AdvListFragment;
import com.yunos.tvbuyview.fragments.horizontal.DetailErrorFragment;
import com.yunos.tvbuyview.fragments.horizontal.HorizontalDetailFragment;
import com.yunos.tvbuyview.fragments.horizontal.HorizontalLoginFragment;
import com.yunos.tvbuyview.fragments.horizontal.HorizontalPayFragment;
import com.yunos.tvbuyview.fragments.horizontal.HorizontalSkuFragment;
import com.yunos.tvbuyview.util.OneKeyAddBagGotoSkuViewUtils;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.TvTaoSDKUri;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The half-screen shopping overlay over a host's video: one per Context ({@link #getDefault}). The host sets it
 * up, attaches it to its view and hands it businesses through {@link #getOperationTabBao()}; its screens
 * ({@link ContentFragment}s: goods list, detail, SKU, login, address, coupons, QR pay, errors) are stacked by a
 * {@link FragmentManager2}, horizontal (a strip over a full-screen video) or vertical (a panel beside it).
 */
public class ZalriRiaImp implements ZalriRiaBundle, FragmentAction {
    private static final String TAG = "ZalriRiaImp";

    /** Request codes of the SKU and login screens: add to bag, buy, one-key buy, coupons, detail. */
    public static final int TYPE_ADD_BAG = 55;
    public static final int TYPE_BUY = 56;
    public static final int TYPE_ONE_KEY_BUY = 57;
    public static final int TYPE_COUPON = 58;
    public static final int TYPE_DETAIL = 59;

    /** One overlay per Context, kept weakly as {@code ZalriRiaGameImp} keeps its controllers. */
    private static final WeakHashMap<Context, WeakReference<ZalriRiaImp>> instances = new WeakHashMap<>();

    /**
     * Returns the overlay already registered for this exact Context object, or creates and
     * registers a new one. Values are held weakly, so an overlay that nothing else references can
     * be collected. The scan removes such a cleared entry as it passes and then goes on to create
     * a fresh instance. A null context throws instead of returning null.
     */
    public static ZalriRiaBundle getDefault(Context context) {
        if (context == null) {
            throw new RuntimeException("ZalriRiaBundle getDefault context == null");
        }
        Iterator<Map.Entry<Context, WeakReference<ZalriRiaImp>>> iterator = instances.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Context, WeakReference<ZalriRiaImp>> next = iterator.next();
            // == matches only the very same Context object.
            if (next.getKey() == context) {
                ZalriRiaImp instance = next.getValue().get();
                if (instance == null) {
                    // The overlay was collected while its Context was still alive. The stale entry
                    // is removed through the iterator, which avoids
                    // ConcurrentModificationException, and the loop goes on so a new overlay is
                    // created.
                    iterator.remove();
                } else {
                    return instance;
                }
            }
        }
        ZalriRiaImp instance = new ZalriRiaImp(context);
        instances.put(context, new WeakReference<>(instance));
        return instance;
    }

    /**
     * Set once in the constructor and set to null by onDestroy(); the posted network handlers test
     * it so that results arriving after destruction are ignored.
     */
    private Context context;
    /**
     * Bound to the main looper, so network callbacks from other threads post their UI work here,
     * and the auto-dismiss timer runs on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Owns the stack of screens: show() pushes onto it, dispatchBackPress() pops from it, and
     * onDestroy() releases it.
     */
    private FragmentManager2 fragmentManager;

    /**
     * The business objects are created by their getters the first time they are asked for, and are
     * kept for the life of this overlay.
     */
    private OperationTaoBaoImp operationTaoBao;
    private OperationCustomImpl operationCustom;
    private OperationImageSearchImpl operationImageSearch;

    private TvTaoUIListener uiListener;
    private OnFullScreenGameListener fullScreenGameListener;

    private String deviceModel;
    private boolean lowDevice;
    private boolean horizontalLayout = true;
    /**
     * True from the first show() until the next disappear(); it ensures onShow() and onDismiss()
     * each fire once per appearance.
     */
    private boolean showing;
    /**
     * While false, the auto-dismiss task does nothing; showTvTaoViewForUri() sets it to false.
     */
    private boolean disappear = true;
    private boolean showCloseView;
    private boolean animation = true;
    private boolean clearMemory;
    /**
     * Seconds before the auto-dismiss task hides the overlay; show() starts no timer when the
     * value is zero or less.
     */
    private int autoDismissSecond;
    /**
     * Passed to the screens unchanged through getWindowsType(); it is 1000 until the host sets
     * another value.
     */
    private int windowsType = 1000;
    private int floatLayerBackground;
    private int horizontalBackgroundColor;
    private int horiLeftMargin;
    private int horiBottomMargin;
    /**
     * Scales the vertical panel's width in getDisplayPixel(); a value of zero or less keeps the
     * base width.
     */
    private float contentUIRatio;
    private int verticalBackground;
    private int verticalLeftPadding;
    private int verticalRightPadding;
    private int verticalTopPadding;
    private int verticalBottomPadding;
    private boolean verticalGravityRight = true;
    private String title;

    /** The video (or page) the overlay belongs to. */
    private String videoQ;
    private String videoId;
    private String videoName;
    private String videoType;

    /** What the screens show: the list, the item and its detail, and how the SKU screen was opened. */
    private ADVBean advData;
    private GoodItem goodItem;
    private TBDetailResultV6 mTBDetailResultV6;
    private String itemId;
    private String itemName;
    private String sellerId;
    private String shopId;
    /**
     * One of the TYPE_* codes; showSkuDialog() sets it and getTypeAddBagOrBuy() returns it.
     */
    private int typeAddBagOrBuy;
    /**
     * -1 means the detail was not opened from the list; showGoodList() resets it to -1.
     */
    private int intoDetailFromListPosition = -1;

    /**
     * show() posts this task after autoDismissSecond seconds, and every later show(), disappear()
     * and onDestroy() removes it, so only the timer of the latest show fires. It hides the overlay
     * without the immediate flag, unless disappear is false.
     */
    private final Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (disappear) {
                disappear(false);
            }
        }
    };

    /**
     * Private, so overlays come only from getDefault(). The screen manager is built with this
     * object as its FragmentAction, and the overlay is also handed to TvBuyUT.
     */
    private ZalriRiaImp(Context context) {
        this.context = context;
        this.fragmentManager = new FragmentManager2(context, this);
        TvBuyUT.set(this);
    }

    //============================================================================================
    // The host's setup (ZalriRiaBundle)
    //============================================================================================

    @Override
    public void setAppKey(String appKey) {
        // Stored in a static field, so every overlay in the process shares the key, and
        // getAppKey() reads it back.
        CommonConstans.appkey = appKey;
    }

    @Override
    public void setSubAppKey(String channel) {
        setSubAppKey(channel, false);
    }

    @Override
    public void setSubAppKey(String channel, boolean bReset) {
        // Without bReset, the first non-empty channel wins; later calls take effect only while the
        // stored value is still empty.
        if (bReset || TextUtils.isEmpty(CommonConstans.subAppkey)) {
            CommonConstans.subAppkey = channel;
        }
    }

    @Override
    public void setDeviceModel(String model) {
        this.deviceModel = model;
    }

    @Override
    public void setLowDeviceFlag(boolean isLowDevice) {
        this.lowDevice = isLowDevice;
    }

    /** true: the horizontal strip (over a full-screen video), false: the vertical panel. */
    @Override
    public void setOrientation(boolean orientation) {
        // Every show*() reads this when it is called, so a change affects only the screens shown
        // after it.
        this.horizontalLayout = orientation;
    }

    @Override
    public OperationTaoBao getOperationTabBao() {
        // Created on first use; every later call returns the same instance, which is built with
        // this overlay as its owner.
        if (operationTaoBao == null) {
            operationTaoBao = new OperationTaoBaoImp(this);
        }
        return operationTaoBao;
    }

    @Override
    public OperationCustom getOperationCustom() {
        if (operationCustom == null) {
            operationCustom = new OperationCustomImpl(this);
        }
        return operationCustom;
    }

    @Override
    public OperationImageSearch getOperationImageSearch() {
        if (operationImageSearch == null) {
            operationImageSearch = new OperationImageSearchImpl(this);
        }
        return operationImageSearch;
    }

    @Override
    public void finishAllTaoActivity() {
        // Fully qualified because this is the ActivityManager from com.zalriria.common.util, not
        // the platform's android.app.ActivityManager.
        com.zalriria.common.util.ActivityManager.getActivityManager().finishAll();
    }

    @Override
    public void userLogOut(AlibcLoginCallback endCallback) {
        UserManager.logout(endCallback, context);
    }

    @Override
    public String getUserNick() {
        // Returns null when nobody is logged in, rather than an empty nickname.
        return UserManager.isLogin() ? UserManager.getNickName() : null;
    }

    @Override
    public void setContentUIRatio(float ratio) {
        this.contentUIRatio = ratio;
    }

    @Override
    public void setVerticalBackground(int color) {
        this.verticalBackground = color;
    }

    @Override
    public void setVerticalLeftPadding(int padding) {
        this.verticalLeftPadding = padding;
    }

    @Override
    public void setVerticalRightPadding(int padding) {
        this.verticalRightPadding = padding;
    }

    @Override
    public void setVerticalBottomPadding(int padding) {
        this.verticalBottomPadding = padding;
    }

    @Override
    public void setVerticalTopPadding(int padding) {
        this.verticalTopPadding = padding;
    }

    @Override
    public void setVerticalGravityRight(boolean gravityRight) {
        this.verticalGravityRight = gravityRight;
    }

    @Override
    public void setHorizontalBackgroundColor(int color) {
        this.horizontalBackgroundColor = color;
    }

    @Override
    public void enableAnimation(boolean enable) {
        this.animation = enable;
    }

    @Override
    public void clearMemory(boolean enable) {
        this.clearMemory = enable;
    }

    @Override
    public FragmentTransaction getFragmentTransaction() {
        return fragmentManager.getTransaction();
    }

    @Override
    public void attachToView(ViewGroup parent) {
        fragmentManager.setRootView(parent);
    }

    @Override
    public void disappear(boolean immediately) {
        // The pending auto-dismiss is cancelled first, even when the overlay is already hidden, so
        // an old timer cannot fire after a manual hide.
        uiHandler.removeCallbacks(autoDismissTask);
        if (!showing) {
            return;
        }
        // showing is cleared before the callbacks run, so a nested disappear() called from
        // onDismiss() returns early instead of dismissing a second time.
        showing = false;
        fragmentManager.onViewDisappear();
        if (uiListener != null) {
            uiListener.onDismiss(immediately);
        }
    }

    @Override
    public void setAutoDismissDuration(int second) {
        this.autoDismissSecond = second;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setFloatLayerBackground(int color) {
        this.floatLayerBackground = color;
    }

    @Override
    public void setHoriLeftMargin(int margin) {
        this.horiLeftMargin = margin;
    }

    @Override
    public void setHoriBottomMargin(int margin) {
        this.horiBottomMargin = margin;
    }

    @Override
    public void setWindowsType(int type) {
        this.windowsType = type;
    }

    @Override
    public void showCloseView(boolean show) {
        this.showCloseView = show;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setOnUIStatusLister(TvTaoUIListener listener) {
        this.uiListener = listener;
    }

    @Override
    public void setFullScreenGameListener(OnFullScreenGameListener listener) {
        this.fullScreenGameListener = listener;
    }

    @Override
    public void onDestroy() {
        // Removes every pending post, including the auto-dismiss task and any network results
        // already queued, before the teardown.
        uiHandler.removeCallbacksAndMessages(null);
        if (showing) {
            disappear(true);
        }
        fragmentManager.release();
        if (this.context != null) {
            // Removing the map entry lets a later getDefault() with the same Context build a fresh
            // overlay.
            instances.remove(this.context);
        }
        // The posted network handlers test this null, so results that arrive after destruction are
        // dropped.
        this.context = null;
    }

    /** A zalririaSDK:// uri (or a page tag of a venue) shown in this overlay. */
    private boolean showTvTaoViewForUri(String uri) {
        // Auto-dismiss is turned off before parsing, so the page the uri opens stays up until
        // something sets disappear back to true.
        setDisappear(false);
        return TvTaoSDKUri.parse((FragmentAction) this, uri);
    }

    /**
     * Lets a caller supply the detail directly; each successful response in loadDetail() replaces
     * it.
     */
    public void setmTBDetailResultV6(TBDetailResultV6 detailResult) {
        this.mTBDetailResultV6 = detailResult;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    //============================================================================================
    // What the screens ask (FragmentAction)
    //============================================================================================

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppKey() {
        return CommonConstans.appkey;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public boolean isHorizontalLayout() {
        return horizontalLayout;
    }

    /** false keeps the overlay up (a list is loading or shown); the auto dismiss only runs when true. */
    @Override
    public void setDisappear(boolean disappear) {
        this.disappear = disappear;
    }

    @Override
    public void setVideoInfo(String q, String videoId, String needVisual) {
        // q serves as both the search word and the video name, and needVisual is stored as the
        // video type.
        this.videoQ = q;
        this.videoId = videoId;
        this.videoName = q;
        this.videoType = needVisual;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    @Override
    public String getSellerId() {
        return sellerId;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getVideoName() {
        return videoName;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    /** The vertical panel's width (scaled by the content ratio), as the game overlay's; the strip spans its parent. */
    @Override
    public int getDisplayPixel() {
        if (horizontalLayout) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // e.g. if the dimension is 800 px and the ratio is 0.75, the width is 600; adding 0.5
        // before the int cast rounds to the nearest pixel, so 600.6 becomes 601.
        float width = context.getResources().getDimension(R.dimen.dp_400);
        if (contentUIRatio > 0) {
            width = width * contentUIRatio;
        }
        return (int) (width + 0.5f);
    }

    @Override
    public int getWindowsType() {
        return windowsType;
    }

    @Override
    public int getHoriBottomMargin() {
        return horiBottomMargin;
    }

    @Override
    public int getHorizontalBackgroundColor() {
        return horizontalBackgroundColor;
    }

    @Override
    public int getVerticalBackground() {
        return verticalBackground;
    }

    @Override
    public boolean isVerticalGravityRight() {
        return verticalGravityRight;
    }

    @Override
    public int getVerticalLeftPadding() {
        return verticalLeftPadding;
    }

    @Override
    public int getVerticalTopPadding() {
        return verticalTopPadding;
    }

    @Override
    public int getVerticalRightPadding() {
        return verticalRightPadding;
    }

    @Override
    public int getVerticalBottomPadding() {
        return verticalBottomPadding;
    }

    /** The screen below the top one; on the last screen the overlay goes. */
    @Override
    public boolean dispatchBackPress() {
        // With more than one screen, the manager pops the top one and its return value is passed
        // on. With one screen or none, the whole overlay is hidden at once and the press always
        // counts as handled.
        if (fragmentManager.getFragments().size() > 1) {
            return fragmentManager.dispatchBackPress();
        }
        disappear(true);
        return true;
    }

    @Override
    public int getFloatLayerBackground() {
        return floatLayerBackground;
    }

    @Override
    public boolean isShowCloseView() {
        return showCloseView;
    }

    @Override
    public boolean isResume() {
        // Uses the same flag as isShowing(), so screens see the overlay as resumed exactly while
        // it is shown.
        return showing;
    }

    @Override
    public ADVBean getADVData() {
        return advData;
    }

    @Override
    public TBDetailResultV6 getSkuDetail() {
        return mTBDetailResultV6;
    }

    @Override
    public int getTypeAddBagOrBuy() {
        return typeAddBagOrBuy;
    }

    @Override
    public int getIntoDetailFromListPosition() {
        return intoDetailFromListPosition;
    }

    @Override
    public void setIntoDetailFromListPosition(int position) {
        this.intoDetailFromListPosition = position;
    }

    /**
     * The common path for every screen. It pushes the screen, with the last argument true for the
     * vertical panel, fires onShow() only when the overlay goes from hidden to shown, and then
     * restarts the auto-dismiss timer. e.g. with autoDismissSecond 5, each new screen moves the
     * hide to 5000 ms after that screen appeared.
     */
    private void show(ContentFragment fragment, LaunchMode mode) {
        fragmentManager.navigateTo(fragment, mode, !horizontalLayout);
        if (!showing) {
            showing = true;
            if (uiListener != null) {
                uiListener.onShow();
            }
        }
        uiHandler.removeCallbacks(autoDismissTask);
        if (autoDismissSecond > 0) {
            // The 1000L keeps the multiplication in long arithmetic.
            uiHandler.postDelayed(autoDismissTask, autoDismissSecond * 1000L);
        }
    }

    @Override
    public void showGoodList(ADVBean advBean) {
        this.advData = advBean;
        // A fresh list means no item has been opened from it yet.
        this.intoDetailFromListPosition = -1;
        // Only this path uses SINGLE_INSTANCE; the return-to-list path uses SINGLE_TASK instead.
        show(AdvListFragment.newInstance(context, this), LaunchMode.SINGLE_INSTANCE);
    }

    /** The item's detail is asked for first; its screen shows it, or the detail error screen. */
    @Override
    public void showGoodDetail(final GoodItem item) {
        // The item's id and title are stored at once, before the request returns, so getItemId()
        // and getItemName() already report the new item while the old screen is still showing.
        this.goodItem = item;
        this.itemId = item.getTid();
        this.itemName = item.getTitle();
        loadDetail(itemId, new Runnable() {
            @Override
            public void run() {
                // The layout is read when the response arrives, not when the request was made.
                if (horizontalLayout) {
                    show(HorizontalDetailFragment.newInstance(context, ZalriRiaImp.this), LaunchMode.SINGLE_TOP);
                } else {
                    show(VDetailFragment.newInstance(context, ZalriRiaImp.this), LaunchMode.SINGLE_TOP);
                }
            }
        });
    }

    /**
     * Requests an item's detail on a background thread and comes back to the main thread through
     * uiHandler. A failed connection and a response that resolves to null both lead to the detail
     * error screen. On success the result is stored in mTBDetailResultV6 before then runs, so then
     * can read it through getSkuDetail(). Nothing runs once onDestroy() has set context to null.
     */
    private void loadDetail(String itemId, final Runnable then) {
        GoodDetailRequest.getCall(itemId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TvBuyLog.e(TAG, "detail request fail : " + e);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        showDetailErrorPage();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read and parsed on the network thread, so only the finished object is passed to
                // the UI thread.
                final TBDetailResultV6 detail = TaoBaoDetailV6Resolve.resolveTBDetailResultV6(response.body().string());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (detail == null) {
                            showDetailErrorPage();
                            return;
                        }
                        mTBDetailResultV6 = detail;
                        then.run();
                    }
                });
            }
        });
    }

    @Override
    public void showTvGame(String id) {
        showTvGame(id, null);
    }

    /** The float game runs in the game overlay, over the same view. */
    @Override
    public void showTvGame(String id, String preDrawToken) {
        // The game overlay is a separate object, one per Context. On each call it is set up again
        // from this overlay's settings, and the host's full-screen listener is told before the
        // game view is asked to show.
        ZalriRiaGameImp game = ZalriRiaGameImp.getDefault(context);
        game.setAppKey(getAppKey());
        game.setDeviceModel(deviceModel);
        game.setOrientation(horizontalLayout);
        game.setHoriLeftMargin(horiLeftMargin);
        game.setHoriBottomMargin(horiBottomMargin);
        if (fullScreenGameListener != null) {
            fullScreenGameListener.onShow();
        }
        game.showGameView(id, preDrawToken, videoName);
    }

    @Override
    public void showSkuDialog(int type) {
        // Stored before the screen is built, so it is already set when the new screen is pushed.
        this.typeAddBagOrBuy = type;
        if (horizontalLayout) {
            show(HorizontalSkuFragment.newInstance(context, this), LaunchMode.SINGLE_TOP);
        } else {
            show(SkuFragment.newInstance(context, this), LaunchMode.SINGLE_TOP);
        }
    }

    @Override
    public void showReDirectDialog() {
        if (horizontalLayout) {
            // The two RedirectQrFragment classes have the same name in different packages, hence
            // the fully qualified names.
            show(com.yunos.tvbuyview.fragments.horizontal.RedirectQrFragment.newInstance(context, this),
                    LaunchMode.SINGLE_TOP);
        } else {
            show(com.yunos.tvbuyview.fragments.adv.RedirectQrFragment.newInstance(context, this),
                    LaunchMode.SINGLE_TOP);
        }
    }

    @Override
    public void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type) {
        // The four values go into a Bundle under ContentFragment's key names; the Bundle overload
        // adds the type.
        Bundle args = new Bundle();
        args.putString(ContentFragment.mItemId, itemId);
        args.putInt(ContentFragment.mQuantity, quantity);
        args.putString(ContentFragment.mSkuId, skuId);
        args.putString(ContentFragment.mExParams, exParams);
        showAuthTaoBaoPage(args, type);
    }

    @Override
    public void showAuthTaoBaoPage(Bundle args, int type) {
        // A null Bundle is replaced with a new one so the type can always be added.
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(ContentFragment.mType, type);
        ContentFragment login = horizontalLayout ? HorizontalLoginFragment.newInstance(context, this)
                : HalfLoginFragment.newInstance(context, this);
        // Arguments are set after newInstance() and before the fragment is pushed.
        login.setArguments(args);
        show(login, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showAddressDialog(String addressJson) {
        Bundle args = new Bundle();
        // The address JSON is passed on as a string without being parsed.
        args.putString(ContentFragment.mAddressDate, addressJson);
        ContentFragment address = horizontalLayout
                ? com.yunos.tvbuyview.fragments.horizontal.AddressFragment.newInstance(context, this)
                : com.yunos.tvbuyview.fragments.adv.AddressFragment.newInstance(context, this);
        address.setArguments(args);
        show(address, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showCoupons(String sellerId, boolean fromDetail) {
        // The overlay also keeps sellerId, so getSellerId() returns the last seller whose coupons
        // were shown.
        this.sellerId = sellerId;
        Bundle args = new Bundle();
        args.putString(ContentFragment.mSellerId, sellerId);
        ContentFragment coupons = horizontalLayout
                ? com.yunos.tvbuyview.fragments.horizontal.CouponFragment.newInstance(context, this)
                : CouponFragment.newInstance(context, this);
        coupons.setArguments(args);
        show(coupons, LaunchMode.SINGLE_TOP);
    }

    /** The QR pay step: the order is paid by scanning, on the phone. */
    @Override
    public void showFinalPay(String payParams, String payPrice, String alipayId, String orderId) {
        Bundle args = new Bundle();
        args.putString(ContentFragment.mKeyPayParams, payParams);
        args.putString(ContentFragment.mKeyPayPrice, payPrice);
        args.putString(ContentFragment.mKeyPayAlipayId, alipayId);
        args.putString(ContentFragment.mKeyPayOrderId, orderId);
        // Without a bound Alipay account the QR step binds one first; it comes back here with the account.
        ContentFragment pay;
        // An empty or null alipayId selects the QR step; any other value goes straight to the
        // pay-result screen.
        if (TextUtils.isEmpty(alipayId)) {
            pay = horizontalLayout
                    ? com.yunos.tvbuyview.fragments.horizontal.QrPayFragment.newInstance(context, this)
                    : com.yunos.tvbuyview.fragments.adv.QrPayFragment.newInstance(context, this);
        } else {
            pay = horizontalLayout ? HorizontalPayFragment.newInstance(context, this)
                    : PayResultFragment.newInstance(context, this);
        }
        pay.setArguments(args);
        show(pay, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showDetailErrorPage() {
        if (horizontalLayout) {
            show(DetailErrorFragment.newInstance(context, this), LaunchMode.SINGLE_TOP);
        } else {
            show(ErrorFragment.newInstance(context, this), LaunchMode.SINGLE_TOP);
        }
    }

    @Override
    public void showMessage(int code, String msg) {
        fragmentManager.showTipMessage(code, msg);
    }

    @Override
    public void businessAddBag(String itemId, int quantity, String skuId, String exParams) {
        // Sends the add-to-bag request and reports the result as a tip: success shows code
        // TYPE_ADD_BAG with no text, and an error shows code 0 with the server's error message.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                showMessage(TYPE_ADD_BAG, null);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                showMessage(0, networkResponse.errorMsg);
            }
        }, new RequestAddBag(itemId, quantity, skuId, exParams));
    }

    @Override
    public void businessOneKeyAddBag(GoodItem item) {
        // Follows the same loading path as showGoodDetail(), but on success the detail goes to the
        // one-key SKU helper instead of a detail screen; a failure still shows the detail error
        // page.
        this.goodItem = item;
        this.itemId = item.getTid();
        this.itemName = item.getTitle();
        loadDetail(itemId, new Runnable() {
            @Override
            public void run() {
                OneKeyAddBagGotoSkuViewUtils.getInstance().gotoSkuView(mTBDetailResultV6, ZalriRiaImp.this);
            }
        });
    }

    @Override
    public boolean backToGoodListPage() {
        // No list has been shown yet, so there is nothing to return to, and the caller learns this
        // from false.
        if (advData == null) {
            return false;
        }
        // Pushed with SINGLE_TASK, the mode every back-to path uses, whereas the forward paths use
        // SINGLE_TOP.
        show(AdvListFragment.newInstance(context, this), LaunchMode.SINGLE_TASK);
        return true;
    }

    @Override
    public void backToGoodDetailPage() {
        // Shows the detail screen that fits the current layout, using the item data the overlay
        // already holds.
        if (horizontalLayout) {
            show(HorizontalDetailFragment.newInstance(context, this), LaunchMode.SINGLE_TASK);
        } else {
            show(VDetailFragment.newInstance(context, this), LaunchMode.SINGLE_TASK);
        }
    }

    @Override
    public void backToGoodSkuPage() {
        // Works like backToGoodDetailPage() but for the SKU screen; typeAddBagOrBuy keeps its last
        // value.
        if (horizontalLayout) {
            show(HorizontalSkuFragment.newInstance(context, this), LaunchMode.SINGLE_TASK);
        } else {
            show(SkuFragment.newInstance(context, this), LaunchMode.SINGLE_TASK);
        }
    }
}
