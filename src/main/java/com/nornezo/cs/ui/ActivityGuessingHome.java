/*
 * Drives a TV guessing home page with a league tab list on the left, a two-column grid of matches,
 * and the user's coin balance and avatar at the top. doCreate hands the category URI to the
 * presenter. The presenter answers through onGetLeaguesSucceed, which fills the tabs and requests
 * page 0, and then through onGetMatchsSucceed, which caches each page in matchesCache and feeds
 * MatchAdapter. Moving focus to another tab reads that cache or asks the presenter, keyed by
 * currentTabIndex. A coin dialog, on DPAD_CENTER, fetches the full third-party user info and then
 * asks the server for free coins. A successful grant is remembered in shared preferences under the
 * current userKey and the balance is queried again.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;
import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.GetThirdLoginFullUserInfoResultBean;
import com.nornezo.cs.model.GetThirdLoginFullUserInfoSeveletBean;
import com.nornezo.cs.model.GiveFreeCoinsRequestBean;
import com.nornezo.cs.model.GiveFreeCoinsResultBean;
import com.nornezo.cs.model.GuessingHomeModel;
import com.nornezo.cs.model.GuessingMatchModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.IView.IGuessingHomeView;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.mvp.presenter.GuessingHomePresenter;
import com.nornezo.cs.retrofit.GetThirdLoginFullUserInfoService;
import com.nornezo.cs.retrofit.GiveFreeCoins;
import com.nornezo.cs.retrofit.MatchBetNumService;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.GuessingHomeRecyclerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;
import app.update.util.Md5Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 竞猜首页
 */

