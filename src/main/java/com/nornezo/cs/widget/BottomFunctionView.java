/*
 * Shows one entry of the bottom function bar: a title, an icon and a click that opens the entry's
 * page. bindData decides how the entry is shown. An entry whose layout is "Business_Hall" is
 * handled by bindUserData, which looks at the login values from AuthSDK and a stored head image
 * URL. Any other entry gets an icon chosen by its title. The click target uses the jsonUrl
 * captured when the entry is bound, so the last bindData call decides where a click goes.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.SpecialColumnModel;
import sta.util.PreferenceHelper;

/**
 * 底部功能入口
 * 包括 : 看过 收藏 搜索
 */

public class BottomFunctionView extends FrameLayout {

    private RelativeLayout contentLayout;

    private TextView titleView;

    private ImageView iconView;

    private ImageView userIconView;

    private ImageView selectedIconView;

    private Context context;

    /**
     * Set only by bindData. userCenterModel keeps the user-center model so that bindUserData can
     * be run again later with it.
     */
    public boolean isUserCenterView;
    public SpecialColumnModel userCenterModel;

    public BottomFunctionView(Context context) {
        super(context);
        init(context, null);
    }

    public BottomFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BottomFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Focusable and clickable, so the whole frame takes D-pad focus and the click listener set in
     * bindData.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bottom_function_view, this);
        contentLayout = (RelativeLayout) findViewById(R.id.rlBottomView);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        userIconView = (ImageView) findViewById(R.id.icon_user);
        selectedIconView = (ImageView) findViewById(R.id.selected);

        setFocusable(true);
        setClickable(true);
    }

    public void bindUserData(SpecialColumnModel model) {
        if (model == null) {
            return;
        }

        // Counts as logged in only when both userKey and token are non-null. For either branch,
        // visibility is only ever set to VISIBLE here, so with empty content the views keep their
        // previous visibility.
        if (AuthSDK.getInstance().getValue("userKey") != null
                && AuthSDK.getInstance().getValue("token") != null) {
            //是真实用户
            if (TextUtils.isEmpty(PreferenceHelper.getString(context, "usercenter", "headUrl"))) {
                if (!TextUtils.isEmpty(model.getContent())) {
                    contentLayout.setVisibility(VISIBLE);
                    iconView.setVisibility(VISIBLE);
                    userIconView.setVisibility(GONE);
                }
            } else {
                // A stored head image URL switches the entry from the generic icon to the user
                // icon, whether content is empty or not.
                contentLayout.setVisibility(VISIBLE);
                iconView.setVisibility(GONE);
                userIconView.setVisibility(VISIBLE);
            }
            titleView.setText(model.getTitle());
        } else {
            //未认证
            if (!TextUtils.isEmpty(model.getContent())) {
                contentLayout.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                userIconView.setVisibility(GONE);
            }
            // Without login values the title is a fixed text, and the model title is ignored.
            titleView.setText("未登录");
        }
    }

    /**
     * "Business_Hall" marks the user-center entry and keeps its model for later rebinding; a null
     * layout marks an ordinary entry.
     */
    public void bindData(final SpecialColumnModel model) {
        if (model == null) {
            return;
        }
        // Captured now, so the click uses the URL from this binding.
        final String jsonUrl = model.getJsonUrl();
        if ("Business_Hall".equals(model.getLayout())) {
            isUserCenterView = true;
            userCenterModel = model;

            bindUserData(model);
        } else {
            isUserCenterView = false;
            // Empty content leaves icon and layout visibility unchanged, but the title is still
            // set.
            if (!TextUtils.isEmpty(model.getContent())) {
                contentLayout.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                userIconView.setVisibility(GONE);

                if (model.getJsonUrl() != null) {
                    // The three fixed titles get built-in icons. Any other title, or a null
                    // jsonUrl, keeps the current image.
                    if (model.getTitle().equals("看过"))
                        iconView.setImageResource(R.drawable.bottom_history);
                    else if (model.getTitle().equals("收藏"))
                        iconView.setImageResource(R.drawable.bottom_collection);
                    else if (model.getTitle().equals("搜索"))
                        iconView.setImageResource(R.drawable.bottom_search);
                }

                if ("".equals(model.getContent())) {
                }
            }
            titleView.setText(model.getTitle());
        }

        setContentDescription(model.getName());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty jsonUrl makes the click do nothing. The user-center entry opens
                // under the fixed layout name "Wasu_UserCenter", not its own layout.
                if (jsonUrl != null && !"".equals(jsonUrl)) {
                    AppUtil.playEnter = model.getTitle();
                    if ("Business_Hall".equals(model.getLayout())) {
                        IntentMap.startIntent(context, null, "Wasu_UserCenter", model.getJsonUrl(), null);
                    } else {
                        IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
                    }
                }
            }
        });
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getSelectedView() {
        return selectedIconView;
    }
}
