/*
 * A focusable card showing a poster and a title in one of two inflated layouts, chosen by a
 * boolean styleable attribute. setData stores the model and sets the title at once; sizing the
 * poster and loading it with Glide happen only while the card is attached, either right away or
 * from onAttachedToWindow. On detach, the image request is cleared. Gaining focus scales the whole
 * card up, and losing it scales the card back to 1.0.
 */
package com.nornezo.tv.page.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;

public class RecPersonalCardView extends BaseConstraintLayout implements View.OnFocusChangeListener {

    /**
     * Both defaults are replaced in init by pixel sizes from dimension resources.
     */
    private int mDefaultWidth = 236;
    private int mDefaultHeight = 150;
    private float mFocusScale = 1.12f;

    private AssetsDataModel mDataModel;
    private boolean mIsRecommend;
    ImageView mPoster;
    TextView mTitle;

    public RecPersonalCardView(Context context) {
        this(context, null);
    }

    public RecPersonalCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecPersonalCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RecPersonalCardView);
        // Reads the attribute at index 0 of the styleable array; when it is absent, false selects
        // the flow layout.
        mIsRecommend = typedArray.getBoolean(0, false);
        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        if (mIsRecommend) {
            LayoutInflater.from(context).inflate(R.layout.item_rec_personal_card_recommend, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_rec_personal_card_flow, this, true);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus stays on the card itself, so the focus listener and the scale apply to the whole
        // card.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOnFocusChangeListener(this);

        mDefaultWidth = context.getResources().getDimensionPixelSize(R.dimen.d_230dp);
        mDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.d_150dp);

        mPoster = findViewById(R.id.poster);
        mTitle = findViewById(R.id.title);
    }

    /**
     * data must not be null, since its title is read at once; before attachment only the title is
     * applied.
     */
    public void setData(AssetsDataModel data) {
        mDataModel = data;
        setTitle(data.getTitle());
        if (isAttached) {
            updateLayout();
            updatePoster();
        }

    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Only the flow layout is resized: the poster height is the image height scaled by card width
     * over image width. Example: card width 230 and an image of 460 by 300 give a scale of 0.5 and
     * a poster height of 150. The card width falls back to the measured width and then to
     * mDefaultWidth, and zero image sizes fall back to the defaults.
     */
    private void updateLayout() {
        if (mDataModel == null) return;
        if (!mIsRecommend) {
            ViewGroup.LayoutParams layoutParams = mPoster.getLayoutParams();
            int width = getWidth();
            if (width == 0)
                width = getMeasuredWidth();
            if (width == 0)
                width = mDefaultWidth;

            int height = mDataModel.getImgHeight();
            if (height == 0)
                height = mDefaultHeight;
            int imgWidth = mDataModel.getImgWidth();
            if (imgWidth == 0)
                imgWidth = mDefaultWidth;

            float scale = (float) width / imgWidth;
            layoutParams.height = (int) (height * scale);
            mPoster.setLayoutParams(layoutParams);

            layoutParams = getLayoutParams();
            // The card then wraps its content, so its height follows the new poster height.
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
    }

    private void updatePoster() {
        if (mDataModel == null) return;
        if (mIsRecommend) {
            // The recommend layout loads at the target's own size, with no placeholder or error
            // image.
            GlideImageLoader.with(mPoster).load(mDataModel.getPicUrl())
                    .into(mPoster);
        } else {
            int imgWidth = mDataModel.getImgWidth();
            int imgHeight = mDataModel.getImgHeight();
            // without a known size the original image size is requested
            if (imgWidth <= 0) {
                imgHeight = imgWidth = Integer.MIN_VALUE;
            }
            // The same default drawable shows while loading and when the load fails.
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.bg_image_default)
                    .placeholder(R.drawable.bg_image_default)
                    .override(imgWidth, imgHeight);

            GlideImageLoader.with(mPoster).load(mDataModel.getPicUrl())
                    .apply(requestOptions)
                    .into(mPoster);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            AnimationUtils2.animateScale(this, true, mFocusScale, true);
        } else {
            AnimationUtils2.animateScale(this, false, 1.0f, false);
        }
    }

    /**
     * Lets setData choose between loading now and waiting for attachment.
     */
    private boolean isAttached = false;

    @Override
    protected void onAttachedToWindow() {
        // The model may have been set before attachment, so layout and poster are applied here.
        super.onAttachedToWindow();
        isAttached = true;
        updateLayout();
        updatePoster();

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so a setData call during teardown starts no load.
        isAttached = false;
        if (getContext() != null && mPoster != null) {
            // The context must be an Activity itself, since it is cast directly. Glide refuses
            // requests for a finishing or destroyed activity, so clearing is skipped then.
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                GlideImageLoader.with(getContext()).clear(mPoster);
            }
        }
        super.onDetachedFromWindow();
    }
}