public class ActivityGuessingHome extends ActivityBase implements IGuessingHomeView {
    private static final String TAG = "ActivityGuessingHome";
    /**
     * Passed to the statistics singleton when the page view starts in onResume and ends in
     * onPause; pageTitle is sent along at the end.
     */
    private final String pageName = "GuessingHome";
    private final String pageTitle = "竞猜首页";
    private int tabCount = 5;
    private final String appId = "YOUR_APP_ID";
    private UserInfoQueryService userInfoService;
    private GuessingHomePresenter presenter;
    /**
     * League names in server order, handed to the tab list. onGetLeaguesSucceed appends to it
     * without clearing, so a second leagues response would add its names after the first.
     */
    private final List<String> leagueNames = new ArrayList<>();
    /**
     * Match pages keyed by tab index. It is created in onGetLeaguesSucceed with the league count
     * as capacity, so it stays null until leagues arrive.
     */
    private SparseArray<GuessingMatchModel> matchesCache;
    private SimpleDraweeView userIconView;
    private TextView coinView;
    private GuessingHomeRecyclerView tabRecyclerView;
    private ImageView arrowUpView;
    private ImageView arrowDownView;
    private Context context;
    private LinearLayout coinRechargeLayout;
    private LinearLayout guessRecordLayout;
    private LinearLayout helpCenterLayout;
    private TextView loadingHintView;
    private Dialog coinDialog;
    /**
     * Starts at 0, which matches the page 0 that onGetLeaguesSucceed requests first, so that page
     * gets displayed.
     */
    private int currentTabIndex;
    private MatchAdapter matchAdapter;
    private RecyclerView gridRecyclerView;
    private DialogLogin loginDialog;
    private LinearLayoutManager tabLayoutManager;
    private FocusGridLayoutManager gridLayoutManager;
    /**
     * Read from AuthSDK in releaseImageResources and passed on to giveFreeCoins for the same
     * claim.
     */
    private String userKey;
    /**
     * Together with account, filled from a successful full user info response before the coin
     * grant is requested.
     */
    private int accountType;
    private String account;
    private GetThirdLoginFullUserInfoService thirdLoginUserInfoService;
    private GiveFreeCoins giveCoinsService;
    /**
     * Fixed grant type and amount sent with every free coin request.
     */
    private final String coinRechargeType = "COIN_RECHARGE";
    private final int coinRechargeAmount =100;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // The data URI extra is required. When it is null or empty an error dialog is shown and
        // the method returns, so no presenter, views, listeners or coin dialog are created.
        String caturl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        WLog.d(TAG, "doCreate: caturl" + caturl);
        if (TextUtils.isEmpty(caturl)) {
            showErrorExitDlg(getString(R.string.boot_type_error));
            return;
        }
        // The view is attached before any request is made, because the presenter answers through
        // the IGuessingHomeView callbacks below.
        presenter = new GuessingHomePresenter();
        presenter.attachView(this);
        presenter.getHomeData(caturl);
        // Views are built here and uploadLog wires listeners onto them, so uploadLog must run
        // after this call. The presenter callbacks also use tabRecyclerView and gridRecyclerView
        // from this step.
        initLoadingView();
        uploadLog();
    }


    /**
     * Runs when the coin dialog gets DPAD_CENTER. It signs a request with an MD5 over a
     * fixed-order query string: timeLong, tvid, userkey, key. It then fetches the full third-party
     * user info, and on code 0 stores account and accountType and requests the free coins.
     */
    private void releaseImageResources() {
        userKey = AuthSDK.getInstance().getValue("userKey");
        String tvid = BuildType.TVID;
        long timeLong = System.currentTimeMillis();
        String key = "YOUR_SIGN_KEY";
        String mySign = "";
        // With an empty userKey or tvid, mySign stays empty and the guard below skips the request,
        // so the dialog stays open with no feedback beyond the log.
        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(tvid)) {
            WLog.e(TAG, "userKey or tvid is empty");
        } else {
            String keyValue = "timeLong=" + timeLong + "&tvid=" + tvid + "&userkey=" + userKey + "&key=" + key;
            if (!TextUtils.isEmpty(keyValue)) {
                try {
                    // A failing digest is caught and leaves mySign empty, which also skips the
                    // request.
                    mySign = Md5Utils.md5(keyValue);
                    WLog.i(TAG, " mySign= " + mySign);
                } catch (Exception e) {
                    WLog.e(TAG, " mySign= " + mySign + "Exception" + e.toString());
                }
            }
        }
        if (!TextUtils.isEmpty(mySign)) {
            // The Retrofit service is built on first use and reused on later presses.
            if (thirdLoginUserInfoService == null) {
                thirdLoginUserInfoService = new Retrofit.Builder()
                        .baseUrl(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getThirdLoginFullUserInfoBaseUrl())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(GetThirdLoginFullUserInfoService.class);
            }
            // Only subscribeOn is set, so these callbacks run on an IO thread; that is why the
            // toast below goes through runOnUiThread.
            thirdLoginUserInfoService
                    .getFullUserInfo(new GetThirdLoginFullUserInfoSeveletBean(userKey, timeLong, tvid, mySign.toLowerCase()))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            WLog.i(TAG, "getThirdLoginFullUserInfoService--onSubscribe()");
                        }

                        @Override
                        public void onNext(@NonNull Object getThirdLoginFullUserInfoResultBean) {
                            handleUserInfo((GetThirdLoginFullUserInfoResultBean) getThirdLoginFullUserInfoResultBean);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            WLog.e(TAG, "getThirdLoginFullUserInfoService--onError()");
                        }

                        @Override
                        public void onComplete() {
                            WLog.i(TAG, "getThirdLoginFullUserInfoService--onComplete()");
                        }

                        public void handleUserInfo(@NonNull GetThirdLoginFullUserInfoResultBean resultObject) {
                            WLog.i(TAG, "getThirdLoginFullUserInfoService--onNext()");
                            // Code 0 means success; any other code only shows a failure toast.
                            if (resultObject.getCode() == 0) {
                                account = resultObject.account;
                                accountType = resultObject.accountType;
                                // cpcodeType 3 and the site id parsed from BuildType.SITE_ID are
                                // sent as-is. parseInt throws NumberFormatException if SITE_ID is
                                // not a decimal integer.
                                giveFreeCoins(userKey,coinRechargeType,coinRechargeAmount,3,Integer.parseInt(BuildType.SITE_ID));
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityGuessingHome.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Posts a grant of coinRechargeAmount coins of coinRechargeType for the user. On code 0 it
     * records the claim, refreshes the balance and closes the coin dialog; any other code or an
     * error shows a failure toast.
     */
    private void giveFreeCoins(String userKey, String coinRechargeType,int coinRechargeAmount,int cpcodeType,int siteid) {

        if (giveCoinsService == null) {
            giveCoinsService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getGiveCoinsToUserBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(GiveFreeCoins.class);
        }
        // Again no observeOn, so results arrive on an IO thread and every UI change is posted with
        // runOnUiThread.
        giveCoinsService
                .giveFreeCoinstoUser(new GiveFreeCoinsRequestBean(userKey,coinRechargeType,coinRechargeAmount,cpcodeType,siteid))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        WLog.i(TAG, "giveFreeCoinstoUser--onSubscribe()");
                    }

                    @Override
                    public void onNext(@NonNull Object getGiveFreeCoinstoUserResultBean) {
                        handleUserInfo((GiveFreeCoinsResultBean) getGiveFreeCoinstoUserResultBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        WLog.e(TAG, "giveFreeCoinstoUser--onError()");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toast.makeText(ActivityGuessingHome.this, "领取金币失败", Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                    @Override
                    public void onComplete() {
                        WLog.i(TAG, "giveFreeCoinstoUser--onComplete()");
                    }

                    public void handleUserInfo(@NonNull GiveFreeCoinsResultBean resultObject) {
                        WLog.i(TAG, "giveFreeCoinstoUser--onNext()" + " code/msg = " + resultObject.getCode() + "/" + resultObject.getMsg());
                        if (resultObject.getCode() == 0) {
                            // Stores true under the current userKey. The loading hint click checks
                            // this flag to skip the dialog and open the guessing center directly.
                            SharedPreferencesUtils.newInstance().put(AuthSDK.getInstance().getValue("userKey"), true);
                            // Safe to call from this IO thread because queryCoinState observes its
                            // own result on the main thread.
                            queryCoinState();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // coinDialog was created in uploadLog, which is the only path
                                    // that can reach this code.
                                    coinDialog.dismiss();
                                    Toast.makeText(ActivityGuessingHome.this, "领取金币成功", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityGuessingHome.this, "领取金币失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Converts content to bytes in the named charset. A null or empty charset uses the platform
     * default, and an unsupported one is rethrown as a RuntimeException naming the charset. A null
     * content throws NullPointerException.
     */
    public static byte[] getContentBytes(String content, String charset) {
        if (charset == null || "".equals(charset)) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }

    /**
     * 初始化展示
     */
    private void initLoadingView() {
        setContentView(R.layout.activity_guessing_home);
        loadingHintView = (TextView) findViewById(R.id.tvloadinghint);
        userIconView = (SimpleDraweeView) findViewById(R.id.guesseinguserIcon);
        tabRecyclerView = (GuessingHomeRecyclerView) findViewById(R.id.guessing_tab);
        gridRecyclerView = (RecyclerView) findViewById(R.id.guessing_grid);
        coinRechargeLayout = (LinearLayout) findViewById(R.id.coinrecharge_layout);
        guessRecordLayout = (LinearLayout) findViewById(R.id.guessrecord_layout);
        helpCenterLayout = (LinearLayout) findViewById(R.id.helpcenter_layout);
        loadingHintView = (TextView) findViewById(R.id.tvloadinghint);
        coinView = (TextView) findViewById(R.id.tv_coin);
        arrowUpView = (ImageView) findViewById(R.id.arrowup);
        arrowDownView = (ImageView) findViewById(R.id.arrowdown);
        // The application context is used for the preference reads in isUserLoaded and
        // showUserInfo.
        context = TvApp.getContext();

        // Focus routing for the tab list: up goes to the loading hint button and right goes to the
        // match grid.
        tabRecyclerView.setUpFocusView(loadingHintView);
        tabRecyclerView.setRightFocusView(gridRecyclerView);
        // Kept so updateArrowVisibility can read the first and last visible tab positions.
        tabLayoutManager = tabRecyclerView.getLayoutManager();

        gridRecyclerView.setHasFixedSize(true);
        gridRecyclerView.setFocusable(true);
        // Lets the grid itself take focus before its children, so the grid focus listener in
        // uploadLog can pick which card gets it.
        gridRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Two columns. formatPositionTag and the key handling in bindItem assume this (p / 2, p %
        // 2, p < 2).
        gridLayoutManager = new FocusGridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        // Adds 5dp on every side of each card, so neighbouring cards end up 10dp apart.
        gridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_5dp);
                outRect.right = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_5dp);
                outRect.bottom = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_5dp);
                outRect.top = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_5dp);
            }
        });
        // The balance is only requested for a logged-in user; otherwise the layout keeps its
        // default texts.
        if (isUserLoaded()) {
            queryCoinState();
        }
    }

    /**
     * 供用户操作的按钮
     */
    private void uploadLog() {
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvloadinghint:
                        //点击前需要检测是否有金币,无金币则弹框领取,有金币跳转到竞猜频道
                        WasuStatistics.getInstance().columnClick("竞猜首页", getResources().getString(R.string.loading_entry), "");
                        // Logged in with no recorded claim shows the coin dialog; logged in with a
                        // claim opens the guessing center on page 0; logged out opens the login
                        // dialog.
                        if (isUserLoaded()) {
                            if (!SharedPreferencesUtils.newInstance().getBoolean(AuthSDK.getInstance().getValue("userKey"))) {
                                if (coinDialog != null) {
                                    coinDialog.show();
                                }
                            } else {
                                openGuessingCenter(0);
                            }
                        } else {
                            showLogin();
                        }
                        break;
                    case R.id.coinrecharge_layout:
                        WasuStatistics.getInstance().columnClick("竞猜首页", getResources().getString(R.string.coin_recharge), "");
                        if (isUserLoaded()) {
                            // Recharge opens the guessing center on page 1, while records use page
                            // 0; both require login.
                            openGuessingCenter(1);
                        } else {
                            showLogin();
                        }
                        break;
                    case R.id.guessrecord_layout:
                        WasuStatistics.getInstance().columnClick("竞猜首页", getResources().getString(R.string.guessing_record), "");
                        //需要登录
                        if (isUserLoaded()) {
                            openGuessingCenter(0);
                        } else {
                            showLogin();
                        }
                        break;
                    case R.id.helpcenter_layout:
                        WasuStatistics.getInstance().columnClick("竞猜首页", getResources().getString(R.string.helping_center), "");
                        // The help center needs no login.
                        IntentMap.startIntent(ActivityGuessingHome.this, null, null, null, ActivityGuessHelp.class);
                        break;
                }
            }
        };
        loadingHintView.setOnClickListener(btnListener);
        coinRechargeLayout.setOnClickListener(btnListener);
        guessRecordLayout.setOnClickListener(btnListener);
        helpCenterLayout.setOnClickListener(btnListener);
        tabRecyclerView.setOnItemFocusChangeListener(new GuessingHomeRecyclerView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position) {
                // Re-focusing the same tab does nothing. currentTabIndex is assigned only after
                // the request is issued, and onGetMatchsSucceed shows a page only when it equals
                // currentTabIndex, so a response that arrives before this assignment is cached but
                // not shown.
                if (currentTabIndex == position) return;
                loadMatchesForTab(position);
                updateArrowVisibility();
                currentTabIndex = position;
            }
        });
        gridRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Ignored until the first page has created the adapter.
                if (gridRecyclerView == null || matchAdapter == null) return;
                if (hasFocus) {
                    // Hands focus to the first fully visible card. If no holder is found there,
                    // focus goes back to the tab list so it does not rest on the bare grid.
                    if (gridRecyclerView.findViewHolderForAdapterPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                        gridRecyclerView.findViewHolderForAdapterPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                    } else {
                        tabRecyclerView.requestFocus();
                    }
                }
            }
        });

        //创建金币领取弹窗,监听点击事件,弹窗交互
        coinDialog = new Dialog(this, cn.com.nornezo.main.R.style.Theme_AppCompat_DayNight_NoActionBar);
        coinDialog.setContentView(R.layout.dialog_guessing_coin);
        // Only DPAD_CENTER on key down starts the claim. Returning false leaves every key to the
        // dialog's default handling, so back still dismisses it.
        coinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            releaseImageResources();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * pageIndex tells ActivityGuessingCenter which page to open: 0 for guessing and records, 1 for
     * recharge.
     */
    private void openGuessingCenter(int index) {
        Intent intent = new Intent();
        intent.putExtra("pageIndex", index);
        IntentMap.startIntent(this, intent, null, null, ActivityGuessingCenter.class);
    }


    /**
     * The login dialog is created once and reused. Its status listener is set again on each call,
     * replacing the previous one, and show is skipped if it is already visible.
     */
    private void showLogin() {
        if (loginDialog == null) {
            loginDialog = new WasuCompFactory().createUniLogin(this, Common.loginurl);
        }
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean islogin) {
                if (islogin) {
                    // After login the balance is refreshed and a LOGON behaviour is reported to
                    // the user growth singleton.
                    queryCoinState();
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    Toast.makeText(ActivityGuessingHome.this, R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Queries the user info (balance) for the current userKey with type 3 and hands the result to
     * showUserInfo on the main thread. Errors are only logged, so the coin text keeps its previous
     * value.
     */
    private void queryCoinState() {
        WLog.i(TAG, "getCoinState: ");
        if (userInfoService == null) {
            userInfoService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getQUERY_USER_INFO_BASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(UserInfoQueryService.class);
        }
        userInfoService
                .getUserInfo(new UserInfoServletBean(AuthSDK.getInstance().getValue("userKey"), 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object getUserInfoResultBean) {
                        handleUserInfo((UserInfoResultBean) getUserInfoResultBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        WLog.e(TAG, "getCoinState onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleUserInfo(@NonNull UserInfoResultBean resultObject) {
                        showUserInfo(resultObject);
                    }
                });
    }

    /**
     * Hides the up arrow when the first tab is visible and the down arrow when the last tab is
     * visible. With 8 tabs and tabs 0 to 4 on screen, up is hidden and down shows.
     */
    private void updateArrowVisibility() {
        arrowUpView.setVisibility(tabLayoutManager.findFirstVisibleItemPosition() == 0 ?
                View.INVISIBLE : View.VISIBLE);
        arrowDownView.setVisibility(tabLayoutManager.getItemCount() - 1 ==
                tabLayoutManager.findLastVisibleItemPosition() ?
                View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Re-checks login from the stored head URL, not from the response. When logged in it shows the
     * avatar and balance; otherwise it resets the hint, avatar and coin text.
     */
    private void showUserInfo(@NonNull UserInfoResultBean resultBean) {
        String headUrl = PreferenceHelper.getString(context, "usercenter", "headUrl");
        if (isUserLoaded()) {
            FrescoImageFetcherModule.setRouteDisplayImager(userIconView, headUrl);
            loadingHintView.setText(getResources().getString(R.string.guessing_center));
            String str = "";

            // Balances up to 99999998 are shown as a number; 99999999 and above, because of the
            // strict comparison, show "99999999+". For example 100000000 gives "99999999+".
            if (resultBean.getData().getCurPoint() < 99999999)
                str += resultBean.getData().getCurPoint();
            else
                str += "99999999+";

            coinView.setText(str);
        } else {
            loadingHintView.setText(getResources().getString(R.string.please_load));
            userIconView.setImageURI(Uri.EMPTY);
            coinView.setText(getResources().getString(R.string.coin_recharge));
        }
    }


    /**
     * Login state is derived only from the head URL saved in the "usercenter" preferences, judged
     * by UserUtils.
     */
    private boolean isUserLoaded() {
        String headUrl = PreferenceHelper.getString(context, "usercenter", "headUrl");
        return UserUtils.isUserLoaded(headUrl);
    }

    /**
     * A cached page is reused only once the adapter exists; otherwise the presenter is asked and
     * the result arrives in onGetMatchsSucceed. This reads matchesCache, which exists only after
     * leagues arrive.
     */
    private void loadMatchesForTab(int index) {
        if (matchesCache.get(index) != null && matchAdapter != null) {
            matchAdapter.setMatches(matchesCache.get(index).getData().getMatchs());
        } else
            presenter.getMatchData(index);
    }

    @Override
    public void onGetMatchsSucceed(@NonNull GuessingMatchModel model, @NonNull int page) {
        // Every page is cached even when its tab is no longer current, so returning to that tab
        // needs no new request.
        matchesCache.put(page, model);
        if (page != currentTabIndex) return;
        // The adapter and its services are created with the first page shown; later pages only
        // swap the list.
        if (matchAdapter == null) {
            matchAdapter = new MatchAdapter(this,
                    matchesCache.get(page).getData().getMatchs());
            gridRecyclerView.setAdapter(matchAdapter);
        }
        matchAdapter.setMatches(model.getData().getMatchs());
    }

    @Override
    public void onGetLeaguesSucceed(@NonNull GuessingHomeModel model) {
        // The cache is created once, sized to the league count.
        if (matchesCache == null)
            matchesCache = new SparseArray<>(model.getData().getLeagues().size());
        for (GuessingHomeModel.DataBean.LeaguesBean leaguesBean : model.getData().getLeagues()) {
            leagueNames.add(leaguesBean.getLeagueName());
        }
        tabRecyclerView.setData(leagueNames);
        // Only page 0 is requested up front; other tabs load when they first get focus.
        presenter.getMatchData(0);
    }

    @Override
    public void onGetDataFailed(Throwable error) {
        // Any presenter failure only shows a toast; there is no retry here.
        Toast.makeText(this, R.string.fetch_data_failed_hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reTry(int page) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(pageName);
        // Refreshes the balance on each return to this page while logged in, so coins granted or
        // spent elsewhere show up.
        if (isUserLoaded()) {
            queryCoinState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(pageName, pageTitle, pageTitle);

    }


    /**
     * Binds match cards for the grid. Each bind also fetches the number of guessers and coins for
     * that match, and the card listeners handle clicks, focus animation and D-pad moves for two
     * columns.
     */
    private class MatchAdapter extends RecyclerView.Adapter {
        private final Context context;
        private List<GuessingMatchModel.DataBean.MatchsBean> matches;
        /**
         * Updated whenever a card's focus changes.
         */
        private int focusedPosition;
        private final MatchBetNumService betNumService;
        /**
         * Overwritten by every bind, so it holds the most recently bound match, not the user's
         * choice.
         */
        private GuessingMatchModel.DataBean.MatchsBean selectedMatch;

        public MatchAdapter(@NonNull Context context,
                            @NonNull List<GuessingMatchModel.DataBean.MatchsBean> matches) {
            this.context = context;
            this.matches = matches;
            // One bet count service is built per adapter, and the adapter is created once per
            // activity.
            betNumService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getMATCH_BET_NUM_INFO())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(MatchBetNumService.class);
        }

        /**
         * Replaces the list reference and rebinds every card, which also repeats each card's count
         * request.
         */
        protected void setMatches(@NonNull List<GuessingMatchModel.DataBean.MatchsBean> matches) {
            this.matches = matches;
            notifyDataSetChanged();
        }

        public void setFocusedPosition(int position) {
            focusedPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MatchViewHolder) holder, position);
        }

        public MatchViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new MatchViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_guessing_home, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return matches == null ? 0 : matches.size();
        }

        /**
         * Maps a grid position to a 1-based "row_column" tag for two columns, e.g. position 5
         * gives row 3, column 2, so "3_2".
         */
        private String formatPositionTag(int position) {
            int row = position / 2 + 1;
            int column = position % 2 + 1;
            return row + "_" + column;
        }

        public void bindItem(final MatchViewHolder holder, int position) {

            // The click, focus and key listeners capture the adapter position from bind time; the
            // position parameter is not used.
            final int p = holder.getAdapterPosition();
            selectedMatch=matches.get(p);
            final GuessingMatchModel.DataBean.MatchsBean boundMatch = selectedMatch;
            // The tag marks which match this holder shows, so the async count response below can
            // tell whether the holder has since been rebound.
            holder.matchInfoView.setTag(boundMatch);
            holder.matchNameView.setText(selectedMatch.getLeagueName());
            holder.teamANameView.setText(selectedMatch.getHometeamName());
            holder.teamBNameView.setText(selectedMatch.getGuestteamName());
            holder.matchTimeView.setText(selectedMatch.getMatchTime());
            holder.teamALogoView.setImageURI(selectedMatch.getHometeamPicUrl());
            holder.teamBLogoView.setImageURI(selectedMatch.getGuestteamPicUrl());
            // One request is made per bind, so scrolling a card back into view requests its counts
            // again.
            betNumService.getPeopleAndCoins(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getAPP_PARAMETER(),
                    BuilderTypeManager.getInstance().getiBuilderTypeInterface().getBET_TOKEN(),
                    selectedMatch.getMatchId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull Object matchBetNumObject) {
                            handleCoins((GuessingPeopleAndCoins) matchBetNumObject);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            WLog.e(TAG, "onError: "+e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleCoins(@NonNull GuessingPeopleAndCoins resultBean) {
                            // Compared by identity: if the holder now shows a different match, the
                            // late response is dropped instead of overwriting it.
                            if (holder.matchInfoView.getTag() != boundMatch) return;
                            String pepoleNumString = "";
                            String coinNumString = "";
                            // Counts at or above the caps print as "9999999+" and "999999999+";
                            // e.g. 12 orders and 3400 gold give "12人竞猜/3400金币".
                            if (resultBean.getOrderNum() < 9999999)
                                pepoleNumString += resultBean.getOrderNum();
                            else
                                pepoleNumString += "9999999+";
                            if (resultBean.getGoldNum() < 999999999)
                                coinNumString += resultBean.getGoldNum();
                            else
                                coinNumString += "999999999+";
                            holder.matchInfoView.setText(pepoleNumString + "人竞猜/" + coinNumString + "金币");
                        }
                    });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first 10 positions, rows 1 to 5, send hot-click statistics.
                    if (p < 10)
                        WasuStatistics.getInstance().hot_Click("竞猜首页", formatPositionTag(p),
                                matches.get(p).getLeagueName(), String.valueOf(matches.get(p).getMatchId()));
                    // Opens the detail page with the match's JSON URL as its data.
                    IntentMap.startIntent(context, null, "Guess_Detail",
                            matches.get(p).getJsonUrl(), ActivityGuessDetail.class);
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Every focus change on a card marks the tab list via setLeaveTag, and a
                    // focused card scales to 1.05.
                    tabRecyclerView.setLeaveTag();
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    setFocusedPosition(p);
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Left from the left column (even p) returns focus to the tabs;
                                // from the right column the default focus search runs.
                                if (tabRecyclerView != null && p % 2 == 0) {
                                    tabRecyclerView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Right moves to p + 1, which from the right column is the first
                                // card of the next row; it falls through when that holder is not
                                // laid out.
                                if (p + 1 < getItemCount()) {
                                    if (gridRecyclerView.findViewHolderForAdapterPosition(p + 1) != null) {
                                        gridRecyclerView.findViewHolderForAdapterPosition(p + 1).itemView.requestFocus();
                                        return true;
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down is consumed on the last two positions to keep focus inside
                                // the grid; with 7 matches these are positions 5 and 6.
                                if (p >= getItemCount() - 2)
                                    return true;
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Up from the top row (p 0 or 1) jumps to the coin recharge
                                // button.
                                if (p < 2 && coinRechargeLayout != null) {
                                    coinRechargeLayout.requestFocus();
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Unhandled keys return false so the default focus search applies.
                    return false;
                }
            });
        }

        /**
         * Holds the views of one item_guessing_home card, looked up once per holder.
         */
        final class MatchViewHolder extends RecyclerView.ViewHolder {
            final TextView matchNameView;
            final TextView matchInfoView;
            final TextView teamANameView;
            final TextView teamBNameView;
            final TextView matchTimeView;
            final SimpleDraweeView teamALogoView;
            final SimpleDraweeView teamBLogoView;

            public MatchViewHolder(View itemView) {
                super(itemView);
                matchNameView = (TextView) itemView.findViewById(R.id.tv_match_name);
                matchInfoView = (TextView) itemView.findViewById(R.id.tv_match_info);
                teamANameView = (TextView) itemView.findViewById(R.id.teama_name);
                teamBNameView = (TextView) itemView.findViewById(R.id.teamb_name);
                matchTimeView = (TextView) itemView.findViewById(R.id.match_time);
                teamALogoView = (SimpleDraweeView) itemView.findViewById(R.id.teamA);
                teamBLogoView = (SimpleDraweeView) itemView.findViewById(R.id.teamB);
            }
        }

    }
}
