/*
 * Shows one special program in the player footer, with title, optional period, a Glide-loaded
 * picture, a corner badge and a playing indicator. What a click does depends on the type string
 * given through setType. The review type opens another page through IntentMap, or shows a toast if
 * this program is already the one playing. The "周边花絮" type publishes the position plus 10000 to
 * the shared play index, and any other type publishes the plain position. setDetailSpecial should
 * be called before a click, because the review branch reads the stored bean.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.MobileView;

import java.util.List;

/**
 * 底部特辑节目项
 */

public class MediaFooterSpecialItem extends ConstraintLayout implements IFooterItemView {
    private ImageView mItemImgV;
    private MobileView mPlayingIconV;
    private TextView mPeriodsTV, mNameTV, mCornerTV;
    private int mPosition;
    private String mType;
    /**
     * Stays null until setDetailSpecial gets a non-null bean; handleClick and
     * isVarietyShowReviewPlaying read its layout, jsonUrl and id.
     */
    private DetailSpecialBean mDetailSpecialBean;
    /**
     * Optional; when null, the review branch skips leaving full screen.
     */
    private MediaController mController;

    public MediaFooterSpecialItem(Context context) {
        super(context);
        init(context);
    }

    public MediaFooterSpecialItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaFooterSpecialItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_footer_special_item, this, true);
        mItemImgV = findViewById(R.id.footer_special_item_imgV);
        mCornerTV = findViewById(R.id.footer_special_item_corner_tv);
        mPeriodsTV = findViewById(R.id.footer_special_item_periods_tv);
        mNameTV = findViewById(R.id.footer_special_item_name_tv);
        mPlayingIconV = findViewById(R.id.footer_special_item_icon_mobileV);
        mPlayingIconV.setNum(3);
    }

    public void setDetailSpecial(DetailSpecialBean detailSpecialBean) {
        if (detailSpecialBean != null) {
            mDetailSpecialBean = detailSpecialBean;

            mNameTV.setText(detailSpecialBean.getTitle());

            // An empty period hides the view; a non-empty one only sets the text and does not
            // change visibility.
            if(TextUtils.isEmpty(detailSpecialBean.getPeriod())){
                mPeriodsTV.setVisibility(GONE);
            }else{
                mPeriodsTV.setText(detailSpecialBean.getPeriod());
            }

            // The picture is requested at the image view's current size and centre-cropped.
            GlideImageLoader.with(mItemImgV)
                    .load(detailSpecialBean.picUrl)
                    .override(mItemImgV.getWidth(), mItemImgV.getHeight())
                    .centerCrop()
                    .into(mItemImgV);

            // A missing cmark hides the badge; a cmark the remote config does not resolve leaves
            // the badge's visibility unchanged.
            if(TextUtils.isEmpty(detailSpecialBean.getCmark())){
                mCornerTV.setVisibility(GONE);
            }else{
                CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark((detailSpecialBean.getCmark()));
                if(cornerMarks != null){
                    if(!TextUtils.isEmpty(cornerMarks.fontBgColor)){
                        // mutate() keeps the colour change local to this badge; the background
                        // must be a GradientDrawable, and a malformed colour string makes
                        // parseColor throw.
                        GradientDrawable drawable = (GradientDrawable)mCornerTV.getBackground().mutate();
                        drawable.setColor(Color.parseColor(cornerMarks.fontBgColor));
                    }
                    if(!TextUtils.isEmpty(cornerMarks.fontName)){
                        mCornerTV.setText(cornerMarks.fontName);
                    }
                    if(!TextUtils.isEmpty(cornerMarks.fontColor)){
                        mCornerTV.setTextColor(Color.parseColor(cornerMarks.fontColor));
                    }
                    mCornerTV.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setType(String type) {
        mType = type;
    }

    public void setMediaController(MediaController mediaController){
        mController = mediaController;
    }

    /**
     * True only for an exact match with the review type string; a null type gives false.
     */
    public boolean isVarietyShowReview(){
        return "往期回顾".equals(mType);
    }

    /**
     * Compares the id of the series entry at the current play index with this item's id; e.g.
     * index 2 in a five-entry list whose entry 2 has the same non-empty id gives true. A null
     * list, index, bean or entry, or an index at or beyond the list size, gives false.
     */
    public boolean isVarietyShowReviewPlaying() {

        if (!isVarietyShowReview()) {
            return false;
        }

        PlayInfoViewModel infoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        Integer current = infoViewModel.getPlayIndex().getValue();
        List<DetailSpecialBean> list = infoViewModel.getSeriseList().getValue();

        if (list != null && current != null && mDetailSpecialBean != null
                && list.size() > current
                && list.get(current) != null
                && !TextUtils.isEmpty(list.get(current).id)
                && list.get(current).id.equals(mDetailSpecialBean.id)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setHighlight(boolean isHighlight) {
        // No highlight is saved and handleFocus never touches the activated state, so the
        // highlight depends only on calls to this method.
        setActivated(isHighlight);
        if (isHighlight) {
            mPlayingIconV.setVisibility(VISIBLE);
        } else {
            mPlayingIconV.setVisibility(GONE);
        }
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isInterceptFocusSearch(int direction) {
        return false;
    }

    @Override
    public boolean handleFocus(boolean hasFocus) {
        // No focus visuals are handled here, and the result is false.
        return false;
    }

    @Override
    public boolean handleClick() {
        // The item is highlighted before branching, even in the review branch, which leaves the
        // player.
        setHighlight(true);
        PlayInfoViewModel infoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        MutableLiveData<Integer> playLiveData = infoViewModel.getPlayIndex();

        if("往期回顾".equals(mType)){ //往期回顾
            // If this review program is the one playing, only a toast is shown instead of
            // reopening it.
            if (isVarietyShowReviewPlaying()) {
                Toast.makeText(getContext(), R.string.program_is_playing, Toast.LENGTH_SHORT).show();
            } else {
                // Opens the page described by the bean's layout and jsonUrl; mDetailSpecialBean
                // must be set, or this throws.
                IntentMap.startIntent(getContext(),
                        null,
                        mDetailSpecialBean.getLayout(),
                        mDetailSpecialBean.getJsonUrl());

                if(mController != null){
                    mController.exitFullScreen();
                }
            }
        }else if("周边花絮".equals(mType)){ //周边花絮
            // Shifts the index by 10000, e.g. position 3 is published as 10003, so it differs from
            // the plain positions sent by the other branch.
            playLiveData.setValue(mPosition + 10000);
        }else{
            playLiveData.setValue(mPosition);
        }
        return false;
    }
}
