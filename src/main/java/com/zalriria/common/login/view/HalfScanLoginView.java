/*
 * Half-screen QR-login panel. init selects the vertical or horizontal layout, binds the inherited
 * qrView to its NQRView, and swaps the QR image for a scan-success image as scanning progresses. A
 * quick-login entry stays hidden until setNick receives a non-empty nickname; it then lets the
 * user return to quick login through onQrLoginListener. Unlike the full-screen panel, refreshed
 * code bitmaps are shown as given. A customer service number is also displayed.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.RecycleBitmapImageView;

import mtopsdk.common.util.StringUtils;

/**
 * 扫码登录弹窗（半屏）
 */
public class HalfScanLoginView extends BaseScanLoginView {

    private RecycleBitmapImageView qrCodeImage;
    private RecycleBitmapImageView scanSuccessImage;
    private TextView quickLoginText;
    private LinearLayout quickLoginLayout;
    private TextView kefuPhoneText;

    public HalfScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        int contentViewId = initPopView(screenType);
        initViews(contentViewId);
    }

    /**
     * Only HALF_VERTICAL and HALF_HORIZONTAL yield a layout. Other types return 0, which is not a
     * layout resource.
     */
    private int initPopView(ScreenType screenType) {
        int contentViewId = 0;
        switch (screenType){
            case HALF_VERTICAL:
                contentViewId = R.layout.tvtao_qr_login_view_v;
                break;
            case HALF_HORIZONTAL:
                contentViewId = R.layout.tvtao_qr_login_view_h;
                break;
            default:
                break;
        }
        return contentViewId;
    }

    private void initViews(int contentViewId) {
        LayoutInflater.from(context).inflate(contentViewId, this, true);
        qrCodeImage = findViewById(R.id.img_qrCode_image);
        scanSuccessImage = findViewById(R.id.iv_qr_scan_success);
        quickLoginText = findViewById(R.id.txt_quick_login);
        quickLoginLayout = findViewById(R.id.layout_quick_login);
        kefuPhoneText = findViewById(R.id.txt_kefu_phone);
        qrView = findViewById(R.id.nqrview);

        // The quick-login entry starts hidden; setNick decides whether it appears.
        quickLoginLayout.setVisibility(View.GONE);
        quickLoginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is ignored.
                if(onQrLoginListener != null){
                    onQrLoginListener.toQuickLogin();
                }
            }
        });

        kefuPhoneText.setText(CommonConstans.getCustomerTelephone(context));
    }

    /**
     * Shows the nickname for quick login, or hides the quick login entry when it is empty.
     */
    public void setNick(String nick) {
        // An empty nick hides the entry and drops its focus. A nick such as "abc" is formatted by
        // NickUtil, shown, and given focus, so OK goes straight to quick login.
        if (StringUtils.isEmpty(nick)) {
            quickLoginLayout.setVisibility(View.GONE);
            quickLoginText.clearFocus();
        } else {
            quickLoginText.setText(NickUtil.format(nick));
            quickLoginLayout.setVisibility(View.VISIBLE);
            quickLoginText.requestFocus();
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap bitmap) {
        if (qrCodeImage != null) {
            // The bitmap is displayed without the resizing or logo that the full-screen panel
            // adds.
            qrCodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onScanSuccess() {
        // Visibility changes only when it differs from the target, and images that are still null
        // before initViews runs are skipped.
        if(qrCodeImage != null && qrCodeImage.getVisibility() == View.VISIBLE) {
            qrCodeImage.setVisibility(View.GONE);
        }
        if (scanSuccessImage != null && scanSuccessImage.getVisibility() == View.GONE) {
            scanSuccessImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginOverTime() {
        if (scanSuccessImage != null && scanSuccessImage.getVisibility() == View.VISIBLE) {
            scanSuccessImage.setVisibility(View.GONE);
        }
        // After a timeout the QR code returns only if no user is logged in yet.
        if(qrCodeImage != null && qrCodeImage.getVisibility() == View.GONE && !UserManager.isLogin()) {
            qrCodeImage.setVisibility(View.VISIBLE);
        }
    }
}
