/*
 * Binds the venue page's top bar: a logo with the venue name, a login button that shows either a
 * login prompt or the user's nickname and photo, a rule button, and a coupon image button. The
 * constructor looks up every child view once, and bind then sets visibility, text, styles, images
 * and listeners from the beans it is given. Coupon pictures load asynchronously into the four-slot
 * couponDrawables array, and each successful or failed load calls updateCouponBackground, which
 * rebuilds the coupon view's state background from the filled slots. applyButtonStyle defines
 * selected-state colours and backgrounds that take effect when the focus listeners set in bind
 * mark the login and rule layouts selected.
 */
package com.zalriria.tvvenue.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.uicontrol.utils.ColorParseUtil;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.round.RoundedImageView;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.KMVenuelListAdapter;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;

public class TopBarHolder {
    /**
     * Slots 0 and 1 hold the benefit entry's focused and unfocused pictures, and slots 2 and 3
     * hold the custom entry's; a null slot means not loaded yet, an empty URL, or a failed or
     * empty load.
     */
    private final Drawable[] couponDrawables = new Drawable[4];
    /**
     * Taken from the bar view and used for resources and for the image loader.
     */
    private Context context;

    private TextView venueNameView;
    ImageView logoView;
    private LinearLayout userInfoLayout;
    private RoundedImageView profilePhotoView;
    private TextView loginText;
    private FrameLayout loginLayout, ruleLayout;
    private TextView ruleText;
    private View dividerView;
    private ImageView couponView;

    public TopBarHolder(View topBarView) {
        context = topBarView.getContext();
        venueNameView = topBarView.findViewById(R.id.tv_venue_name);
        logoView = topBarView.findViewById(R.id.img_tvtao_logo);
        couponView = topBarView.findViewById(R.id.iv_coupon);
        loginLayout = topBarView.findViewById(R.id.fl_venue_login_layout);
        userInfoLayout = topBarView.findViewById(R.id.ll_venue_user_info);
        profilePhotoView = topBarView.findViewById(R.id.iv_venue_profile_photo);
        loginText = topBarView.findViewById(R.id.tv_venue_login);
        ruleLayout = topBarView.findViewById(R.id.fl_venue_rule_layout);
        ruleText = topBarView.findViewById(R.id.tv_venue_rule);
        dividerView = topBarView.findViewById(R.id.line);
    }

