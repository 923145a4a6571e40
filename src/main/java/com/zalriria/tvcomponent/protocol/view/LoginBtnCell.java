/*
 * Binds a login/logout button whose colours, text and user picture come from the cell's parameters
 * and the login state in UserManager. When logged in, it shows the profile photo and nickname, and
 * switches to logoutTxt while focused. When logged out, it shows loginTxt. A click either logs out
 * and rebinds, or opens the login screen. In the second case it also registers a one-shot listener
 * that rebinds when the hosting activity resumes, so the button shows the new state after
 * returning.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.venuewares.ImgAndTxtBtn;
import com.zalriria.android.venuewares.essence.Focus;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class LoginBtnCell extends ImgAndTxtBtn implements ITangramViewLifeCycle {

    public LoginBtnCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    // Rebinds the cell once the hosting activity resumes after the login screen
    RtEnv.MsgEar ear = new RtEnv.MsgEar() {
        @Override
        public void onMsg(RtEnv.Msg msg) {
            if("ComponentActivity.onResume".equals(msg.name)){
                // Unregistering before rebinding makes the listener fire only once per
                // registration. The cell to rebind is the data stored by setData when the click
                // registered it.
                RtEnv.unlisten(this);
                if(data instanceof BaseCell){
                    postBindView((BaseCell)data);
                }
            }
        }
    };

    /**
     * The last loaded profile photo. The focus-loss handler reuses it instead of reloading it; it
     * stays null until the first load completes.
     */
    private Drawable userHead;

    @Override
    public void postBindView(final BaseCell cell) {
        if(cell == null){
            return;
        }

        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        final String clickId = cell.optStringParam("clickId");
        final String exposureId = cell.optStringParam("exposureId");
        final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

        final String logoutTxt = cell.optStringParam("logoutTxt");
        final String loginTxt = cell.optStringParam("loginTxt");

        String focusBgColorStr = cell.optStringParam("focusBgColor");
        String normalBgColorStr = cell.optStringParam("normalBgColor");
        String focusTxtColorStr = cell.optStringParam("focusTxtColor");
        String normalTxtColorStr = cell.optStringParam("normalTxtColor");

        // Each colour defaults to 0, which is fully transparent, when its string is missing or
        // does not parse. Any throw from parseColor is caught and ignored.
        int focusBgColor = 0;
        int normalBgColor = 0;
        int focusTxtColor = 0;
        int normalTxtColor = 0;
        try {
            focusBgColor = Color.parseColor(focusBgColorStr);
        } catch (Throwable e) {

        }
        try {
            normalBgColor = Color.parseColor(normalBgColorStr);
        } catch (Throwable e) {

        }
        try {
            focusTxtColor = Color.parseColor(focusTxtColorStr);
        } catch (Throwable e) {

        }
        try {
            normalTxtColor = Color.parseColor(normalTxtColorStr);
        } catch (Throwable e) {

        }

        getEssenceImgAndTxtBtn().setBgColorState(normalBgColor, focusBgColor);
        getEssenceImgAndTxtBtn().setTxtColorState(normalTxtColor, focusTxtColor);


        // The nickname is shown at once without a picture. The picture is added next to it when
        // the photo download completes.
        if (UserManager.isLogin()) {
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(UserManager.getProfilePhoto(getContext()), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    userHead = new BitmapDrawable(bitmap);
                    getEssenceImgAndTxtBtn().setImgAndTxt(userHead, UserManager.getNickName());
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            getEssenceImgAndTxtBtn().setImgAndTxt(null, UserManager.getNickName());
        } else {
            getEssenceImgAndTxtBtn().setImgAndTxt(null, loginTxt);
        }
        getEssenceImgAndTxtBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored unless the view's context is an Activity; the login screen is
                // started through that Activity.
                if (getContext() instanceof Activity) {
                    if (UserManager.isLogin()) {
                        UserManager.logout(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int i, String s, String s1) {
                                // Rebinding after a successful logout switches the button to
                                // loginTxt. A failed logout leaves the button unchanged.
                                postBindView(cell);
                            }

                            @Override
                            public void onFailure(int i, String s) {

                            }
                        }, getContext());
                    } else {
                        // The listener is registered before the login screen starts, so the resume
                        // that follows when it closes triggers the rebind.
                        RtEnv.listen(ear.setData(cell));
                        ((Activity)getContext()).startActivity(new Intent(getContext(), FullLoginActivity.class));
                    }
                }
            }
        });

        // The text is recomputed from UserManager on every focus change, so it follows the login
        // state even without a rebind. When focused, it shows logoutTxt or loginTxt; when
        // unfocused, it shows the photo with the nickname, or loginTxt.
        setListener(new Focus.Listener() {
            @Override
            public void onFocusChanged(boolean b, int i, Rect rect) {
                if (b) {
                    if (UserManager.isLogin()) {
                        getEssenceImgAndTxtBtn().setImgAndTxt(null, logoutTxt);
                    } else {
                        getEssenceImgAndTxtBtn().setImgAndTxt(null, loginTxt);
                    }
                } else {
                    if (UserManager.isLogin()) {
                        getEssenceImgAndTxtBtn().setImgAndTxt(userHead, UserManager.getNickName());
                    } else {
                        getEssenceImgAndTxtBtn().setImgAndTxt(null, loginTxt);
                    }
                }
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
