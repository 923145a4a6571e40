/*
 * Shows a prize-won dialog whose layout depends on login state and prize type. The constructor
 * inflates the layout and wires the buttons. showWinPrize stores the prize type, formats the price
 * and messages, loads the prize and background images, and calls setLoginMode to pick one of three
 * layouts. For users who are not logged in, showLoginQrCode creates a QRCodeLoginPresent that
 * reports back through the QRCodeLoginCallback methods: they draw the QR code, swap it for a
 * scan-success image, restore it on timeout and close the dialog on login. Every dismiss also runs
 * clearQrLogin, so the presenter is released and rebuilt on the next QR request.
 */
package com.zalriria.tvgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ali.auth.third.core.model.Session;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.login.QRCodeLoginPresent;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.login.listener.QRCodeLoginCallback;
import com.zalriria.common.login.view.CustomNQRView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.common.util.SpannableStrUtil;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.listener.OnConfirmListener;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

/**
 * 中奖弹窗：未登录时展示登录二维码；
 */
public class WinPriceLoginDialog extends Dialog implements QRCodeLoginCallback {

    /**
     * Host activity, used for resources, image loading, toasts and launching the full login
     * screen.
     */
    private Activity activity;
    private RelativeLayout backgroundLayout;
    private TextView mainContentText;
    private TextView subContentText;
    private TextView priceText;
    private LinearLayout winContentLayout;
    private ImageView winImage;
    private ImageView loginQrImage;
    private ImageView scanSuccessImage;
    private TextView playAgainText;
    private TextView tipsText;
    private TextView notLoginPlayAgainText;
    private TextView checkRuleText;
    private FrameLayout notLoginLayout;
    /**
     * View handed to the presenter; through showIVPage it can also ask to open the full login
     * screen.
     */
    private CustomNQRView qrView;
    /**
     * Created lazily for offline users and set back to null by clearQrLogin.
     */
    private QRCodeLoginPresent qrLoginPresent;

    private OnConfirmListener ruleClickListener;
    private LoginSuccessListener loginSuccessListener;
    /**
     * Set by showWinPrize and read by the rule button to decide whether to close the dialog. It is
     * null before the first showWinPrize, and the rule button treats null like any non-in-kind
     * prize.
     */
    private String prizeType;

    public WinPriceLoginDialog(@NonNull Activity context) {
        super(context, R.style.tvtao_game_login_bundle_dialog);
        activity = context;
        initViews();
    }

