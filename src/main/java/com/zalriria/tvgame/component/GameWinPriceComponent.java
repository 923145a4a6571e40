/*
 * Shows the result panel of the half-screen game. loadBackground sets a downloaded or bundled
 * background, and showResult fills the prize image, description, price and title. Description
 * texts are trimmed and prefixed with "获得", the price is styled by its unit, and the title depends
 * on the login state reported by LoginChecker. Some views keep values from an earlier call when
 * the new data is empty or fails to load.
 */
package com.zalriria.tvgame.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.common.util.SpannableStrUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;

import mtopsdk.common.util.StringUtils;

public class GameWinPriceComponent extends FrameLayout{
    private TextView contentText;
    private ImageView winImage;
    private TextView priceText;
    private TextView titleText;
    private Context context;
    private View background;
    private boolean vertical;
    public GameWinPriceComponent(@NonNull Context context, boolean isVertical) {
        super(context);
        this.context = context;
        this.vertical = isVertical;
        initViews();
    }

    public GameWinPriceComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameWinPriceComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // isVertical must be read before initViews, which chooses the vertical or horizontal
        // layout from it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameWinPriceComponent,
                defStyleAttr, 0);
        vertical = ta.getBoolean(R.styleable.GameWinPriceComponent_isVertical, false);
        ta.recycle();
        initViews();
    }

    private void initViews() {
        int layout;
        if (vertical) {
            layout = R.layout.tvtabo_component_game_price_v;
        } else {
            layout = R.layout.tvtabo_component_game_price_h;
        }
        // With attachToRoot true, inflate returns this component, so background refers to the
        // whole panel rather than a child view.
        background = LayoutInflater.from(context).inflate(layout, this, true);
        winImage = (ImageView) findViewById(R.id.img_win_content);
        titleText = (TextView) findViewById(R.id.txt_main_title);
        contentText = (TextView) findViewById(R.id.txt_main_content);
        priceText = (TextView) findViewById(R.id.txt_price);
    }

    /**
     * Loads asynchronously through the shared ImageLoader. A failure or a null bitmap falls back
     * to the bundled win background for the current orientation.
     */
    public void loadBackground(String url){
        ImageLoader.getInstance().loadImage(url, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (vertical) {
                    background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_win_background_v));
                } else {
                    background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_win_background_h));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    if (vertical) {
                        background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_win_background_v));
                    } else {
                        background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_win_background_h));
                    }
                } else {
                    Drawable drawable = new BitmapDrawable(loadedImage);
                    background.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * win and type only feed the exposure tracking, and type also decides the coupon wording
     * below.
     */
    public void showResult(final String type, final String toastMessage, String content, String imageUrl, String price, final boolean win) {
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                GameTrackUtils.exposeHalfGameLoginWin(type, win);
            }

            @Override
            public void offline() {
                GameTrackUtils.exposeHalfGameNoLoginWin(win);
            }
        });
        ImageLoader.getInstance().loadImage(imageUrl, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A failed load leaves the previous image in place, since onLoadingFailed does
                // nothing.
                winImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // An empty content leaves contentText unchanged from an earlier call.
        if (!StringUtils.isEmpty(content)) {
            // Coupon types get the "优惠券" suffix unless content already contains it, with content
            // cut to 8 characters, so "ABCDEFGHIJ" becomes "获得ABCDEFGH...优惠券".
            if ("mamaDayCoupons".equals(type) || "promotion".equals(type) || "mamaCoupons".equals(type)) {
                if (!content.contains("优惠券")) {
                    if (content.length()>8){
                        contentText.setText("获得" + content.substring(0, 8) + "..." + "优惠券");
                    }else {
                        contentText.setText("获得" + content + "优惠券");

                    }
                } else {
                    contentText.setText("获得" + content);
                }
            } else {
                // Other types are cut to 10 characters, so a 12-character content shows its first
                // 10 followed by "...".
                if(content.length()>10){
                    contentText.setText("获得" + content.substring(0, 10) + "...");
                }else {
                    contentText.setText("获得" + content);
                }
            }
        }
        // Prices containing "元" or "积分" go through SpannableStrUtil.format with 16 and a
        // unit-specific last argument. Other prices are set as plain text, and an empty price
        // clears the view.
        if(!TextUtils.isEmpty(price)){
            if(price.contains("元")){
                SpannableString spannableString = SpannableStrUtil.format(price, 16, 1);
                priceText.setText(spannableString);
            }else if(price.contains("积分")){
                SpannableString spannableString = SpannableStrUtil.format(price, 16, 2);
                priceText.setText(spannableString);
            }else {
                priceText.setText(price);
            }
        }else {
            priceText.setText("");
        }
        // Logged-in users get a fixed title. Otherwise toastMessage is used, and an empty one
        // keeps the current title.
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                titleText.setText("中奖啦！");
            }

            @Override
            public void offline() {
                if (!TextUtils.isEmpty(toastMessage)) {
                    titleText.setText(toastMessage);
                }
            }
        });
    }
}
