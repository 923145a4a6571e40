/*
 * Inflates the home top bar layout and binds its views. The user avatar and member text come from
 * saved preferences, the network icon from AppUtil's connection status, and the pushed picture
 * from a PushBean. The avatar and the pushed picture both send a down key press to the view given
 * by setDownFcousView. setPushBean only stores the bean, so showPushInfo must follow to display
 * it; releaseResources drops both references.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.utils.UserUtils;

import sta.util.PreferenceHelper;

/**
 * 首页顶部条：用户（登录）头像与会员文字、网络连接状态、CMS推送的消息图片；向下按键回到标签栏
 */
public class TopBar extends RelativeLayout {

    /**
     * Kept for the preference and network lookups made after construction.
     */
    private Context context;
    private SimpleDraweeView userIconView;
    private TextView vipTextView;
    private ImageView connectStateView;
    private SimpleDraweeView pushInfoView;
    private View downFocusView;
    private HomeModel.DataBean.PushBean pushBean;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.top_bar, this);
        userIconView = (SimpleDraweeView) findViewById(R.id.signIn);
        vipTextView = (TextView) findViewById(R.id.topbar_tv_user_isvip);
        connectStateView = (ImageView) findViewById(R.id.topbar_iv_connect_state);
        pushInfoView = (SimpleDraweeView) findViewById(R.id.topbar_sdv_push_info);
        OnKeyListener downKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of the down key moves focus. Key-up and all other keys
                // return false, so the normal focus search and other handlers still see them. If
                // requestFocus fails, the key is not consumed either.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && downFocusView != null) {
                    return downFocusView.requestFocus();
                }
                return false;
            }
        };
        userIconView.setOnKeyListener(downKeyListener);
        pushInfoView.setOnKeyListener(downKeyListener);
    }

    public void setDownFcousView(View downFocusView) {
        this.downFocusView = downFocusView;
    }

    /**
     * 已登录的用户显示头像，会员显示续费文字；未登录显示开通会员文字
     */
    public void bindUserIcon() {
        // The avatar URL saved under the usercenter preferences is passed to
        // UserUtils.isUserLoaded, which picks the signed-in or signed-out branch.
        String userHeader = PreferenceHelper.getString(context, "usercenter", "headUrl");
        if (!UserUtils.isUserLoaded(userHeader)) {
            vipTextView.setText(R.string.orderVip);
            // Uri.EMPTY replaces any avatar left from an earlier user.
            userIconView.setImageURI(Uri.EMPTY);
        } else {
            userIconView.setImageURI(userHeader);
            vipTextView.setText(UserUtils.checkIsVipBoolen() ? R.string.renewVip : R.string.orderVip);
        }
    }

    /**
     * 按当前网络状态显示有线、无线或断开的图标
     */
    public void getConnectState() {
        int state = AppUtil.getNetConnStatus(context);
        if (state == AppUtil.NET_WIFI) {
            connectStateView.setImageResource(R.drawable.topbar_net_wifi);
        } else if (state == AppUtil.NET_ETHERNET) {
            connectStateView.setImageResource(R.drawable.topbar_net_ethernet);
        } else {
            connectStateView.setImageResource(R.drawable.topbar_net_none);
        }
    }

    public void setPushBean(HomeModel.DataBean.PushBean pushBean) {
        this.pushBean = pushBean;
    }

    public void showPushInfo() {
        // Without a bean or a picture URL nothing changes, so the view keeps its previous image
        // and visibility.
        if (pushBean == null || TextUtils.isEmpty(pushBean.getPicUrl())) {
            return;
        }
        pushInfoView.setImageURI(pushBean.getPicUrl());
        pushInfoView.setVisibility(VISIBLE);
    }

    /**
     * Drops the focus target and the push bean. After this the key listener lets down keys
     * through, and showPushInfo returns at once.
     */
    public void releaseResources() {
        downFocusView = null;
        pushBean = null;
    }
}