    /**
     * 操作窗口初始化
     */
    private void initViews() {
        setContentView(R.layout.tvtao_dialog_win_price_login);
        backgroundLayout = findViewById(R.id.layout_dialog_background);
        mainContentText = findViewById(R.id.txt_mian_content);
        subContentText = findViewById(R.id.txt_sub_content);
        priceText = findViewById(R.id.txt_price);
        winContentLayout = findViewById(R.id.layout_win_content);
        winImage = findViewById(R.id.img_win_content);
        loginQrImage = findViewById(R.id.img_login_qrcode);
        scanSuccessImage = findViewById(R.id.img_scan_success);
        notLoginPlayAgainText = findViewById(R.id.txt_not_login_play_again);
        checkRuleText = findViewById(R.id.txt_check_rule);
        playAgainText = findViewById(R.id.txt_play_again);
        tipsText = findViewById(R.id.txt_tips);
        notLoginLayout = findViewById(R.id.layout_not_login);

        qrView = (CustomNQRView) findViewById(R.id.nqrview);
        qrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {
            @Override
            public void showIVPage(Map params, String scene, String fromPageName) {
                // Closes this dialog, which also clears the QR presenter, and hands the login
                // parameters to the full login screen. That screen is started for result with
                // request code 1 on the host activity.
                WinPriceLoginDialog.this.dismiss();

                Intent intent = new Intent(activity, FullLoginActivity.class);
                intent.putExtra("isGame", true);
                intent.putExtra("params_map", (Serializable) params);
                intent.putExtra("scene", scene);
                intent.putExtra("loginToken", fromPageName);
                activity.startActivityForResult(intent, 1);
            }
        });
        notLoginPlayAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinPriceLoginDialog.this.dismiss();
                GameTrackUtils.clickFullGameNoLoginGiveUp();
            }
        });
        checkRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For in-kind prizes the dialog stays open when the rule button is pressed. Every
                // other type, including a null type, closes it first. The tracking event and the
                // callback run only when a listener is set.
                if(!"inKindPrize".equals(prizeType)){
                    WinPriceLoginDialog.this.dismiss();
                }
                if (ruleClickListener != null) {
                    GameTrackUtils.clickFullGameNoLoginWinStart();
                    ruleClickListener.onConfirm();
                }
            }
        });
        playAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinPriceLoginDialog.this.dismiss();
                GameTrackUtils.clickFullGameTipContinue();
            }
        });
        // Enlarges the prize image by 1.36 on both axes; nothing below resets this scale.
        winImage.setScaleX(1.36f);
        winImage.setScaleY(1.36f);
    }
    /**
     * 显示二维码
     */
    public void showLoginQrCode() {
        // Logged-in users need no QR code, so online does nothing. Offline reuses the current
        // presenter, or builds one with this dialog as callback and qrView as its view, and then
        // calls init on it every time.
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
            }

            @Override
            public void offline() {
                if (qrLoginPresent == null) {
                    qrLoginPresent = new QRCodeLoginPresent(activity, WinPriceLoginDialog.this, qrView);
                }
                qrLoginPresent.init();
            }
        });
    }

    /**
     * 显示窗口信息
     *
     * @param mainContent  主要内容
     * @param subContent   子内容
     * @param priceContent 价格内容
     * @param imageUrl     礼品图片
     * @param buttonTips   提示文案
     */
    public void showWinPrize(String type, String mainContent, String subContent, String priceContent, String imageUrl, String buttonTips, String backgroundUrl) {
        this.prizeType = type;
        // Text containing 元 goes through SpannableStrUtil.format with last argument 1, and text
        // containing 积分 with 2. 元 is checked first, so text holding both takes the 元 branch.
        // Anything else is shown as it is, and null or empty text clears the field.
        if(!TextUtils.isEmpty(priceContent)){
            if(priceContent.contains("元")){
                SpannableString priceSpan= SpannableStrUtil.format(priceContent, 28, 1);
                priceText.setText(priceSpan);
            }else if(priceContent.contains("积分")){
                SpannableString priceSpan = SpannableStrUtil.format(priceContent, 28, 2);
                priceText.setText(priceSpan);
            }else{
                priceText.setText(priceContent);
            }
        }else{
            priceText.setText("");
        }
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                mainContentText.setText("中奖啦");
                // Coupon types get a 获得…优惠券 line: a 12-character name without 优惠券 becomes 获得 + its
                // first 9 characters + ...优惠券, while a name that already contains 优惠券 is kept
                // whole. Other types are cut to 11 characters plus .... A null subContent leaves
                // the sub line unchanged.
                if(subContent != null){
                    if("mamaDayCoupons".equals(type) || "promotion".equals(type) || "mamaCoupons".equals(type)){
                        if(!subContent.contains("优惠券")){
                            if(subContent.length()>9){
                                subContentText.setText("获得" + subContent.substring(0,9) + "...优惠券");
                            }else{
                                subContentText.setText("获得" + subContent + "优惠券");
                            }
                        }else{
                            subContentText.setText("获得" + subContent);
                        }
                    }else{
                        if(subContent.length()>11){
                            subContentText.setText("获得" + subContent.substring(0,11) + "...");
                        }else{
                            subContentText.setText("获得" + subContent);
                        }
                    }
                }
            }

            @Override
            public void offline() {
                // Offline uses the caller's main text and prefixes the sub text with 发现, with no
                // truncation.
                mainContentText.setText(mainContent);
                subContentText.setText("发现" + subContent);
            }
        });

        tipsText.setText(buttonTips);
        // The prize image is loaded with no listener and no placeholder.
        ImageLoaderManager.getImageLoaderManager(activity).loadImage(imageUrl, winImage, null);
        // With no background URL the bundled drawable is used. Otherwise the remote image replaces
        // it on success, the bundled drawable is applied on failure, and the start and cancel
        // callbacks do nothing.
        if (StringUtils.isEmpty(backgroundUrl)) {
            backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_dialog_background));
        } else {
            ImageLoaderManager.getImageLoaderManager(activity).loadImage(backgroundUrl, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_dialog_background));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    backgroundLayout.setBackgroundDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Picks the layout. Online in-kind prizes keep the login panel without a QR code (true,
        // true). Other online prizes get the plain play-again layout (false, false). Offline users
        // get the QR panel (true, false).
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                if("inKindPrize".equals(type)){
                    setLoginMode(true, true);
                }else{
                    setLoginMode(false, false);
                }
            }

            @Override
            public void offline() {
                setLoginMode(true, false);
            }
        });
    }


    /**
     * Login mode hides play-again and shows the not-logged-in panel. For an in-kind prize it
     * removes the QR code and its background and offsets the image by dp_79 left and dp_6 bottom.
     * Otherwise it shows the QR background and code with zero margins. Plain mode removes the
     * panel and the QR code, uses the same dp_79/dp_6 offset, and shows play-again with focus.
     */
    public void setLoginMode(boolean isShowLoginMode, boolean isInKindPrite) {
        if (isShowLoginMode) {
            playAgainText.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            if(isInKindPrite){
                winContentLayout.setBackgroundDrawable(null);
                loginQrImage.setVisibility(View.GONE);
                setViewMargins(winImage, (int)activity.getResources().getDimension(R.dimen.dp_79),0,0,(int)activity.getResources().getDimension(R.dimen.dp_6));
                checkRuleText.requestFocus(); //实物默认获取焦点
            }else{
                winContentLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_win_login_background));
                loginQrImage.setVisibility(View.VISIBLE);
                setViewMargins(winImage,0,0,0,0);
                playAgainText.requestFocus(); //默认获取再玩一次焦点
            }
        } else {
            winContentLayout.setBackgroundDrawable(null);
            loginQrImage.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.GONE);
            setViewMargins(winImage, (int)activity.getResources().getDimension(R.dimen.dp_79),0,0,(int)activity.getResources().getDimension(R.dimen.dp_6));
            playAgainText.setVisibility(View.VISIBLE);
            playAgainText.requestFocus(); //默认获取再玩一次焦点
        }
    }


    /**
     * Callback for the rule button; without it, the button only closes the dialog, and only for
     * non-in-kind prizes.
     */
    public void setRuleClickListener(OnConfirmListener ruleClickListener) {
        this.ruleClickListener = ruleClickListener;
    }

    /**
     * Notified after a QR login succeeds, once the dialog has been dismissed.
     */
    public void setLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap bitmap) {
        // The small logo is decoded and scaled to a dp_24 square. It is then passed to
        // QRCodeManager.create2DCode with the code bitmap and the QR view's current width and
        // height.
        Bitmap smallBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tvtao_qr_small);
        int logoSize = (int) activity.getResources().getDimension(R.dimen.dp_24);
        smallBitmap = Bitmap.createScaledBitmap(smallBitmap, logoSize, logoSize, true);
        if (null != loginQrImage) {
            loginQrImage.setImageBitmap(QRCodeManager.create2DCode(bitmap, loginQrImage.getWidth(), loginQrImage.getHeight(), smallBitmap));
        }
    }

    @Override
    public void onScanSuccess() { //扫描成功
        // After a scan the QR code is hidden and the scan-success image shown; each change is made
        // only if the view is in the opposite state.
        if (null != scanSuccessImage && scanSuccessImage.getVisibility() == View.GONE) {
            scanSuccessImage.setVisibility(View.VISIBLE);
        }

        if (null != loginQrImage && loginQrImage.getVisibility() == View.VISIBLE) {
            loginQrImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginOverTime() { //超时重新展示二维码
        if (null != scanSuccessImage && scanSuccessImage.getVisibility() == View.VISIBLE) {
            scanSuccessImage.setVisibility(View.GONE);
        }

        // On timeout the scan-success image is hidden. The QR code comes back only if it is hidden
        // and UserManager reports no login.
        if (null != loginQrImage && loginQrImage.getVisibility() == View.GONE
                && !UserManager.isLogin()) {
            loginQrImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginSuccess(Session session) {
        //登录成功：关闭弹窗，通知监听并提示欢迎回来
        WinPriceLoginDialog.this.dismiss();
        // The listener runs even with a null session; the tracking event and the welcome toast
        // with the nickname need a session.
        if(loginSuccessListener!=null){
            loginSuccessListener.onLoginFinished();
        }
        if(session != null){
            GameTrackUtils.exposeFullGameNoLoginLoginSuccess();
            Toast.makeText(activity,"欢迎回来，"+session.nick,Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void dismiss() {
        // Clearing after super.dismiss means every close path releases the presenter: the buttons,
        // the full-login handoff and login success.
        super.dismiss();
        clearQrLogin();
    }

    public void clearQrLogin() {
        // Nulling the presenter makes the next offline showLoginQrCode build a new one rather than
        // reuse a cleared one. The scan-success image is hidden so a reopened dialog starts
        // without it.
        if (qrLoginPresent != null) {
            qrLoginPresent.clear();
            qrLoginPresent = null;
        }
        if (scanSuccessImage != null) {
            scanSuccessImage.setVisibility(View.GONE);
        }
    }

    public interface LoginSuccessListener {
        void onLoginFinished();
    }

    /**
     * Applies margins in pixels only when the view's layout params support margins; otherwise the
     * call does nothing. requestLayout makes the new margins take effect.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {  //动态设置margin
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
