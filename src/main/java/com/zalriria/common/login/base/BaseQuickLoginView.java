/*
 * Base view for one-step login with a stored SSO token. Constructing it builds the subclass layout
 * and then overlays a PopView, and assigning the listener starts the token lookup through
 * SsotokenManager. A failed lookup sends the listener to QR login, and an offline token shows the
 * saved user. A usable token logs in at once. A successful login shows a welcome pop-up and
 * reports success only after the pop-up is dismissed. Subclasses supply init and showUserInfo and
 * may call loginWithSsotoken or clearSsoToken.
 */
package com.zalriria.common.login.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ali.auth.third.core.model.Session;
import com.ali.user.sso.UserInfo;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.login.listener.ClearSsotokenListener;
import com.zalriria.common.login.listener.GetSsotokenListener;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.PopView;

public abstract class BaseQuickLoginView extends FrameLayout {
    private PopView popView;

    /**
     * Stays empty until the lookup finds an offline user, then holds that user's nick.
     */
    protected String nick = "";
    protected Context context;
    protected OnQuickLoginListener onQuickLoginListener;


    public BaseQuickLoginView(@NonNull Context context, ScreenType screenType) {

        super(context);
        this.context = context;
        // init runs before initPopView, so the pop-up is added last and sits above the subclass's
        // views.
        init(screenType);
        initPopView(screenType);
    }

    /**
     * Callbacks check the listener for null because this public method can run without one being
     * set.
     */
    public void initSsotoken(){
        SsotokenManager.getInstance().initSSotoken(context, new GetSsotokenListener() {
            @Override
            public void getSsoTokenFailed() {
                if(onQuickLoginListener != null)
                    onQuickLoginListener.toQrLogin(null);
            }

            @Override
            public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
                // Only this outcome makes the view visible itself; the other two hand off to QR
                // login or to an immediate login.
                nick = userInfo.mNick;
                showUserInfo(userInfo);
                setVisibility(VISIBLE);

            }

            @Override
            public void getSsotokenSuccessToLogin(UserInfo userInfo) {
                // Logs in straight away, passing appOnStart as false.
                loginWithSsotoken(false);

            }
        });
    }

    private void initPopView(ScreenType screenType){
        popView = new PopView(context,screenType);
        addView(popView);
    }

    protected abstract void init(ScreenType screenType);

    protected abstract void showUserInfo(UserInfo user);

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            TvCommonUT.smartloginExpose();
        }
    }

    /**
     * A failed login falls back to QR login, just as a failed lookup does.
     */
    protected void loginWithSsotoken(boolean appOnStart){

        TvBuyLog.i("BaseQuickLoginView","loginWithSsotoken");
        SsotokenManager.getInstance().loginWithSsotoken(context,
                new LoginBySsoTokenListener() {
                    @Override
                    public void loginBySsoTokenFailed() {
                        TvBuyLog.i("BaseQuickLoginView","loginBySsoTokenFailed");
                        if(onQuickLoginListener != null)
                            onQuickLoginListener.toQrLogin(null);
                    }

                    @Override
                    public void loginBySsoTokenSuccess(Session session) {
                        TvBuyLog.i("BaseQuickLoginView","loginBySsoTokenSuccess");
                        TvCommonUT.loginSuccessExpose();

                        // For nick "Tom" the tip reads "Tom,欢迎回来！". The listener hears of success
                        // only in onDismiss, so the activity finishes after the pop-up closes.
                        String tip = session.nick + ",欢迎回来！";
                        popView.show(tip, new PopView.OnPopViewDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (onQuickLoginListener != null){
                                    onQuickLoginListener.onLoginSuccess(session);
                                }
                            }
                        });




                    }
                },appOnStart);
    }

    /**
     * Only the success callback is handled; onClearLogin is raised once the token is cleared.
     */
    protected void clearSsoToken(){
        SsotokenManager.getInstance().clearSsoToken(new ClearSsotokenListener() {
            @Override
            public void clearSuccess() {
                if (onQuickLoginListener != null){
                    onQuickLoginListener.onClearLogin();
                }
            }
        });
    }


    /**
     * The listener must be stored before the lookup starts, because the lookup's callbacks read
     * it. Calling this twice starts a second lookup.
     */
    public void setOnQuickLoginListener(OnQuickLoginListener onQuickLoginListener) {
        this.onQuickLoginListener = onQuickLoginListener;

        initSsotoken();
    }

    public interface OnQuickLoginListener{
        void toQrLogin(String nick);
        void onLoginSuccess(Session session);
        void onClearLogin();
    }
}
