/*
 * Shows a list of image URLs as an auto-flipping carousel with rounded corners. After setImages,
 * start() builds a ViewFlipper of ImageViews whose bitmaps load asynchronously. It adds a dot
 * indicator only when there is more than one image, and listens to the flipper's in-animation to
 * move the indicator and notify a DetailExtendsView. draw() clips everything, children included,
 * to a rounded rectangle whose path is rebuilt only when size or radius changes, and the view uses
 * a software layer for that clipping.
 */
package com.yunos.tvbuyview.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.com.R;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.Util;
import com.yunos.tvbuyview.widget.DetailExtendsView;

import java.util.List;

public class Banner extends FrameLayout {

    private List<String> images;

    /**
     * Radius of the clip path in pixels, converted from 10 dp; updateClipPath compares it with
     * cachedRadius to decide whether to rebuild.
     */
    private int cornerRadius = Util.dip2px(getContext(), 10.0F);

    /**
     * Delay between flips in milliseconds, handed to the ViewFlipper in setupFlipper.
     */
    private int flipInterval = 4000;

    private BannerIndicator indicator;
    /**
     * Used as both the left and the bottom margin of the indicator, and read only in
     * setupIndicator, so setIndicatorLeft takes effect only if it is called before start().
     */
    private int indicatorLeft = Util.dip2px(getContext(), 6.0F);

    private ViewFlipper flipper;

    private DetailExtendsView detailExtendsView;
    /**
     * Counts in-animation starts so DetailExtendsView is told on every second one; it starts at 1
     * so the first start does not notify.
     */
    private int animationCount = 1;

    public Banner(@NonNull Context context) {
        super(context);
        initView();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Banner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private Path path;

    private void initView() {
        //初始化clipPath
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        /*如果继承的是ViewGroup，则需要重置该标志为false
          不然可能不会触发onDraw方法，可能会无法使用clipPath，使用clipRect则没有影响*/
        setWillNotDraw(false);
    }

    /**
     * Returns this so calls can be chained, for example setImages(urls).start().
     */
    public Banner setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public void setIndicatorLeft(int left) {
        indicatorLeft = left;
    }

    public void setDetailExtendsView(DetailExtendsView detailExtendsView) {
        this.detailExtendsView = detailExtendsView;
    }

    /**
     * Requires setImages first; an empty list passes the null check and gives a flipper with no
     * children and no indicator.
     */
    public void start() {

        if (images == null) {
            throw new RuntimeException("please setImages before start!");
        }

        setupFlipper();

        if (images.size() > 1) {
            setupIndicator();
        }

        loadImages();

        // setupFlipper set an in-animation in both branches, so this listener can be attached even
        // for a single image, where an empty AnimationSet is used.
        flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Each ImageView carries its list index as a tag, set in loadImages, which tells
                // the indicator which dot to highlight.
                int currentIndex = (int) flipper.getCurrentView().getTag();
                if (indicator != null) {
                    indicator.setCurrentPosition(currentIndex);
                }
                // Worked case: the first start sees 1 (odd, no call) and leaves 2, so the second
                // start notifies; calls come on starts 2, 4, 6 and so on.
                if (detailExtendsView != null && animationCount % 2 == 0) {
                    detailExtendsView.onBannerFlipped();
                }
                animationCount++;
                // Integer.MAX_VALUE is odd, so wrapping to 1 keeps the odd/even alternation: the
                // start that would have seen MAX_VALUE sees 1 and does not notify.
                if (animationCount >= Integer.MAX_VALUE) {
                    animationCount = 1;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setupFlipper() {
        if (flipper == null) {
            flipper = new ViewFlipper(getContext());
        }
        flipper.setFlipInterval(flipInterval);
        flipper.setAutoStart(true);
        // With several images, slide animations are loaded and the in-animation gets
        // CosineInterpolator easing; with one image, empty AnimationSets are set, so
        // getInAnimation() still returns an animation for start().
        if (images.size() > 1) {
            Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tvtao_banner_anim_in);
            inAnim.setInterpolator(new CosineInterpolator());
            flipper.setInAnimation(inAnim);
            flipper.setOutAnimation(getContext(), R.anim.tvtao_banner_anim_out);
        } else {
            flipper.setInAnimation(new AnimationSet(false));
            flipper.setOutAnimation(new AnimationSet(false));
        }
        addView(flipper);
    }

    private void setupIndicator() {
        if (indicator == null) {
            indicator = new BannerIndicator(getContext());
        }

        // Wrap-content size comes from BannerIndicator.onMeasure, pinned to the bottom-left
        // corner; it is added after the flipper, so FrameLayout draws it on top.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = params.bottomMargin = indicatorLeft;

        addView(indicator, params);

        indicator.setCellCount(images.size());
    }

    private void loadImages() {

        for (int i = 0; i < images.size(); i++) {

            // The listener captures this ImageView, so the bitmap lands in the right view whenever
            // the callback arrives; each URL gets the suffix _320x320.jpg appended.
            ImageView imageView = new ImageView(getContext());

            String imageUrl = images.get(i) + "_320x320.jpg";
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The default background shows while loading and again on failure; success
                    // replaces it with the bitmap on a white background.
                    imageView.setBackgroundResource(R.drawable.tvtao_detail_img_default_bg);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    imageView.setImageBitmap(loadedImage);
                    imageView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    imageView.setBackgroundResource(R.drawable.tvtao_detail_img_default_bg);
                }
            });

            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            imageView.setTag(i);

            flipper.addView(imageView);
        }
    }

    /**
     * Eases in and out along half a cosine wave: input 0 gives 0, 0.5 gives 0.5 and 1 gives 1,
     * with the slowest change at both ends.
     */
    public class CosineInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
        }
    }

    private int cachedWidth;
    private int cachedHeight;
    private int cachedRadius;

    /**
     * Rebuilds the rounded-rectangle path only when width, height or radius differ from the cached
     * values, so repeated draw() calls reuse it.
     */
    private void updateClipPath() {

        // 缓存clipPath重新计算的条件：
        // 1. 画布宽高变化
        // 2. 圆角半径变化
        if (getWidth() == cachedWidth && getHeight() == cachedHeight && cachedRadius == cornerRadius) {
            return;
        }

        cachedWidth = getWidth();
        cachedHeight = getHeight();
        cachedRadius = cornerRadius;

        path.reset();

        path.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * Overrides draw rather than onDraw so the clip also covers child views; save and
     * restoreToCount keep the clip from affecting later drawing on the same canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        updateClipPath();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flipper != null) {
            flipper.stopFlipping();
        }
    }
}
