/*
 * A focusable home tile made of a title, a title image and an AutoScrollBanner carousel.
 * changeAsset stores the model and fills the title text and image. The stored model lets
 * onAttachedToWindow reload the image and onDetachedFromWindow clear it. Gaining focus scales the
 * tile to 1.1 and pauses the carousel. Losing focus resumes scrolling only when the pager's
 * adapter holds more than one page.
 */
package com.nornezo.tv.page.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

public class HomeRecNewsView extends ConstraintLayout implements View.OnFocusChangeListener {


    @BindView(R.id.news_banner)
    AutoScrollBanner newsBanner;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.news_title)
    TextView newsTitle;

    private AssetsDataModel dataModel;

    public HomeRecNewsView(Context context) {
        super(context);
        init(context);
    }

    public HomeRecNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeRecNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_rec_news, this, true);
        ButterKnife.bind(this);
        setOnFocusChangeListener(this);
    }

    public void changeAsset(AssetsDataModel assetsDataModel) {
        this.dataModel = assetsDataModel;
        // Needs a non-null model, since getTitle is called on it directly.
        newsTitle.setText(dataModel.getTitle());
        GlideImageHelper.loadUrlImage(dataModel.getTitleImg(), titleImg);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScale(v, hasFocus, 1.1F, true);
        if(hasFocus){
            newsBanner.pauseScroll();
        }else {
            ViewPager vp = newsBanner.getViewPager();
            // A banner with no adapter or a single page stays paused, e.g. a count of 1 never
            // resumes scrolling.
            if (vp != null && vp.getAdapter() != null && vp.getAdapter().getCount() > 1){
                newsBanner.goOnScroll();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataModel != null) {
            GlideImageHelper.loadUrlImage(dataModel.getTitleImg(), titleImg);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skipped when changeAsset was never called, because no image was requested.
        if (dataModel != null) {
            GlideImageLoader.with(titleImg).clear(titleImg);
        }
    }


}
