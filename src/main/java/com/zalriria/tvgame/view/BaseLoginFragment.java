/*
 * Runs the game's login flow as three views stacked in one FrameLayout: quick login, QR scan and
 * verification, all hidden when created. Listeners swap visibility between them. Quick and scan
 * hand off to each other, and the scan view can raise the verification view. Every success path
 * ends in handleLoginSuccess, which routes back to the game view on the handler's thread according
 * to the "type" argument. Depending on the route it carries the lottery, preDrawToken or ztcItem
 * from the arguments, then stores the nick and user id. Subclasses supply the concrete login views
 * and the screen type.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.login.listener.OnLoginVerifyListener;
import com.zalriria.common.login.listener.OnShowIVPageListener;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.zalriria.common.login.view.LoginVerifyView;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.tvgame.ZalriRiaGameController;
import com.zalriria.tvgame.page.BaseGamePage;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.TvGameLog;

import java.util.Map;

public abstract class BaseLoginFragment extends BaseGamePage {

    /**
     * The three login views are created in onCreateView and shown one at a time by the listeners.
     */
    private HalfScanLoginView scanLoginView;
    private HalfQuickLoginView quickLoginView;
    private LoginVerifyView verifyView;

    /**
     * Values read from the arguments, which the "win_price" and "h_guess_like" routes hand back to
     * the game view after login.
     */
    private ZTCItem ztcItem;
    private Lottery lottery;
    private String preDrawToken;

    public BaseLoginFragment(Context context, ZalriRiaGameController zalriRiaGameController) {
        this.context = context;
        this.gameController = zalriRiaGameController;
    }

    protected Context context;
    /**
     * Chooses the post-login route; it stays "play_game" only when there are no arguments, since
     * otherwise the "type" argument overwrites it.
     */
    private String loginType = "play_game";
    /**
     * Bound to the looper of the thread that constructs the fragment; login results are posted
     * through it so routing and saving run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private ZalriRiaGameController gameController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the views are built, so handleLoginSuccess sees them whichever
        // view reports success.
        if (getArguments() != null) {
            loginType = getArguments().getString("type");
            ztcItem = (ZTCItem) getArguments().getSerializable("data_ztcItem");
            lottery = (Lottery) getArguments().getSerializable("data_lottery");
            preDrawToken = getArguments().getString("preDrawToken");
        }
        FrameLayout frameLayout = new FrameLayout(context);
        quickLoginView = createQuickLoginView();
        scanLoginView = createScanLoginView();
        verifyView = new LoginVerifyView(context, getScreenType());

        // Add order sets the drawing order: verifyView is added last and draws above the other two
        // when visible.
        frameLayout.addView(quickLoginView);
        frameLayout.addView(scanLoginView);
        frameLayout.addView(verifyView);

        // All three start hidden; the listeners below only swap visibility between the views.
        scanLoginView.setVisibility(View.GONE);
        quickLoginView.setVisibility(View.GONE);
        verifyView.setVisibility(View.GONE);

        // The scan view can either switch back to quick login or report a successful session.
        scanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
            @Override
            public void toQuickLogin() {
                scanLoginView.setVisibility(View.GONE);
                quickLoginView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginSuccess(Session session) {
                handleLoginSuccess(session);
            }
        });
        // From quick login, switching to QR passes the nick along to the scan view, and clearing
        // the login leaves the page through the controller's back press.
        quickLoginView.setOnQuickLoginListener(new BaseQuickLoginView.OnQuickLoginListener() {
            @Override
            public void toQrLogin(String nick) {
                quickLoginView.setVisibility(View.GONE);
                scanLoginView.setNick(nick);
                scanLoginView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginSuccess(Session session) {
                handleLoginSuccess(session);
            }

            @Override
            public void onClearLogin() {
                gameController.dispatchBackPress();
            }
        });
        // A verification request hides both login views and shows the verifier with the given
        // data, description and callback; a verified session joins the same success path.
        scanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
            @Override
            public void showIVPage(Map data, String desc, String callback) {
                scanLoginView.setVisibility(View.GONE);
                quickLoginView.setVisibility(View.GONE);
                verifyView.setVisibility(View.VISIBLE);
                verifyView.show(data, desc, callback);
                verifyView.setOnLoginVerifyListener(new OnLoginVerifyListener() {
                    @Override
                    public void onVerifySuccess(Session session) {
                        handleLoginSuccess(session);
                    }
                });
            }
        });
        GameTrackUtils.exposeHalfGameLoginPage();
        return frameLayout;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Nick and userid are read at once, and the rest is posted to the handler, so routing and
     * saving happen on its looper even when a callback arrives on another thread. Example: with
     * type "win_price", a lottery and no preDrawToken, the bundle holds only "data_lottery". A
     * type matching no case skips routing but still saves the nick and user id.
     */
    private void handleLoginSuccess(final Session session) {
        final String nick = session.nick;
        final String userid = session.userid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvGameLog.e("BaseLoginFragment", "切换界面");
                switch (loginType) {
                    case "play_game":
                        TvGameLog.e("BaseLoginFragment", "登录成功，会跳转到小游戏界面 ：type  :" + loginType);
                        gameController.showPlayGameView();
                        break;
                    case "win_price":
                        TvGameLog.e("BaseLoginFragment", "【登录后置】小游戏中奖后登录成功返回 ：type  :" + loginType);
                        Bundle bundle = new Bundle();
                        // Keys are put only when present, so the game view gets an empty bundle
                        // when both values are null.
                        if (lottery != null) {
                            bundle.putSerializable("data_lottery", lottery);
                        }
                        if (preDrawToken != null) {
                            bundle.putString("preDrawToken", preDrawToken);
                        }
                        gameController.showPlayGameView(bundle);
                        break;
                    case "h_guess_like":
                        TvGameLog.e("BaseLoginFragment", "【登录后置】小游戏猜你喜欢一键加购后登录成功返回 ：type  :" + loginType);
                        Bundle gameBundle = new Bundle();
                        if (ztcItem != null)
                            gameBundle.putSerializable("data_ztcItem", ztcItem);
                        gameController.showPlayGameView(gameBundle);
                        break;
                }
                // Saved after the route call, under the keys "username" and "userid".
                SharePreUtil.saveString(context, "username", nick);
                SharePreUtil.saveString(context, "userid", userid);
                TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(context, nick);
            }
        });
    }

    public abstract HalfScanLoginView createScanLoginView();

    public abstract HalfQuickLoginView createQuickLoginView();

    public abstract ScreenType getScreenType();
}
