/*
 * Full-screen quick-login panel. init inflates its single layout and wires the remote-focus
 * buttons to the base class's login, QR-switch and token-clearing actions. The login button holds
 * focus at first and gets it back each time the view becomes visible. Focus on the change-account
 * button swaps the title text, the two layout backgrounds and the QR icon, so the highlighted half
 * follows the cursor. Clearing history takes two steps: the first click shows a confirmation
 * layout, and its buttons either clear the SSO token or hide the layout again through
 * dismissClearLoginView.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ali.user.sso.UserInfo;
import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.round.RoundedImageView;

/**
 * 快捷登录弹窗（全屏）
 */
public class FullQuickLoginView extends BaseQuickLoginView {
    private TextView loginTitleText;
    private ImageView qrcodeIcon;
    private TextView changeAccountText;
    private RoundedImageView headImage;
    private TextView nickText;
    private LinearLayout otherUserLayout;
    private LinearLayout currentUserLayout;
    private FrameLayout clearHintLayout;
    private TextView loginText;
    private TextView clearHistoryText;
    private TextView clearAccountText;
    private TextView saveAccountText;

    public FullQuickLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    /**
     * screenType is unused here because there is only one full-screen layout.
     */
    @Override
    protected void init(ScreenType screenType) {
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.tvtao_quick_login_full, this, true);
        otherUserLayout = findViewById(R.id.layout_other_user_login);
        currentUserLayout = findViewById(R.id.layout_current_user_login);
        headImage = findViewById(R.id.img_head);
        nickText = findViewById(R.id.txt_nick);
        loginText = findViewById(R.id.txt_login);
        clearHistoryText = findViewById(R.id.txt_clear_login_history);
        changeAccountText = findViewById(R.id.txt_change_account);
        loginTitleText = findViewById(R.id.txt_login_title);
        qrcodeIcon = findViewById(R.id.img_qrcode_icon);
        clearHintLayout = findViewById(R.id.layout_clear_login_hint);
        clearAccountText = findViewById(R.id.txt_clear_account);
        saveAccountText = findViewById(R.id.txt_save_account);

        // Focus starts on the login button, so a remote OK press logs in with the stored account.
        loginText.requestFocus();

        changeAccountText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus moves the highlight to the other-user side, and losing it gives
                // the highlight back to the current-user side.
                if (hasFocus) {
                    loginTitleText.setText("使用其它淘宝或支付宝账号，在设备上登录电视淘宝");
                    otherUserLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvtao_bg_full_login_layout_focus));
                    currentUserLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvtao_bg_full_login_layout_nofocus));
                    qrcodeIcon.setImageResource(R.drawable.tvtao_full_qrceode_icon_focus);
                } else {
                    loginTitleText.setText("使用本账号在设备上登录电视淘宝");
                    otherUserLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvtao_bg_full_login_layout_nofocus));
                    currentUserLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvtao_bg_full_login_layout_focus));
                    qrcodeIcon.setImageResource(R.drawable.tvtao_full_qrceode_icon_nofocus);
                }
            }
        });
        changeAccountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing and no click event is recorded. nick
                // is handed on to the QR login.
                if(onQuickLoginListener != null){
                    onQuickLoginListener.toQrLogin(nick);
                    TvCommonUT.smartloginAddClick();
                }
            }
        });
        clearHistoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the confirmation layout and moves focus to the keep-account button, so a
                // second OK press keeps the account instead of clearing it.
                clearHintLayout.setVisibility(View.VISIBLE);
                saveAccountText.requestFocus();
                TvCommonUT.logoutExpose();
                TvCommonUT.smartloginDeleteClick();
            }
        });
        loginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithSsotoken(true);
                TvCommonUT.smartloginLoginClick();
            }
        });

        clearAccountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutSubmitClick();
                clearSsoToken();
            }
        });

        saveAccountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutCancelClick();
                dismissClearLoginView();
            }
        });
    }

    /**
     * userInfo must be non-null here; its mNick is formatted by NickUtil before display.
     */
    @Override
    protected void showUserInfo(UserInfo userInfo) {
        nickText.setText(NickUtil.format(userInfo.mNick));
    }

    /**
     * Each time the panel becomes visible, focus goes back to the login button, wherever it was
     * left.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == VISIBLE){
            loginText.requestFocus();
        }
    }

    /**
     * Hides the confirmation layout and returns focus to the clear-history button. Returns true
     * only if the layout was showing; when it is already hidden nothing changes and false is
     * returned.
     */
    public boolean dismissClearLoginView() {
        if(clearHintLayout.getVisibility() == View.VISIBLE) {
            clearHintLayout.setVisibility(View.GONE);
            clearHistoryText.requestFocus();
            return true;
        }
        return false;
    }
}
