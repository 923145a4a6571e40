/*
 * Focusable TV card that inflates a poster, title, description and tips layout into itself. On
 * focus it slides the text up over the poster bottom, hides the tips and can scale the whole card.
 * Sizes and focus scale come either from XML attributes read in init or from the programmatic
 * constructor, which sets them after init. Score, update message and corner label live in
 * ViewStubs that are inflated on their first non-empty value, cached in fields, and from then on
 * only shown or hidden. The setters change child content; the focus handler reads the laid-out
 * positions of those children.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

public class CardView2 extends ConstraintLayout {
    private ImageView mPoster;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mTips;
    private TextView mScore;
    private TextView mUpdateMsg;
    private TextView mCorner;

    /**
     * Boxed scale factor; the card only scales on focus when it exceeds 1.
     */
    private Float mFocusScale;
    private boolean mIsScaleBringToFront;
    private int mTitleFocusOffset;
    private int mDescEmptyHeight;//desc为空时desc的高度
    private int mDescOffsetMore;//正常时desc的more的偏移量

    public CardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * init(null) returns before reading attributes, so scale, bring-to-front and poster size are
     * taken from the arguments here instead.
     */
    public CardView2(Context context, ViewGroup.LayoutParams layoutParams, int picWidth, int picHeight, float scale, boolean bringToFront) {
        super(context);
        setLayoutParams(layoutParams);
        init(null);
        mFocusScale = scale;
        mIsScaleBringToFront = bringToFront;
        // After inflation the poster is a direct child of this ConstraintLayout, so its params are
        // ConstraintLayout.LayoutParams.
        ConstraintLayout.LayoutParams posterLP = (ConstraintLayout.LayoutParams) mPoster.getLayoutParams();
        posterLP.width = picWidth;
        posterLP.height = picHeight;
        mPoster.setLayoutParams(posterLP);
    }

    public CardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The card takes focus itself and its children never do, so onFocusChanged here drives all
        // of the focus visuals.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(getContext()).inflate(R.layout.cardview2, this, true);
        mPoster = findViewById(R.id.poster);
        mTitle = findViewById(R.id.title);
        mDesc = findViewById(R.id.desc);
        mTips = findViewById(R.id.tips);
        // Pixel offsets are read once here; setDesc and the focus handler reuse them.
        mTitleFocusOffset = getResources().getDimensionPixelSize(R.dimen.d_33dp);
        mDescEmptyHeight = getResources().getDimensionPixelSize(R.dimen.d_55dp);
        mDescOffsetMore = getResources().getDimensionPixelSize(R.dimen.d_4dp);

        if (attrs == null) {
            return;
        }
        // Index 3 is poster width and 2 is poster height, both defaulting to MATCH_PARENT; 1 is
        // the focus scale, default 1 meaning no scaling; 0 says whether scaling brings the card to
        // front.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CardView1);
        int posterWidth = typedArray.getDimensionPixelSize(3, ConstraintLayout.LayoutParams.MATCH_PARENT);
        int posterHeight = typedArray.getDimensionPixelSize(2, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mFocusScale = typedArray.getFloat(1, 1f);
        mIsScaleBringToFront = typedArray.getBoolean(0, false);
        typedArray.recycle();

        ConstraintLayout.LayoutParams posterLP = (ConstraintLayout.LayoutParams) mPoster.getLayoutParams();
        posterLP.width = posterWidth;
        posterLP.height = posterHeight;
        mPoster.setLayoutParams(posterLP);
    }

    public void setPoster(String poster) {
        GlideImageHelper.loadUrlImage(poster, mPoster);
    }

    public void setPoster(String poster, boolean pause) {
        GlideImageHelper.loadUrlImage(poster, mPoster);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * @param desc 当desc为空时，title需要居中，所以把desc的高度设为mDescEmptyHeight；有值时恢复
     */
    public void setDesc(String desc) {
        // Each branch writes layout params only when the height has to change, which avoids a
        // relayout on every bind; non-empty text goes back to the d_33dp height, and empty text
        // takes mDescEmptyHeight.
        if (!TextUtils.isEmpty(desc)) {
            if (mDesc.getLayoutParams() != null && mDesc.getLayoutParams().height == mDescEmptyHeight) {
                ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.d_33dp);
                mDesc.setLayoutParams(layoutParams);
            }
        } else {
            if (mDesc.getLayoutParams() != null && mDesc.getLayoutParams().height != mDescEmptyHeight) {
                ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
                layoutParams.height = mDescEmptyHeight;
                mDesc.setLayoutParams(layoutParams);
            }
        }
        mDesc.setText(desc);
    }

    public void setTips(String tip) {
        mTips.setText(tip);
    }

    public void setScore(String score) {
        // Empty, "0.0" and "0" all count as no score and hide the badge if it was ever inflated.
        if (TextUtils.isEmpty(score) || score.equals("0.0") || score.equals("0")) {
            if (mScore != null) {
                mScore.setVisibility(GONE);
            }
        } else {
            // A ViewStub removes itself from the hierarchy when inflated, so it can be found and
            // inflated only once; mScore keeps the result for later calls.
            if (mScore == null) {
                ViewStub scoreLayout = findViewById(R.id.stub_score);
                mScore = (TextView) scoreLayout.inflate();
            }
            mScore.setText(score);
            mScore.setVisibility(VISIBLE);
        }
    }

    public void setUpdateInfo(String updateInfo) {
        if (TextUtils.isEmpty(updateInfo)) {
            if (mUpdateMsg != null) {
                mUpdateMsg.setVisibility(GONE);
            }
            return;
        }
        if (mUpdateMsg == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_updatemsg);
            mUpdateMsg = (TextView) viewStub.inflate();
        }
        mUpdateMsg.setText(updateInfo);
        mUpdateMsg.setVisibility(VISIBLE);
    }

    public void setCorner(String cornerInfo, int isAlbum) {
        if (TextUtils.isEmpty(cornerInfo)) {
            if (mCorner != null) {
                mCorner.setVisibility(GONE);
            }
            return;
        }
        // With no mark configured for this key the method returns, and any corner shown earlier
        // keeps its state.
        CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark(cornerInfo);
        if (cornerMarks == null) {
            return;
        }
        if (mCorner == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_corner);
            mCorner = (TextView) viewStub.inflate();
        }
        if (!TextUtils.isEmpty(cornerMarks.fontBgColor)) {
            // mutate() gives this view its own drawable state, so recoloring leaves other views
            // that share the background alone; the cast requires the corner's background to be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) mCorner.getBackground().mutate();
            drawable.setColor(Color.parseColor(cornerMarks.fontBgColor));
        }
        if (!TextUtils.isEmpty(cornerMarks.fontName)) {
            mCorner.setText(cornerMarks.fontName);
        }
        if (!TextUtils.isEmpty(cornerMarks.fontColor)) {
            // Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
            mCorner.setTextColor(Color.parseColor(cornerMarks.fontColor));
        }
        mCorner.setVisibility(VISIBLE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (mUpdateMsg != null) {
                // Moves the update message so its bottom ends at the poster bottom minus
                // mTitleFocusOffset minus mDescOffsetMore, just above the raised text.
                mUpdateMsg.setTranslationY(-(mUpdateMsg.getBottom() - mPoster.getBottom() + mTitleFocusOffset + mDescOffsetMore));
            }
            // With no desc, desc is moved so its top sits mTitleFocusOffset above the poster
            // bottom; title gets the same lift, is then centered within the desc height and
            // corrected by half the gap between its bottom and top padding.
            if (TextUtils.isEmpty(mDesc.getText())) {//当desc无值时
                mDesc.setTranslationY(mPoster.getBottom() - mDesc.getTop() - mTitleFocusOffset);
                mTitle.setTranslationY(-(mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset) + (mDesc.getHeight() -
                        mTitle.getHeight()) / 2 + (mTitle.getPaddingBottom() - mTitle.getPaddingTop()) / 2);
            } else {
                // Title top lands mTitleFocusOffset above the poster bottom: with title top 300,
                // poster bottom 290 and offset 33 the shift is -(300 - 290 + 33) = -43, so the top
                // moves to 257; desc takes the same shift plus mDescOffsetMore.
                mTitle.setTranslationY(-(mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset));
                mDesc.setTranslationY(-(mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset) - mDescOffsetMore);
            }
            // INVISIBLE rather than GONE keeps the tips' space, so the layout does not shift while
            // focused.
            mTips.setVisibility(INVISIBLE);
            mTitle.setSelected(true);
            mDesc.setSelected(true);
        } else {
            // Every translation returns to zero on focus loss, so offsets never pile up across
            // focus changes.
            mTitle.setTranslationY(0);
            mDesc.setTranslationY(0);
            if (mUpdateMsg != null) {
                mUpdateMsg.setTranslationY(0);
            }
            mTips.setVisibility(VISIBLE);
            mTitle.setSelected(false);
            mDesc.setSelected(false);
        }
        // At a scale of 1 or less the card is not animated.
        if (mFocusScale > 1f) {
            AnimationUtils2.animateScale(this, gainFocus, mFocusScale, mIsScaleBringToFront);
        }
    }
}
