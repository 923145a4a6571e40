/*
 * A TV-style top bar for detail pages. It holds home and search buttons that widen to show a label
 * while focused, a user icon, a VIP text entry, an optional push-info image and a VIP message.
 * Callers fill it through showPushInfo, showVipInfo and bindUserIcon, and register the view that
 * DOWN should reach with setDownFcousView. Every click goes first to the optional OnItemListener,
 * then to the bar's own navigation. The home button posts an event instead of opening a screen.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.utils.StringFormUtil;
import com.nornezo.cs.utils.UserUtils;
import basic.BuilderTypeManager.model.AbsBuilderType;
import cn.com.nornezo.main.R;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.morphingbutton.MorphingButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页面top按钮
 */
public class DetailTopBar extends RelativeLayout implements View.OnClickListener,View.OnFocusChangeListener {
    private SimpleDraweeView userIconView;
    private TextView vipTextView;
    private RelativeLayout userLayout;
    private SimpleDraweeView pushInfoView;
    private MorphingButton homeButton;
    private MorphingButton searchButton;
    private TextView vipMsgView;
    private OnItemListener itemListener;
    private Context context;
    /**
     * Length in milliseconds of the focus morphs; the first morph during setup uses 0 instead, so
     * the buttons start collapsed without animating.
     */
    private final int animDuration = 200;
    /**
     * Pixel size of a collapsed button: its width, its height and its corner radius, so a
     * collapsed button is a circle.
     */
    private final int smallSize;
    /**
     * Width a focused button widens to; its height stays at smallSize.
     */
    private final int focusWidth;
    /**
     * Last non-null push info passed in, read again by onClick to pick the target page.
     */
    private TopBarPushInfoModel.DataBean pushInfo;
    private String vipText;
    /**
     * View that a DOWN press on any bar item moves focus to; when it is null, DOWN falls back to
     * normal focus search.
     */
    private View downFocusView;

    public DetailTopBar(Context context) {
        super(context);
        // Both sizes are read before initView because initView passes them straight to
        // morphButton.
        smallSize = getResources().getDimensionPixelOffset(R.dimen.d_40dp);
        focusWidth = getResources().getDimensionPixelOffset(R.dimen.d_160dp);
        initView(context);
    }