    /**
     * Builds the text colours and backgrounds for the login and rule buttons from the bean's
     * colour strings, passing a resource colour to parseColor for each one; a null bean returns
     * early and leaves the current styles in place.
     */
    private void applyButtonStyle(LoginButtonBean loginButtonBean) {
        if (loginButtonBean == null) {
            return;
        }
        int[] loginTextColors = new int[2];

        final int unfocusTextColor = ColorParseUtil.parseColor(loginButtonBean.getUnFocusTextColor(), context.getResources().getColor(R.color.color617386));
        loginTextColors[0] = context.getResources().getColor(R.color.tvtao_white);
        loginTextColors[1] = unfocusTextColor;
        // State lists are matched in order, so the selected entry has to come first, because the
        // empty state set matches every state. Selected text is white, and any other state uses
        // unfocusTextColor.
        ColorStateList loginTextColor = new ColorStateList(new int[][]{
                new int[]{
                        android.R.attr.state_selected,
                },
                new int[]{},
        }, loginTextColors);


        loginText.setTextColor(loginTextColor);
        ruleText.setTextColor(loginTextColor);
        int unFocusBgColor = ColorParseUtil.parseColor(loginButtonBean.getUnFocusBgColor(), context.getResources().getColor(R.color.color617386));
        int focusBgColor = ColorParseUtil.parseColor(loginButtonBean.getFocusBgColor(), context.getResources().getColor(R.color.colorff7700));
        // Both states pass dp_20 as the first argument; the selected state uses focusBgColor with
        // 0 for the last two arguments, and the default state uses a fixed colour with dp_2 and
        // unFocusBgColor.
        StateListDrawable userInfoDrawable = new StateListDrawable();
        userInfoDrawable.addState(
                new int[]{android.R.attr.state_selected},
                DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_20),
                        focusBgColor,
                        0,
                        0));

        userInfoDrawable.addState(
                new int[]{},

                DrawableUtil.getDrawable(
                        context.getResources().getDimension(R.dimen.dp_20),
                        context.getResources().getColor(R.color.color4c1d344d),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_2),
                        unFocusBgColor));
        // A separate StateListDrawable with the same two states, set on ruleText rather than on a
        // layout.
        StateListDrawable ruleDrawable = new StateListDrawable();
        ruleDrawable.addState(
                new int[]{
                        android.R.attr.state_selected},
                DrawableUtil.getDrawable(
                        context.getResources().getDimension(R.dimen.dp_20),
                        focusBgColor,
                        0,
                        0));

        ruleDrawable.addState(
                new int[]{
                },
                DrawableUtil.getDrawable(
                        context.getResources().getDimension(R.dimen.dp_20),
                        context.getResources().getColor(R.color.color4c1d344d),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_2),
                        unFocusBgColor));

        //判断版本
        if (Build.VERSION.SDK_INT >= 16) {//安卓4.1
            userInfoLayout.setBackground(userInfoDrawable);
            ruleText.setBackground(ruleDrawable);
        } else {
            userInfoLayout.setBackgroundDrawable(userInfoDrawable);
            ruleText.setBackgroundDrawable(ruleDrawable);
        }
    }

    /**
     * Refreshes the whole bar from the given beans and replaces any listeners set by an earlier
     * bind. The rule, benefit and custom beans may be null, and a null listener makes the matching
     * click do nothing.
     */
    public void bind(@Nullable RuleBean bean, LoginButtonBean loginButtonBean, int resourceId,
                     @Nullable BenefitEntryBean benefitEntryBean, @Nullable CustomBean customBean,
                     KMVenuelListAdapter.LoginClickListener loginClickListener, KMVenuelListAdapter.FooterClickListener footerClickListener
            , KMVenuelListAdapter.BenefitClickListener benefitClickListener, KMVenuelListAdapter.CustomClickListener customClickListener) {
        // The rule button shows only when the rule bean has non-empty data.
        if (bean == null || TextUtils.isEmpty(bean.getData())) {
            ruleLayout.setVisibility(View.GONE);
        } else {
            ruleLayout.setVisibility(View.VISIBLE);
        }
        // A benefit entry takes priority over a custom entry. The coupon view is shown at once and
        // uses the built-in coupon backgrounds until the pictures arrive.
        if (benefitEntryBean != null) {
            couponView.setVisibility(View.VISIBLE);
            loadCouponImage(0, benefitEntryBean.getFocusPic());
            loadCouponImage(1, benefitEntryBean.getUnFocusPic());
        } else if (customBean != null) {
            // If the custom entry lacks either picture or its uri, bind returns here, so the
            // button style, logo, login state and listeners are not set on this call.
            if (benefitEntryBean != null || TextUtils.isEmpty(customBean.getUnFocusPic()) || TextUtils.isEmpty(customBean.getFocusPic()) || TextUtils.isEmpty(customBean.getUri())) {
                return;
            }
            // The view stays hidden until both custom pictures have loaded; updateCouponBackground
            // shows it only once slots 2 and 3 are both filled.
            couponView.setVisibility(View.GONE);
            loadCouponImage(2, customBean.getFocusPic());
            loadCouponImage(3, customBean.getUnFocusPic());
        }
        applyButtonStyle(loginButtonBean);
        // A resourceId of 0 means no logo, and the venue name and divider are then hidden along
        // with it.
        if (resourceId != 0) {
            logoView.setImageResource(resourceId);
            logoView.setVisibility(View.VISIBLE);
            venueNameView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
            venueNameView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        venueNameView.setText(CommonConstans.pageName);
        // When logged out, a centred login prompt appears with no photo. When logged in, the
        // nickname appears beside the photo with the text centred vertically.
        if (!UserManager.isLogin()) {
            loginText.setText(R.string.tvtao_login_text);
            loginText.setGravity(Gravity.CENTER);
            profilePhotoView.setVisibility(View.GONE);
        } else if (UserManager.isLogin()) {
            loginText.setText(UserManager.getNickName());
            profilePhotoView.setVisibility(View.VISIBLE);
            loginText.setGravity(Gravity.CENTER_VERTICAL);
            String profilePhotoUrl = UserManager.getProfilePhoto(context);
            if (!TextUtils.isEmpty(profilePhotoUrl)) {
                // The default photo is set when loading starts and is replaced only by a non-null
                // bitmap, so a failed or cancelled load keeps the default.
                ImageLoaderManager.getImageLoaderManager(context).loadImage(profilePhotoUrl,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                profilePhotoView.setImageResource(R.drawable.tvtao_default_profile_photo);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    profilePhotoView.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }
        }
        // Focus toggles the selected flag, and the state_selected colours and backgrounds built in
        // applyButtonStyle respond to that flag.
        loginLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                loginLayout.setSelected(hasFocus);
            }
        });
        ruleLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ruleLayout.setSelected(hasFocus);
            }
        });
        ruleLayout.setOnClickListener((view) -> {
            if (footerClickListener != null) {
                footerClickListener.onFooterClick();
            }
        });
        loginLayout.setOnClickListener((view) -> {
            if (loginClickListener != null) {
                loginClickListener.onLoginClick();
            }
        });
        // A click goes to the benefit listener when a benefit entry exists, otherwise to the
        // custom listener; if both beans are null, the click does nothing.
        couponView.setOnClickListener((view) -> {
            if (benefitEntryBean != null) {
                if (benefitClickListener != null) {
                    benefitClickListener.onBenefitClick(view, benefitEntryBean);
                }
            } else if (customBean != null) {
                if (customClickListener != null) {
                    customClickListener.onCustomClick(view, customBean);
                }
            }
        });


    }

    /**
     * Loads one coupon picture into couponDrawables[index] and refreshes the background after
     * success or failure but not after cancellation; an empty URL clears the slot and refreshes
     * immediately.
     */
    private void loadCouponImage(int index, String imageUrl) {
        if (StringUtil.isEmpty(imageUrl)) {
            couponDrawables[index] = null;
            updateCouponBackground(index);
            return;
        }
        ImageLoaderManager.getImageLoaderManager(context).loadImage(imageUrl,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        couponDrawables[index] = null;
                        updateCouponBackground(index);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // The bitmap is wrapped in a drawable so it can be added as a
                            // StateListDrawable entry.
                            BitmapDrawable logoDrawable = new BitmapDrawable(loadedImage);
                            couponDrawables[index] = logoDrawable;
                            updateCouponBackground(index);
                        } else {
                            couponDrawables[index] = null;
                            updateCouponBackground(index);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

    }

    /**
     * Rebuilds the coupon background after the slot at index changes. Custom slots (index 2 or 3)
     * wait for each other: if slot 2 has loaded and slot 3 is pending, nothing changes, and when
     * slot 3 finishes the background is set and the view shown. Benefit slots (0 or 1) rebuild
     * every time and substitute built-in drawables for empty slots.
     */
    private void updateCouponBackground(int index) {
        if (index > 1) {
            if (couponDrawables[2] != null && couponDrawables[3] != null) {
                StateListDrawable drawable = new StateListDrawable();

                // The focused entry has to precede the catch-all empty state, or it would never be
                // matched.
                drawable.addState(new int[]{android.R.attr.state_focused}, couponDrawables[2]);
                drawable.addState(new int[]{}, couponDrawables[3]);
                //判断版本
                if (Build.VERSION.SDK_INT >= 16) {//安卓4.1
                    couponView.setBackground(drawable);
                } else {
                    couponView.setBackgroundDrawable(drawable);
                }
                couponView.setVisibility(View.VISIBLE);
            }
        } else {
            StateListDrawable drawable = new StateListDrawable();
            if (couponDrawables[0] == null) {
                drawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(R.drawable.tvtao_btn_coupons_focus_bg));
            } else {
                drawable.addState(new int[]{android.R.attr.state_focused}, couponDrawables[0]);
            }
            if (couponDrawables[1] == null) {
                drawable.addState(new int[]{}, context.getResources().getDrawable(R.drawable.tvtao_btn_coupons_normal_bg));
            } else {
                drawable.addState(new int[]{}, couponDrawables[1]);
            }
            //判断版本
            if (Build.VERSION.SDK_INT >= 16) {//安卓4.1
                couponView.setBackground(drawable);
            } else {
                couponView.setBackgroundDrawable(drawable);
            }
        }
    }
}
