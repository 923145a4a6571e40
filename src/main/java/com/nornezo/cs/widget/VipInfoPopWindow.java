/*
 * Shows the given text in a popup window sized to wrap its content, inflated from popwin_vip_msg
 * into its tv_ppw_msg text view.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

/**
 * 会员信息弹出窗口
 */
public class VipInfoPopWindow extends BasePopWindow {
    private String message;
    private TextView messageView;
    public VipInfoPopWindow(Context context, String message) {
        super(context);
        this.message = message;

        setContentView(R.layout.popwin_vip_msg, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        messageView = (TextView) findViewById(R.id.tv_ppw_msg);
        messageView.setText(message);
    }
}
