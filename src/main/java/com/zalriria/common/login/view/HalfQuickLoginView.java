/*
 * Half-screen quick-login panel for vertical or horizontal placement. init picks the layout from
 * the ScreenType, then initViews binds the views and wires the buttons to the base class's login,
 * QR-switch and SSO-token clearing. The login button takes focus at first and again whenever the
 * panel becomes visible. The change-account row recolours its text and icon when it gains or loses
 * focus. Clearing history first shows a confirmation layout; its buttons either clear the token or
 * hide the layout through dismissClearLoginView. A customer service phone number from
 * CommonConstans is also shown.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ali.user.sso.UserInfo;
import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.round.RoundedImageView;

/**
 * 快捷登录弹窗（半屏）
 */
public class HalfQuickLoginView extends BaseQuickLoginView {

    private RoundedImageView headImage;
    private TextView nickText;
    private TextView loginText;
    private LinearLayout changeAccountLayout;
    private ImageView changeAccountIcon;
    private TextView changeAccountText;
    private TextView clearHistoryText;
    private RelativeLayout clearHintLayout;
    private TextView clearAccountText;
    private TextView saveAccountText;
    private TextView kefuPhoneText;

    public HalfQuickLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        int contentViewId = initPopView(screenType);
        initViews(contentViewId);
    }

    /**
     * Only HALF_VERTICAL and HALF_HORIZONTAL may be passed. Any other type leaves 0, which is not
     * a layout resource.
     */
    private int initPopView(ScreenType screenType) {
        int contentViewId = 0;
        switch (screenType) {
            case HALF_VERTICAL:
                contentViewId = R.layout.tvtao_quick_login_view_v;
                break;
            case HALF_HORIZONTAL:
                contentViewId = R.layout.tvtao_quick_login_view_h;
                break;
            default:
                break;
        }
        return contentViewId;
    }

    /**
     * Both half layouts must define every id looked up below. A missing one leaves its field null,
     * and the listener calls that follow would throw.
     */
    private void initViews(int contentViewId){
        LayoutInflater.from(context).inflate(contentViewId, this, true);

        headImage = findViewById(R.id.img_head);
        nickText = findViewById(R.id.txt_nick);

        loginText = findViewById(R.id.txt_login);
        clearHistoryText = findViewById(R.id.txt_clear_login_history);

        changeAccountLayout = findViewById(R.id.layout_change_account);
        changeAccountIcon = findViewById(R.id.img_change_account);
        changeAccountText = findViewById(R.id.txt_change_account);

        clearHintLayout = findViewById(R.id.layout_clear_login_hint);
        clearAccountText = findViewById(R.id.txt_clear_account);
        saveAccountText = findViewById(R.id.txt_save_account);

        kefuPhoneText = findViewById(R.id.txt_kefu_phone);
        kefuPhoneText.setText(CommonConstans.getCustomerTelephone(context));

        loginText.requestFocus();
        loginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.smartloginLoginClick();
                loginWithSsotoken(true);
            }
        });
        clearHistoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves focus to the keep-account button as the confirmation appears, so pressing
                // OK again keeps the account.
                clearHintLayout.setVisibility(View.VISIBLE);
                saveAccountText.requestFocus();
                TvCommonUT.logoutExpose();
                TvCommonUT.smartloginDeleteClick();
            }
        });

        changeAccountLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus turns the label white and shows the focused icon; losing focus restores
                // colorcc98badf and the unfocused icon.
                if (hasFocus) {
                    changeAccountText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    changeAccountIcon.setImageResource(R.drawable.tvtao_icon_login_btn_qrcode_focus);
                } else {
                    changeAccountText.setTextColor(context.getResources().getColor(R.color.colorcc98badf));
                    changeAccountIcon.setImageResource(R.drawable.tvtao_icon_login_btn_qrcode_nofocus);
                }
            }
        });
        changeAccountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click neither records the event nor switches to QR
                // login.
                if(onQuickLoginListener != null){
                    TvCommonUT.smartloginAddClick();
                    onQuickLoginListener.toQrLogin(nick);
                }
            }
        });
        clearAccountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutSubmitClick();
                // Confirming clears the stored SSO token through the base class; this handler does
                // not hide the confirmation layout.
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
     * Returns true only when the confirmation was visible and has now been hidden. Otherwise
     * nothing changes and false is returned.
     */
    public boolean dismissClearLoginView() {
        if(clearHintLayout.getVisibility() == View.VISIBLE) {
            clearHintLayout.setVisibility(View.GONE);
            clearHistoryText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Focus goes back to the login button each time the panel is shown.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == VISIBLE){
            loginText.requestFocus();
        }
    }

    @Override
    protected void showUserInfo(UserInfo userInfo) {
        // A null userInfo leaves the previous nickname text unchanged.
        if (userInfo != null) {
            nickText.setText(NickUtil.format(userInfo.mNick));
        }
    }
}
