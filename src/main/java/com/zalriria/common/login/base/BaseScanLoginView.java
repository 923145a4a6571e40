/*
 * Base view for QR-code login. The subclass's init builds the layout and must set qrView before
 * the constructor hands it to a QRCodeLoginPresent, which reports results back through
 * QRCodeLoginCallback. When qrView asks for extra verification, the request is forwarded to the
 * OnShowIVPageListener. On success a welcome pop-up is shown on the constructing thread, and the
 * OnQrLoginListener is told after the pop-up is dismissed. The presenter is cleared and dropped
 * when the view leaves the window.
 */
package com.zalriria.common.login.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.login.QRCodeLoginPresent;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.listener.OnShowIVPageListener;
import com.zalriria.common.login.listener.QRCodeLoginCallback;
import com.zalriria.common.login.view.CustomNQRView;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.PopView;

import java.util.Map;

public abstract class BaseScanLoginView extends FrameLayout implements QRCodeLoginCallback {

    private PopView popView;

    /**
     * Bound to the looper of the thread that constructs the view, so posted work runs on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    protected CustomNQRView qrView;
    private QRCodeLoginPresent qrLoginPresent;
    private OnShowIVPageListener onShowIVPageListener;


    public void setOnShowIVPageListener(OnShowIVPageListener onShowIVPageListener) {
        this.onShowIVPageListener = onShowIVPageListener;
    }


    protected Context context;
    protected OnQrLoginListener onQrLoginListener;

    public BaseScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context);
        this.context = context;

        init(screenType);

        // qrView is read right after init, so it is null here unless the subclass assigned it in
        // init.
        qrLoginPresent = new QRCodeLoginPresent(context,this, qrView);


        qrLoginPresent.init();

        if (qrView != null) {
            // The listener field is read when the request arrives, so a listener set after
            // construction still receives it.
            qrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {
                @Override
                public void showIVPage(Map paramsMap, String scene, String loginToken) {
                    if (onShowIVPageListener != null){
                        onShowIVPageListener.showIVPage(paramsMap,scene,loginToken);
                    }
                }
            });
        }


        initPopView(screenType);
    }

    protected abstract void init(ScreenType screenType);

    private void initPopView(ScreenType screenType){
        popView = new PopView(context, screenType);
        addView(popView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is created only in the constructor, so after detaching, QR login does not
        // restart if the view is attached again.
        if (qrLoginPresent != null) {
            qrLoginPresent.clear();
            qrLoginPresent = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            TvCommonUT.loginExpose();
        }
    }

    @Override
    public void onLoginSuccess(Session session) {
        // Posting keeps the pop-up work on the constructing thread, whatever thread delivers this
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvCommonUT.loginSuccessExpose();

                String tip = session.nick + ",欢迎回来！";
                popView.show(tip, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        TvBuyLog.i("BaseScanLoginView", "onLoginSuccess tip onDismiss");
                        if (onQrLoginListener != null) {
                            onQrLoginListener.onLoginSuccess(session);
                        }
                    }
                });
            }
        });
    }


    /**
     * Unlike the quick-login view, setting this listener starts nothing.
     */
    public void setOnQrLoginListener(OnQrLoginListener onQrLoginListener) {
        this.onQrLoginListener = onQrLoginListener;
    }

    public interface OnQrLoginListener{
        void toQuickLogin();
        void onLoginSuccess(Session session);
    }
}