    public DetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        smallSize = getResources().getDimensionPixelOffset(R.dimen.d_40dp);
        focusWidth = getResources().getDimensionPixelOffset(R.dimen.d_160dp);
        initView(context);
    }

    public DetailTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smallSize = getResources().getDimensionPixelOffset(R.dimen.d_40dp);
        focusWidth = getResources().getDimensionPixelOffset(R.dimen.d_160dp);
        initView(context);
    }

    /**
     * Inflates the bar layout into this view, finds the children, collapses both buttons at once
     * and wires the click, focus and key listeners.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(cn.com.nornezo.main.R.layout.detail_top_bar, this);

        userLayout = (RelativeLayout) this.findViewById(cn.com.nornezo.main.R.id.topbar_rl_user);
        vipTextView = (TextView) this.findViewById(cn.com.nornezo.main.R.id.topbar_tv_user_isvip);
        pushInfoView = (SimpleDraweeView) this.findViewById(cn.com.nornezo.main.R.id.topbar_sdv_push_info);
        homeButton = (MorphingButton) this.findViewById(cn.com.nornezo.main.R.id.topbar_mbtn_home);
        searchButton = (MorphingButton) this.findViewById(cn.com.nornezo.main.R.id.topbar_mbtn_search);
        vipMsgView = (TextView) this.findViewById(cn.com.nornezo.main.R.id.topbar_tv_msg_vip);
        userIconView = (SimpleDraweeView) this.findViewById(cn.com.nornezo.main.R.id.topbar_sdv_usericon);

        // Only the two morphing buttons react to focus; the other items keep a fixed look.
        homeButton.setOnFocusChangeListener(this);
        searchButton.setOnFocusChangeListener(this);

        morphButton(homeButton, 0, smallSize, smallSize, smallSize, cn.com.nornezo.main.R.drawable.topbar_home_unfocus_icon);
        morphButton(searchButton, 0, smallSize, smallSize, smallSize, cn.com.nornezo.main.R.drawable.home_search_icon);

        // A single key listener is shared by all five clickable items and controls vertical
        // movement out of the bar.
        View.OnKeyListener myOnKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode)
                    {
                        // UP is consumed so focus can never leave the bar upward.
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return true;
                        // With no downFocusView this case falls out of the switch and returns
                        // false, leaving DOWN to the framework.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if(downFocusView!=null)
                            {
                                downFocusView.requestFocus();
                                return true;
                            }
                    }
                }
                return false;
            }
        };

        searchButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        pushInfoView.setOnClickListener(this);
        vipTextView.setOnClickListener(this);
        userLayout.setOnClickListener(this);

        searchButton.setOnKeyListener(myOnKeyListener);
        homeButton.setOnKeyListener(myOnKeyListener);
        pushInfoView.setOnKeyListener(myOnKeyListener);
        vipTextView.setOnKeyListener(myOnKeyListener);
        userLayout.setOnKeyListener(myOnKeyListener);
        // LEFT on the home button points back to itself, so focus stays put at the left edge.
        homeButton.setNextFocusLeftId(cn.com.nornezo.main.R.id.topbar_mbtn_home);
    }

    /**
     * Morphs a button to its plain, icon-only form in the channel background color, ending any
     * current animation on it first.
     */
    private void morphButton(MorphingButton btnMorph, int duration, int corner, int width, int height, @DrawableRes int iconId) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(corner)
                .width(width)
                .height(height)
                .icon(iconId)
                .color(getResources().getColor(cn.com.nornezo.main.R.color.channel_icon_bg));
        btnMorph.endAnimation();
        btnMorph.morph(circle);
    }

    /**
     * Morphs a button to its focused form: the given size, icon and title text, in the focus
     * color.
     */
    private void morphButtonWithText(MorphingButton btnMorph, int duration, int corner, int width, int height, @DrawableRes int iconId,String title) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(corner)
                .width(width)
                .height(height)
                .icon(iconId)
                .color(getResources().getColor(cn.com.nornezo.main.R.color.new_focus_color))
                .text(title);
        btnMorph.morph(circle);
    }


    /**
     * Does nothing for a null model, and shows nothing unless it has a picture address. The image
     * is focusable only when both a JSON address and a layout exist, which are the two values
     * onClick needs to open a page.
     */
    public void showPushInfo(TopBarPushInfoModel.DataBean pushInfo) {
        if (pushInfoView == null) {
            return;
        }
        if (pushInfo != null) {
            this.pushInfo = pushInfo;
            if (this.pushInfo.getPicUrl() != null) {
                // RIGHT from the VIP text leads to the push image once it is shown.
                vipTextView.setNextFocusRightId(cn.com.nornezo.main.R.id.topbar_sdv_push_info);
                pushInfoView.setVisibility(View.VISIBLE);
                pushInfoView.setImageURI(this.pushInfo.getPicUrl());
                if (this.pushInfo.getJsonUrl() != null && this.pushInfo.getLayout()!=null) {
                    pushInfoView.setFocusable(true);
                    // RIGHT on the push image points to itself, so the bar's right edge holds
                    // focus.
                    pushInfoView.setNextFocusRightId(cn.com.nornezo.main.R.id.topbar_sdv_push_info);
                } else {
                    pushInfoView.setFocusable(false);
                }
            }
        }
    }

    /**
     * A null or empty message, or a null result from the formatter, leaves the VIP message view as
     * it was.
     */
    public void showVipInfo(String vipMsg) {
        if (vipMsgView == null) {
            return;
        }
        if (!TextUtils.isEmpty(vipMsg)) {
            String tempMsg = vipMsg.trim();
            // The trimmed text goes through StringFormUtil.findSearchNumber with a fixed color and
            // a 24dp size, which styles parts of the text; the result is shown vertically
            // centered.
            SpannableString sstext = StringFormUtil.findSearchNumber(Color.parseColor("#a90000"), tempMsg, getContext().getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_24dp));
            if (sstext != null) {
                vipMsgView.setText(sstext);
                vipMsgView.setGravity(Gravity.CENTER_VERTICAL);
                vipMsgView.setVisibility(VISIBLE);
            }
        }
    }

    public void setDownFcousView(View downFocusView) {
        this.downFocusView = downFocusView;
    }

    /**
     * Reads the stored head-image address from the "usercenter" preferences. When no user is
     * loaded it shows the order-VIP text and clears the icon with Uri.EMPTY. Otherwise it loads
     * the icon and shows the renew text for VIP users and the order text for everyone else.
     */
    public void bindUserIcon() {
        if (userIconView == null) {
            return;
        }
        String userHeader = PreferenceHelper.getString(context, "usercenter", "headUrl");
        vipText = this.getResources().getString(cn.com.nornezo.main.R.string.orderVip);
        if (!UserUtils.isUserLoaded(userHeader)) {
            vipTextView.setText(vipText);
            userIconView.setImageURI(Uri.EMPTY);
        } else {
            // Padding is removed only when a real head image is loaded.
            userIconView.setPadding(0,0,0,0);
            userIconView.setImageURI(userHeader);
            if (UserUtils.checkIsVipBoolen()) {
                vipText = this.getResources().getString(cn.com.nornezo.main.R.string.renewVip);
                vipTextView.setText(vipText);
            } else {
                vipTextView.setText(vipText);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId())
        {
            case cn.com.nornezo.main.R.id.topbar_mbtn_home:
                if(hasFocus)
                {
                    morphButtonWithText(homeButton, animDuration, smallSize, focusWidth, smallSize, cn.com.nornezo.main.R.drawable.topbar_home_focus_icon,"主页");
                }else {
                    morphButton(homeButton, animDuration, smallSize, smallSize, smallSize, cn.com.nornezo.main.R.drawable.topbar_home_unfocus_icon);
                }
                break;
            case cn.com.nornezo.main.R.id.topbar_mbtn_search:
                if(hasFocus)
                {
                    morphButtonWithText(searchButton, animDuration, smallSize, focusWidth, smallSize, cn.com.nornezo.main.R.drawable.search_focus_icon,"搜索");
                }else {
                    morphButton(searchButton, animDuration, smallSize, smallSize, smallSize, cn.com.nornezo.main.R.drawable.home_search_icon);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The outside listener is told about every click, even one that the push-info case below
        // then ignores.
        if (itemListener != null) {
            itemListener.onClick(view);
        }
        switch (view.getId()) {
            case cn.com.nornezo.main.R.id.topbar_tv_user_isvip:
                // The VIP text opens the user-center page at a fixed address.
                IntentMap.startIntent(context, null, "Wasu_UserCenter", "http://vip.example/business/2002/jsp/business/allProducts.jsp", null);
                break;
            case cn.com.nornezo.main.R.id.topbar_rl_user:
                // The user area opens the favorites and history screen.
                IntentMap.startIntent(context, null, null, null, ActivityFavAndHistory.class);
                break;
            case cn.com.nornezo.main.R.id.topbar_mbtn_search:
                // the search address: the build type's setting SEARCH_URL, else the code's own
                IntentMap.startIntent(context, null, "Wasu_Search", TextUtils.isEmpty(AbsBuilderType.setting("SEARCH_URL"))
                        ? "http://search.example?s=2002&p=sntSearch&k=1&v=5&rcatId=268599" : AbsBuilderType.setting("SEARCH_URL"), ActivitySearch.class);
                break;
            case cn.com.nornezo.main.R.id.topbar_sdv_push_info:
                // Guard repeated from showPushInfo, because a click can arrive before any push
                // info is set or when it lacks a target.
                if (pushInfo == null || pushInfo.getJsonUrl() == null || pushInfo.getLayout()==null) {
                    return;
                }
                IntentMap.startIntent(context, null, pushInfo.getLayout(), pushInfo.getJsonUrl(), null);
                break;
            case cn.com.nornezo.main.R.id.topbar_mbtn_home:
                // Home opens no screen itself; it posts BackHomeEvent on the default EventBus for
                // whatever subscriber handles going home.
                EventBus.getDefault().post(new BackHomeEvent());
                break;
            default:
                break;
        }
    }


    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Callback told about every click in the bar before the bar's own handling.
     */
    public interface OnItemListener {
        void onClick(View view);
    }
}
