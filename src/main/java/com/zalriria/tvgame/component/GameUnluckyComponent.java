/*
 * Background for the half-screen no-win result: it reports an exposure event that depends on login
 * state, then loads a network image into a single ImageView. When the download fails or yields no
 * bitmap, it shows a bundled drawable that matches the orientation. The orientation also chooses
 * which of two layouts is inflated at construction.
 */
package com.zalriria.tvgame.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;

/**
 * 半屏游戏的未抽中组件
 */
public class GameUnluckyComponent extends FrameLayout {
    private ImageView backgroundImage;
    /**
     * Assigned only in the constructors, before initViews inflates the matching layout.
     */
    private boolean isVertical;

    public GameUnluckyComponent(@NonNull Context context, boolean isVertical) {
        super(context);
        this.isVertical = isVertical;
        this.initViews(context);
    }

    public GameUnluckyComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameUnluckyComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isVertical is read from the GameHintComponent attribute set, so the XML attribute is
        // declared under that styleable; the default false gives the horizontal layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameHintComponent, defStyleAttr, 0);
        isVertical = a.getBoolean(R.styleable.GameHintComponent_isVertical, false);
        a.recycle();
        this.initViews(context);
    }

    private void initViews(Context context) {
        int layoutId = isVertical ? R.layout.tvtabo_component_game_unlucky_v : R.layout.tvtabo_component_game_unlucky_h;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        backgroundImage = findViewById(R.id.img_unlucky_bg);
    }

    public void loadBackgroundImage(String imageUrl) {
        // One exposure event, chosen by login state, is sent before the image request on every
        // call.
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                GameTrackUtils.exposeHalfGameLoginNoWin();
            }

            @Override
            public void offline() {
                GameTrackUtils.exposeHalfGameNoLoginNoWin();
            }
        });
        // Loading is asynchronous: the ImageView keeps its previous image until a callback
        // arrives, and the empty start and cancel callbacks leave it unchanged.
        ImageLoader.getInstance().loadImage(imageUrl, ImageOptionsUtil.getOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (isVertical) {
                            backgroundImage.setImageResource(R.drawable.tvtao_img_half_unlucky_background_v);
                        } else {
                            backgroundImage.setImageResource(R.drawable.tvtao_img_half_unlucky_background_h);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A completed load with no bitmap is handled like a failure and falls back
                        // to the bundled drawable for the current orientation.
                        if (loadedImage == null) {
                            if (isVertical) {
                                backgroundImage.setImageResource(R.drawable.tvtao_img_half_unlucky_background_v);
                            } else {
                                backgroundImage.setImageResource(R.drawable.tvtao_img_half_unlucky_background_h);
                            }
                        } else {
                            backgroundImage.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }
}
