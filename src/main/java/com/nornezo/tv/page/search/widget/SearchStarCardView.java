/*
 * A focusable, circle-cropped portrait card for a person in search results, with a title that
 * highlights a keyword while unfocused. The poster URL is stored, then loaded at once if the view
 * is attached or else on the next attach, and an empty URL loads the default star drawable. Focus
 * shows the plain title and marks it selected, blur redraws it with the stored keyword wrapped in
 * a white font tag, and both scale the card through AnimationUtils2. On detach the image is
 * cleared while the Activity is alive.
 */
package com.nornezo.tv.page.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.util.AnimationUtils2;

/**
 * 搜索结果界面
 */
public class SearchStarCardView extends BaseConstraintLayout {
    private ImageView mPoster;
    private TextView mTitle;
    private String posterUrl = "";
    /**
     * The options are shared by every load of this card: the default star while loading, a circle
     * background on error, and a circular crop.
     */
    private RequestOptions options = new RequestOptions().error(R.drawable.bg_circle_image_default).placeholder(R.drawable.ic_star_default).circleCrop();
    private String keyWord = "";
    private String titleStr = "";

    public SearchStarCardView(Context context) {
        this(context, null);
    }

    public SearchStarCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchStarCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(context).inflate(R.layout.item_search_star_card, this, true);
        mPoster = findViewById(R.id.poster);
        mTitle = findViewById(R.id.title);
    }

    /**
     * Stores the URL. An attached card loads it at once; otherwise it loads on the next
     * onAttachedToWindow.
     */
    public void setPoster(String posterUrl) {
        this.posterUrl = posterUrl;
        if (isAttachedToWindow()) {
            setPoster();
        }
    }

    /**
     * 设置海报
     */
    private void setPoster() {
        try {
            // Both branches are cast to Object so the conditional has one type, letting one load
            // call take either a drawable id or a URL.
            GlideImageLoader.with(mPoster).load(TextUtils.isEmpty(posterUrl) ? (Object) R.drawable.ic_star_default : (Object) posterUrl).apply(options).into(mPoster);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        // titleStr is stored because the focus handlers redraw the title from it.
        this.titleStr = title;
        mTitle.setText(title);
    }

    private void processFocusChange(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
            if (gainFocus) {
                if (mTitle != null) {
                    mTitle.setText(titleStr);
                    mTitle.setSelected(true);
                }
            } else {
                if (mTitle != null) {
                    // Blur restores the highlight from titleStr and the keyword stored by
                    // setKeyWordHighLight.
                    mTitle.setText(Html.fromHtml(titleStr.replace(keyWord, "<font color='#ffffff'>" + keyWord + "</font>")));
                    mTitle.setSelected(false);
                }
            }
        AnimationUtils2.animateScale(this, gainFocus, 1.1f, true);
    }

    public void setKeyWordHighLight(String keyWord) {
        if (TextUtils.isEmpty(keyWord))
            return;
         // The keyword is kept for later blur redraws, and the current title is highlighted
         // immediately below.
         this.keyWord = keyWord;
        if (null != mTitle && null != mTitle.getText()) {
            mTitle.setText(Html.fromHtml(mTitle.getText().toString().replace(keyWord, "<font color='#ffffff'>" + keyWord + "</font>")));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        processFocusChange(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach loads the poster again, including for a card that is reattached after
        // scrolling.
        setPoster();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getContext() != null && null != mPoster) {
            final Activity activity = (Activity) getContext();
            // The context is cast to Activity, and clearing is skipped once that Activity is
            // finishing or destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                GlideImageLoader.with(getContext()).clear(mPoster);
            }
        }
        super.onDetachedFromWindow();
    }


}
