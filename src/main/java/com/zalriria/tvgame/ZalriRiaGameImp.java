/*
 * Runs one game overlay per Android context. getDefault returns the instance for a context, the
 * setters store layout options, and the show methods take a cached page and swap it into a
 * GameViewGroup. That group is hosted in the caller's ViewGroup or in a GameDialog. Each swap is
 * posted to the main thread, and each page's pageTitle holds the name of the page it came from,
 * which dispatchBackPress follows back. A main-thread timer calls disappear, and disappear tears
 * down the overlay and empties the page cache.
 */
package com.zalriria.tvgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvgame.page.BaseGamePage;
import com.zalriria.tvgame.page.GameBuilder;
import com.zalriria.tvgame.page.GameViewGroup;
import com.zalriria.tvgame.listener.OnGameStatusListener;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.view.AddressErrorFragment;
import com.zalriria.tvgame.view.GameDialog;
import com.zalriria.tvgame.view.HalfLoginFragment;
import com.zalriria.tvgame.view.HalfVerticalPlayGameView;
import com.zalriria.tvgame.view.PlayGameView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 游戏主入口和主要管理对象
 */
public class ZalriRiaGameImp implements ZalriRiaGameController {

    /**
     * Keys are held weakly by WeakHashMap. The value is also a weak reference because each
     * instance holds its context, and a strong value would keep the key reachable.
     */
    private static final WeakHashMap<Context, WeakReference<ZalriRiaGameImp>> instances = new WeakHashMap<>();

    /**
     * Keys are matched by identity, not equals. An entry whose instance has been collected is
     * removed and the scan continues. If no live match is found, a new instance is created and
     * registered.
     */
    public static ZalriRiaGameImp getDefault(Context context) {
        if (context == null) {
            throw new RuntimeException("ZalriRiaBundle getDefault context == null");
        }

        WeakReference<Context> weakReference = new WeakReference<>(context);
        Iterator<Map.Entry<Context, WeakReference<ZalriRiaGameImp>>> iterator = instances.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Context, WeakReference<ZalriRiaGameImp>> next = iterator.next();
            if (next.getKey() == context) {
                ZalriRiaGameImp appInstance = next.getValue().get();
                if (appInstance == null) {
                    iterator.remove();
                    continue;
                } else {
                    return appInstance;
                }
            }
        }

