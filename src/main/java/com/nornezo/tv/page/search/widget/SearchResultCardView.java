/*
 * A focusable search-result card with a poster, a title, an optional description and two corner
 * labels that are inflated from ViewStubs on first use. Callers set the poster URL, title, layout
 * type, score and corner data. The poster request waits until the view is attached, and the
 * isAttached flag decides whether setPoster loads at once. On focus, the title, bottom corner and
 * description slide up by precomputed offsets, the description appears and the title shows plain
 * text. On blur they return, and the title is redrawn with the keyword stored by
 * setKeyWordHighLight wrapped in a white font tag.
 */
package com.nornezo.tv.page.search.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

/**
 * 搜索结果卡片
 */
public class SearchResultCardView extends BaseConstraintLayout {
    private ImageView mPoster;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mTopCorner;
    private TextView mBottomCorner;

    /**
     * The three offsets stay 0 unless mHasDes is true, so a card without a description does not
     * move anything on focus.
     */
    private int mTitleOffset = 0;
    private int mDescHeight = 0;
    private int mDescOffset = 0;
    private String posterUrl = "";
    private boolean isAttached = false;
    private String keyWord = "";
    private String titleStr = "";
    private String layout = "";
    /**
     * Read from styleable index 0 in the constructor with a default of true; it must be set before
     * initView computes the offsets.
     */
    private boolean mHasDes;

    public SearchResultCardView(Context context) {
        this(context, null);
    }

