/*
 * Shows a one-by-one home tile with a first image, an optional second image and an optional corner
 * icon, filled in by initData from a HomeColumnModel. When both images exist and carouselTime is
 * positive, flipHandler loops on message 0, alternating startAnimation and reverseAnimation every
 * carouselTime ms. Attaching to the window restarts the loop if it is not already queued, and
 * detaching removes it.
 */
package com.nornezo.cs.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import sta.util.StringUtils2;

/**
 * 普通电影 1*1
 */
public class MainHPageItem11 extends MainHPageItemBase implements View.OnClickListener {
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView cornerImage;

    private HomeColumnModel data;

    private String csLayout;
    private String csJsonUrl;

    private String layout;
    private String jsonUrl;

    private int carouselTime;
    /**
     * Flips after each carousel step to decide whether the next step runs startAnimation or
     * reverseAnimation.
     */
    private boolean showFirst = true;

    private Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (showFirst) {
                        startAnimation();
                    } else {
                        reverseAnimation();
                    }

                    showFirst = !showFirst;
                    // Each step schedules the next, so the loop runs until onDetachedFromWindow
                    // removes message 0.
                    flipHandler.sendEmptyMessageDelayed(0, carouselTime);
                    break;
            }
        }
    };

    public MainHPageItem11(Context context) {
        super(context);
        initListeners(context);
    }

    private void initListeners(Context context) {
        // Inflates into this view itself and then fixes the tile at d_206dp by d_135dp.
        LayoutInflater.from(context).inflate(R.layout.main_hpage_item_11, this);

        int w = getResources().getDimensionPixelSize(R.dimen.d_206dp);
        int h = getResources().getDimensionPixelSize(R.dimen.d_135dp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        setLayoutParams(lp);

        firstImage = (ImageView) findViewById(R.id.cont_first_img);
        secondImage = (ImageView) findViewById(R.id.cont_second_img);
        cornerImage = (ImageView) findViewById(R.id.corner_img);
    }

    @Override
    public String getLayout() {
        // The literal is never empty, so this returns csLayout when it equals "CNLTV_Subject"
        // ignoring case, and layout otherwise. For example, csLayout "cnltv_subject" returns
        // csLayout.
        return TextUtils.isEmpty("CNLTV_Subject") ? layout :
                "CNLTV_Subject".equalsIgnoreCase(csLayout)
                        ? csLayout : layout;
    }

    @Override
    public String getJsonUrl() {
        // Uses the same csLayout test as getLayout but returns csJsonUrl or jsonUrl.
        return TextUtils.isEmpty("CNLTV_Subject") ? jsonUrl :
                "CNLTV_Subject".equalsIgnoreCase(csLayout)
                        ? csJsonUrl : jsonUrl;
    }

    @Override
    public int getRowspan() {
        return 1;
    }

    @Override
    public int getColspan() {
        return 1;
    }

    @Override
    public boolean isFrontItem() {
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public HomeColumnModel getData() {
        return data;
    }

    @Override
    public void initData(HomeColumnModel data) {
        this.data = data;

        if (null != data) {
            layout = this.data.getLayout();
            jsonUrl = this.data.getJsonUrl();
            csLayout = this.data.getCsLayout();
            csJsonUrl = this.data.getCsJsonUrl();

            String firstUrl = null;
            String secondUrl = null;
            // getPicUrlList must be non-null, and only its first two entries are read.
            if (data.getPicUrlList().size() > 0) {
                firstUrl = data.getPicUrlList().get(0).getBottomPic();
            }

            if (null != firstImage && !StringUtils2.isBlank(firstUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(firstUrl, firstImage);
            }

            if (data.getPicUrlList().size() > 1) {
                secondUrl = data.getPicUrlList().get(1).getBottomPic();
                // A blank second URL becomes null so the check below treats it as missing.
                secondUrl = StringUtils2.isBlank(secondUrl) ? null : secondUrl;
            }

            if (null != secondImage && !StringUtils2.isBlank(secondUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(secondUrl, secondImage);
                secondImage.setVisibility(VISIBLE);
            } else {
                // Without a second image the reference is dropped, so the carousel, bindAnimations
                // and the restart in onAttachedToWindow all skip. The view is not made visible.
                secondImage = null;
            }

            String cornerUrl = data.getCornerIcon();
            if (null != cornerImage && !StringUtils2.isBlank(cornerUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(cornerUrl, cornerImage);
                cornerImage.setVisibility(VISIBLE);
            }

            // The model gives seconds, so 5 becomes 5000 ms. Zero or negative disables the
            // carousel.
            carouselTime = data.getCarouselTime() * 1000;

            if (null != secondImage && null != firstImage && carouselTime > 0) {
                // Schedules the first flip. onAttachedToWindow checks hasMessages, so attaching
                // later does not start a second loop.
                flipHandler.sendEmptyMessageDelayed(0, carouselTime);
            }
        }
    }

    @Override
    public void bindAnimations() {
        //播放动画
        animSet = new AnimatorSet();

        // Only with both images does the set fade the first image from opaque to transparent after
        // 300 ms, uncovering the second.
        if (null != secondImage && null != firstImage) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(firstImage, "alpha", 1.0f, 0.0f);
            alpha.setStartDelay(300);
            animSet.play(alpha);
        }
    }

    @Override
    public boolean isAliRecItem() {
        return false;
    }

    @Override
    public void notifyPlay(boolean play) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != secondImage && null != firstImage && carouselTime > 0 && !flipHandler.hasMessages(0)) {
            flipHandler.sendEmptyMessageDelayed(0, carouselTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing message 0 stops the carousel loop while the tile is off window.
        flipHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }
}