        // 无缓存，则重新构建
        ZalriRiaGameImp instance = new ZalriRiaGameImp(weakReference.get());
        instances.put(context, new WeakReference<>(instance));
        return instance;
    }

    private ZalriRiaGameImp(Context context) {
        this.context = context;
    }

    /**
     * Removing the entry means a later getDefault with the same context builds a new instance.
     */
    public void onDestroy() {
        if (instances != null && this.context != null) {
            instances.remove(this.context);
        }
        this.context = null;
    }

    /**
     * Page swaps and the auto-dismiss timer all run through this main-looper handler. disappear
     * drops every callback queued on it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private ViewGroup attachView;
    private GameDialog gameDialog;
    private GameViewGroup gameLayout; // 游戏Layout

    /**
     * Keys are "playGame", "taoLogin" and "addressError", the same strings as each page's
     * pageName. dispatchBackPress therefore looks a page up by the pageTitle of the page shown
     * after it.
     */
    private HashMap<String, BaseGamePage> cachedViews = new HashMap<>();
    private BaseGamePage currentView;

    private String appKey;
    private String deviceModel;

    private OnGameStatusListener statusListener; // 事件回调

    /**
     * Delay used by dispatchKeyEvent to restart auto-dismiss after each key press on the play
     * page.
     */
    private int interactionTimeoutMs; // 播放时-交互阶段隐藏时间
    /**
     * Delay used by showPlayGame to start auto-dismiss.
     */
    private int playTimeoutMs;// 等待游戏口子数据时-隐藏时间

    public String gameId; // 当前游戏口子ID

    // 窗口类型
    private int windowsType;

    private int horiBottomMargin ;
    private int horiLeftMargin ;
    private int floatLayerBackground;
    private int verticalBackground ;

    private float displayPixel;

    // 横屏
    private boolean horizontalLayout;

    /** 竖屏 top/bottom/left padding */
    private int verticalTopPadding;
    private int verticalBottomPadding;
    private int verticalLeftPadding;
    private int verticalRightPadding;

    private boolean verticalGravityRight; // 右侧竖屏

    {
        playTimeoutMs = 30000;
        interactionTimeoutMs = 35000;
        windowsType = 1000;
        horiBottomMargin = 0;
        horiLeftMargin = 0;
        floatLayerBackground = R.drawable.tvtao_img_h_login_background;
        verticalBackground = R.drawable.tvtao_v_bg;
        displayPixel = 0;
        horizontalLayout = true;
        verticalTopPadding = 0;
        verticalBottomPadding = 0;
        verticalLeftPadding = 0;
        verticalRightPadding = 0;
        verticalGravityRight = true;
    }

    /**
     * Removes the old page's views and inserts the new page's views into the game layout's content
     * area.
     */
    private GameBuilder viewSwitcher = new GameBuilder() {

        private SparseArray<Parcelable> savedStates = new SparseArray<>();

        @Override
        public GameBuilder withListener(BaseGamePage baseContentView) {
            // Each child's view state is saved into savedStates before removal, and the page is
            // then marked finished.
            FrameLayout contentLayout = gameLayout.getContentLayout();
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View child = contentLayout.getChildAt(i);
                child.saveHierarchyState(savedStates);
                contentLayout.removeView(child);
            }
            baseContentView.markFinished();
            TvGameLog.i("ZalriRiaGameImp", baseContentView + " is remove");
            return this;
        }

        @Override
        public GameBuilder withItem(int id, BaseGamePage view) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The page builds its own root view. A null root is rejected because nothing could be
            // added.
            View root = view.onCreateView(inflater, gameLayout.getContentLayout(), null);
            if (root == null) {
                throw new RuntimeException(" view.onCreate return null");
            }
            // The id comes from the page class's simple name, so it is the same every time that
            // class is shown. Hierarchy state is saved only for views that have an id.
            root.setId(view.getClass().getSimpleName().hashCode());
            root.setTag(view);
            FrameLayout contentLayout = gameLayout.getContentLayout();
            contentLayout.requestFocus();
            contentLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // In the vertical layout any background bitmap left by the horizontal login page is
            // cleared.
            if (!horizontalLayout) {
                gameLayout.setBackGround(null);
            }
            // onViewCreated runs after the root is attached to the content layout.
            view.onViewCreated(root, null);
            TvGameLog.i("ZalriRiaGameImp", view + " is add");
            return this;
        }

        @Override
        public int getType() {
            return 0;
        }
    };

    /**
     * Hides the whole overlay when the timer runs out. showPlayGame and dispatchKeyEvent schedule
     * it, and switchToView cancels it.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            TvGameLog.i("ZalriRiaGameImp", "tvtaoGame autoRunnable disappear");
            disappear();
        }
    };

    /**
     * backNext false means a forward move and true means a back move. Tracking names are set at
     * once, but the swap itself is posted, so currentView and isShowing change only when the main
     * thread runs it.
     */
    private void switchToView(final BaseGamePage view, final boolean backNext) {
        if (isHorizontalLayout()) {
            GameTrackUtils.modName = "hengping";
            TvCommonUT.mod = "hengping";
        } else {
            GameTrackUtils.modName = "shuping";
            TvCommonUT.mod = "shuping";
        }

        if (uiHandler != null && autoDismissTask != null) {
            uiHandler.removeCallbacks(autoDismissTask);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                TvGameLog.e("ZalriRiaGameImp", "switchToView : " + view);
                // Null and same-page checks run inside the posted task, against currentView as it
                // is at that moment.
                if (view == null) {
                    throw new RuntimeException("switchToView baseContentView is null");
                }
                if (view == currentView) {
                    TvGameLog.d("ZalriRiaGameImp", "switchToView view is you want");
                    return;
                }
                showContainer();

                String lastViewTitle = "viewNull";

                // Forward from playGame to taoLogin gives lastViewTitle "playGame". Forward with
                // nothing shown gives "viewNull", which matches no cache key, so back then hides
                // the overlay.
                if (!backNext) { // 正向跳转
                    if (currentView != null) {
                        lastViewTitle = currentView.pageName;
                    }
                } else { // 反向跳转
                    lastViewTitle = view.pageTitle;
                }

                // 保存记录
                if (currentView != null) {
                    view.pageTitle = currentView.pageName;
                }

                // Only the first page shown after an empty state triggers statusListener.show().
                if (currentView != null) {
                    viewSwitcher.withListener(currentView);
                    currentView = view;
                } else {
                    currentView = view;
                    if (statusListener != null) {
                        statusListener.show();
                    }
                }

                currentView.pageTitle = lastViewTitle;
                currentView.pageName = view.pageName;

                viewSwitcher
                        .withItem(0, view);

                viewSwitcher.getType();
            }
        });
    }

    /**
     * The GameViewGroup is created on first use. It is added to attachView if one is set and the
     * group has no parent yet. Otherwise one GameDialog is created to hold it and shown if it is
     * hidden.
     */
    private void showContainer() {
        if (gameLayout == null) {
            gameLayout = GameViewGroup.create(context, this);
        }

        if (attachView != null && gameLayout.getParent() == null) {
            attachView.addView(gameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (attachView == null && gameDialog == null) {
            gameDialog = new GameDialog(context, this);
            gameDialog.setContentView(gameLayout);
        }

        gameLayout.setFocusable(true);
        gameLayout.setFocusableInTouchMode(true);

        if (gameDialog != null && !gameDialog.isShowing()) {
            gameDialog.show();
        }
    }

    /**
     * The vertical flag is read only when the page is first created. Later orientation changes
     * take effect after disappear clears the cache.
     */
    private BaseGamePage getPlayGameView() {
        BaseGamePage view = cachedViews.get("playGame");
        if (view != null) {
            return view;
        }

        view = PlayGameView.newInstance(context, this, !isHorizontalLayout());
        view.pageName = "playGame";
        cachedViews.put("playGame", view);
        return view;
    }

    private BaseGamePage getTaoLoginView() {
        BaseGamePage view = cachedViews.get("taoLogin");
        if (view != null) {
            return view;
        }

        // The horizontal layout uses the half-screen login page and the vertical layout uses the
        // vertical play page, both cached under "taoLogin".
        if (isHorizontalLayout()) {
            view = HalfLoginFragment.create(context, this);
        } else {
            view = HalfVerticalPlayGameView.create(context, this);
        }
        view.pageName = "taoLogin";
        cachedViews.put("taoLogin", view);
        return view;
    }

    private BaseGamePage getAddressErrorView() {
        BaseGamePage view = cachedViews.get("addressError");
        if (view != null) {
            return view;
        }
        view = AddressErrorFragment.create(context, this, !isHorizontalLayout());
        view.pageName = "addressError";
        cachedViews.put("addressError", view);
        return view;
    }

    @Override
    public int getWindowsType() {
        return windowsType;
    }

    public int getBackGround() {
        return floatLayerBackground;
    }

    @Override
    public int getHoriBottomMargin() {
        return horiBottomMargin;
    }

    @Override
    public int getHoriLeftMargin() {
        return horiLeftMargin;
    }

    @Override
    public void showPlayGameView() {
        showPlayGame(null, true);
    }

    @Override
    public void showPlayGameView(Bundle args) {
        showPlayGame(args, true);
    }

    /**
     * Does nothing while the play page is already shown. Otherwise it clears any captured
     * background, passes on the arguments and restarts auto-dismiss with playTimeoutMs.
     */
    private void showPlayGame(Bundle args, boolean isStackClear) {
        TvGameLog.e("ZalriRiaGameImp", "showPlayGameView");
        if (currentView != null && currentView instanceof PlayGameView) {
            return;
        }
        if (gameLayout != null) {
            gameLayout.setBackGround(null);
        }
        BaseGamePage view = getPlayGameView();
        if (args != null) {
            view.setArguments(args);
        }
        switchToView(view, isStackClear);
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoDismissTask);
            uiHandler.postDelayed(autoDismissTask, playTimeoutMs);
        }
    }

    /**
     * Skipped when either login page is already showing. In the horizontal layout the current page
     * is captured as a bitmap and set as the background behind the login page.
     */
    public void showTaoLoginView(ZTCItem ztcItem, String type) {
        if (currentView != null && (currentView instanceof HalfLoginFragment
                || currentView instanceof HalfVerticalPlayGameView)) {
            return;
        }
        if (isHorizontalLayout() && currentView != null && gameLayout != null) {
            Bitmap bitmap = currentView.captureBitmap();
            gameLayout.setBackGround(bitmap);
        }
        BaseGamePage view;
        view = getTaoLoginView();
        Bundle args = new Bundle();
        args.putString("type", type);
        if (ztcItem != null) {
            args.putSerializable("data_ztcItem", ztcItem);
        }
        view.setArguments(args);
        // getTaoLoginView returns the same cached instance that just received args.
        switchToView(getTaoLoginView(), false);
    }

    @Override
    public void showTaoLoginView(Bundle args) {
        if (currentView != null && (currentView instanceof HalfLoginFragment
                || currentView instanceof HalfVerticalPlayGameView)) {
            return;
        }
        if (isHorizontalLayout() && currentView != null && gameLayout != null) {
            Bitmap bitmap = currentView.captureBitmap();
            gameLayout.setBackGround(bitmap);
        }
        BaseGamePage view = getTaoLoginView();
        if (args != null) {
            view.setArguments(args);
        }
        switchToView(getTaoLoginView(), false);
    }

    @Override
    public void showAddressErrorView(String tips) {
        if (currentView != null && currentView instanceof AddressErrorFragment) {
            return;
        }
        BaseGamePage view = getAddressErrorView();
        Bundle args = new Bundle();
        args.putString("tips", tips);
        view.setArguments(args);
        switchToView(view, false);
    }


    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        TvBuyLog.d("ZalriRiaGameImp", "currentBaseContentView : " + currentView + "dispatchKeyEvent ,  action  : " + event.getAction() + " ,keyCode : " + event.getKeyCode() );
        if (event.getAction() == KeyEvent.ACTION_DOWN && currentView instanceof PlayGameView) {

            TvGameLog.e("ZalriRiaGameImp", "移除消息");
            uiHandler.removeCallbacks(autoDismissTask);
            TvGameLog.e("ZalriRiaGameImp", "发送消息");
            uiHandler.postDelayed(autoDismissTask, interactionTimeoutMs);

        }
        return false;
    }

    @Override
    public boolean dispatchBackPress() {
        if (currentView == null) {
            TvGameLog.i("ZalriRiaGameImp", "dispatchBackPress is disappear");
            disappear();
            return false;
        } else {
            String lastViewTitle = currentView.pageTitle;
            if (!TextUtils.isEmpty(lastViewTitle) && cachedViews != null) {
                BaseGamePage baseContentView = cachedViews.get(lastViewTitle);
                if (baseContentView != null) {
                    if (gameLayout != null) {
                        gameLayout.setBackGround(null);
                    }
                    switchToView(baseContentView, true);
                    return true;
                } else {
                    TvGameLog.i("ZalriRiaGameImp", "dispatchBackPress lastView is null, disappear");
                    disappear();
                    return true;
                }
            } else {
                TvGameLog.i("ZalriRiaGameImp", "dispatchBackPress view is null, disappear");
                disappear();
                return true;
            }
        }
    }

    @Override
    public String getPlayGameId() {
        return gameId;
    }

    @Override
    public int getVerticalTopPadding() {
        return verticalTopPadding;
    }

    @Override
    public int getVerticalBottomPadding() {
        return verticalBottomPadding;
    }

    @Override
    public int getVerticalLeftPadding() {
        return verticalLeftPadding;
    }

    @Override
    public int getVerticalRightPadding() {
        return verticalRightPadding;
    }

    @Override
    public boolean isVerticalGravityRight() {
        return verticalGravityRight;
    }

    @Override
    public boolean isHorizontalLayout() {
        return horizontalLayout;
    }

    /**
     * The dimension is loaded once and cached. In the horizontal layout the result is
     * MATCH_PARENT; in the vertical layout it is rounded half up, so 400.6 gives 401.
     */
    @Override
    public int getDisplayPixel() {
        if (displayPixel == 0) {
            displayPixel = context.getResources().getDimension(R.dimen.dp_400);
        }
        return horizontalLayout ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (displayPixel + 0.5f);
    }

    public void setPlayGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void disappear() {
        TvGameLog.i("ZalriRiaGameImp", "tvtaoGame view disappear");

        if (currentView != null) {
            viewSwitcher.withListener(currentView);
            viewSwitcher.getType();
            currentView = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (statusListener != null) {
            statusListener.onDismiss();
        }

        if (gameLayout != null) {
            gameLayout.clearFocus();
            gameLayout.setFocusable(false);
            gameLayout.setFocusableInTouchMode(false);
            gameLayout.clearAnimation();
            gameLayout.clearBackground();
        }

        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }

        if (cachedViews != null) {
            Set<String> keys = cachedViews.keySet();
            for (String key : keys) {
                BaseGamePage view = cachedViews.get(key);
                view.release();
            }
            cachedViews.clear();
        }

        // The image loader's memory cache is cleared each time the overlay closes.
        ImageLoaderManager.getImageLoaderManager(context).clearMemoryCache();
    }

    @Override
    public void setAppKey(String key) {
        this.appKey = key;
    }

    @Override
    public void setDeviceModel(String model) {
        this.deviceModel = model;
        UTAnalyUtils.setModel(model);
    }

    @Override
    public void setWindowsType(int type) {
        this.windowsType = type;
    }

    @Override
    public void setAttachView(ViewGroup viewGroup) {
        attachView = viewGroup;
    }

    @Override
    public void setHoriBottomMargin(int bottomMargin) {
        this.horiBottomMargin = bottomMargin;
    }

    @Override
    public void setHoriLeftMargin(int leftMargin) {
        this.horiLeftMargin = leftMargin;
    }

    @Override
    public void setFloatLayerBackGround(int backgroundResId) {
        this.floatLayerBackground = backgroundResId;
    }

    @Override
    public void showGameView(String gameId, String preDrawToken, String pageName) {
        // The page name goes only to the analytics call. preDrawToken reaches the play page under
        // "preDrawToken", and the switch is a forward move, so back from this page hides the
        // overlay.
        this.gameId = gameId;
        UTAnalyUtils.utUpdatePage(context, "biankanbianmai", pageName, null, null);

        Bundle args = new Bundle();
        args.putString("preDrawToken", preDrawToken);
        showPlayGame(args, false);
    }

    @Override
    public void setOnGameStatusListener(OnGameStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public boolean isShowing() {
        // Stays false after a show call until the posted swap has run on the main thread.
        return currentView != null;
    }

    @Override
    public void setVerticalGravityRight(boolean verticalGravityRight) {
        this.verticalGravityRight = verticalGravityRight;
    }

    @Override
    public void setVerticalTopPadding(int paddingTopDp) {
        // Only an upper bound is applied: 30 becomes 24, and negative values are kept.
        this.verticalTopPadding = paddingTopDp > 24 ? 24 : paddingTopDp;
    }

    @Override
    public void setVerticalBottomPadding(int paddingBottomDp) {
        this.verticalBottomPadding = paddingBottomDp > 24 ? 24 : paddingBottomDp;
    }

    @Override
    public void setVerticalLeftPadding(int paddingLeftDp) {
        this.verticalLeftPadding = paddingLeftDp;
    }

    @Override
    public void setVerticalRightPadding(int paddingRightDp) {
        this.verticalRightPadding = paddingRightDp;
    }

    @Override
    public void setOrientation(boolean horizontal) {
        // Pages already cached keep the orientation they were built with. getDisplayPixel and
        // switchToView read this flag on every call.
        this.horizontalLayout = horizontal;
    }

    public View getContentView() {
        return gameLayout;
    }

    public void setVerticalBackground(int verticalBackground) {
        this.verticalBackground = verticalBackground;
    }

    @Override
    public int getVerticalBackground() {
        return verticalBackground;
    }
}