    public SearchResultCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SearchResultCardView);
        try {
            mHasDes = a.getBoolean(0, true);
        } finally {
            // The TypedArray is recycled in finally so it goes back to the pool even if reading
            // the attribute throws.
            a.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_vod_card, this, true);
        if (mHasDes) {
            mTitleOffset = getResources().getDimensionPixelSize(R.dimen.d_20dp);
            mDescHeight = mTitleOffset;
            // Example: if d_20dp resolves to 40px and d_8dp to 16px, the title and bottom corner
            // rise by 40px on focus and the description rises by 56px.
            mDescOffset = mDescHeight + getResources().getDimensionPixelSize(R.dimen.d_8dp);
        }
        mPoster = findViewById(R.id.poster);
        mTitle = findViewById(R.id.title);
        mDesc = findViewById(R.id.desc);
    }

    public void setPoster(String posterUrl) {
        this.posterUrl = posterUrl;
        // Before attach the URL is only stored; onAttachedToWindow loads it.
        if (isAttached) {
            updatePoster();
        }
    }

    /**
     * 设置海报
     */
    private void updatePoster() {
        if (TextUtils.isEmpty(posterUrl)) {
            return;
        }
        try {
            // Resetting to the normal card shape first keeps a reused card from showing its
            // previous poster while the new request runs.
            mPoster.setImageResource(R.drawable.shape_cardview_normal);
            // The layout value decides the loader, so setLayout has to be called before the poster
            // loads for it to take effect.
            if ("Detail_News".equals(layout)) {
                GlideImageHelper.loadUrlSizedImage(posterUrl, mPoster);
            } else {
                GlideImageLoader.with(mPoster).load(posterUrl)
                        .placeholder(R.drawable.shape_cardview_normal)
                        .error(R.drawable.shape_cardview_normal)
                        .into(mPoster);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        if (null == mTitle)
            return;
        if (TextUtils.isEmpty(title)) {
            // titleStr is kept in step with the view because both focus branches redraw the title
            // from it and not from the TextView.
            titleStr = "";
            mTitle.setVisibility(GONE);
        } else {
            titleStr = title;
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        }

    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setDesc(String desc) {
        if (mDesc != null) {
            mDesc.setText(desc);
        }
    }

    public void setScore(String score, int stage, int stageCount) {
        // A score of "0" or "0.0" counts as no score, the same as empty or null.
        boolean isValidScore = !TextUtils.isEmpty(score) && !score.equals("0.0") && !score.equals("0");
        boolean isValidSeries = stageCount > 0;

        if (isValidScore || isValidSeries) {
            // Example: stage 12 of stageCount 40 is an update in progress, while stage 40 of 40,
            // or stage 0, is not.
            boolean isSeriesUpdate = stage > 0 &&
                    stage < stageCount;

            if (null == mBottomCorner) {
                // A ViewStub can be inflated only once, so the result is cached in mBottomCorner
                // and later calls reuse it.
                ViewStub viewStub = findViewById(R.id.stub_bottom_corner);
                mBottomCorner = (TextView) viewStub.inflate();
            }
            String text;
            if (isValidScore) {
                if (isValidSeries) {
                    if (isSeriesUpdate) {
                        text = getContext().getString(R.string.search_result_item_score_series_update, score, stage);
                    } else {
                        text = getContext().getString(R.string.search_result_item_score_series, score, stage);
                    }
                    // Html.fromHtml(...).toString() turns any markup in the formatted resource
                    // into plain text for the label.
                    text = Html.fromHtml(text).toString();
                } else {
                    // The text color is changed only for the score-only case.
                    mBottomCorner.setTextColor(getContext().getResources().getColor(R.color.search_normal_selected_bg));
                    text = score;
                }
            } else {
                // Without a score, stage 12 of 40 formats the update string with the stage, while
                // a complete or unstarted series shows stageCount.
                if (isSeriesUpdate) {
                    text = getContext().getResources().getString(R.string.search_result_item_series_update, stage);
                } else {
                    text = getContext().getResources().getString(R.string.search_result_item_series, stageCount);
                }
            }
            mBottomCorner.setText(text);
            mBottomCorner.setVisibility(View.VISIBLE);
        } else {
            if (mBottomCorner != null) mBottomCorner.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bottom label directly and bypasses the score logic; empty text hides an existing
     * label and does not inflate the stub.
     */
    public void setBottomCorner(String text) {
        if (TextUtils.isEmpty(text)) {
            if (mBottomCorner != null) mBottomCorner.setVisibility(View.GONE);
            return;
        }
        if (null == mBottomCorner) {
            ViewStub viewStub = findViewById(R.id.stub_bottom_corner);
            mBottomCorner = (TextView) viewStub.inflate();
        }

        mBottomCorner.setText(text);
        mBottomCorner.setVisibility(View.VISIBLE);
    }

    public void setCorner(String type, int cornerType) {
        if (TextUtils.isEmpty(type)) {
            if (mTopCorner != null) mTopCorner.setVisibility(View.GONE);
            return;
        }
        // If the remote config has no entry for this type, the method returns and leaves any
        // earlier top corner unchanged.
        CornerMarks cornerBean = RemoteConfigManager.getInstance().getCornerMark(type);
        if (null == cornerBean)
            return;
        if (null == mTopCorner) {
            ViewStub viewStub = findViewById(R.id.stub_top_corner);
            mTopCorner = (TextView) viewStub.inflate();
        }
        if (!TextUtils.isEmpty(cornerBean.fontBgColor)) {
            // mutate() gives this view its own drawable state, so recoloring does not alter other
            // views that share the background; Color.parseColor throws IllegalArgumentException
            // for a malformed color string.
            GradientDrawable gradientDrawable = (GradientDrawable) mTopCorner.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(cornerBean.fontBgColor));
        }
        if (!TextUtils.isEmpty(cornerBean.fontName)) {
            mTopCorner.setText(cornerBean.fontName);
        }
        if (!TextUtils.isEmpty(cornerBean.fontColor)) {
            mTopCorner.setTextColor(Color.parseColor(cornerBean.fontColor));
        }
        mTopCorner.setVisibility(View.VISIBLE);
    }

    private void processFocusChange(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (mDesc != null && mHasDes) {
                // A negative translation moves the view upward without changing its layout bounds.
                mDesc.setTranslationY(-mDescOffset);
            }
            if (mTitle != null) {
                mTitle.setTranslationY(-mTitleOffset);
                mTitle.setText(titleStr);
            }
            if (mBottomCorner != null) {
                mBottomCorner.setTranslationY(-mTitleOffset);
            }
            if (mTitle != null) mTitle.setSelected(true);
            if (mDesc != null && mHasDes) {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setSelected(true);
            }
        } else {
            if (mTitle != null) mTitle.setTranslationY(0);
            if (mDesc != null) mDesc.setTranslationY(0);
            if (mBottomCorner != null) mBottomCorner.setTranslationY(0);
            if (mTitle != null) {
                mTitle.setSelected(false);
                mTitle.setText(Html.fromHtml(titleStr.replace(keyWord, "<font color='#ffffff'>" + keyWord + "</font>")));
            }
            if (mDesc != null && mHasDes) {
                mDesc.setSelected(false);
                // INVISIBLE, unlike GONE, keeps the description's layout space, so nothing around
                // it shifts.
                mDesc.setVisibility(View.INVISIBLE);
            }
        }
        AnimationUtils2.animateScale(this, gainFocus, 1.1f, true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        processFocusChange(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before loading so that setPoster calls after this point load at once.
        isAttached = true;
        updatePoster();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag first means a setPoster during or after detach only stores the URL.
        isAttached = false;
        if (getContext() != null && null != mPoster) {
            final Activity activity = (Activity) getContext();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                GlideImageLoader.with(getContext()).clear(mPoster);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置关键字高亮替换
     *
     * @param keyWord String
     */
    public void setKeyWordHighLight(String keyWord) {
        // An empty keyword is ignored, so any earlier keyword stays in effect for blur redraws.
        if (TextUtils.isEmpty(keyWord))
            return;
        this.keyWord = keyWord;
        if (null != mTitle && null != mTitle.getText()) {
            // This highlights the text currently shown, not titleStr, and replaces every
            // case-sensitive match.
            mTitle.setText(Html.fromHtml(mTitle.getText().toString().replace(keyWord, "<font color='#ffffff'>" + keyWord + "</font>")));
        }
    }
}
