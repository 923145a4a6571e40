/*
 * Builds the children-page banner. Up to six circular images come from the first body entry and up
 * to four poster cards from the second. Each is wired to a click that records a statistics event,
 * sets TVApp.baseUrl and opens the item through IntentMap. Focus on an image updates the title,
 * the summary and the pending background url. Focus on a card clears the url and sends an empty
 * background at once. Other background changes go through showBackground, which debounces a 200 ms
 * Runnable that reports url to the fragment listener. focusSearch records the view that an upward
 * move starts from in childView, and the image focus listener uses that to skip updates.
 */
package com.nornezo.tv.page.home.child;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.fragment.ChildrenFragment;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.page.widget.CardView1;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.DetailTipUtils;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ChildBanner extends ConstraintLayout implements IHomeRecyclerContainer {

    @BindView(R.id.child_title)
    TextView childTitle;
    @BindView(R.id.child_summary)
    TextView childDes;
    @BindViews({R.id.child_pos01, R.id.child_pos02, R.id.child_pos03, R.id.child_pos04, R.id.child_pos05, R.id.child_pos06,})
    List<ImageView> mItemViews;
    @BindViews({R.id.cardview_item_1, R.id.cardview_item_2, R.id.cardview_item_3, R.id.cardview_item_4, })
    List<CardView1> mCardViews;

    /**
     * Data of the first body entry. showFrist, showToTop and onAttachedToWindow fall back to its
     * first background image when url is empty.
     */
    private ArrayList<AssetsDataModel> list;
    private ArrayList<AssetsDataModel> list2;

    /**
     * View that held focus when the last upward focus search started. focusSearch sets it, other
     * directions clear it, and a card losing focus also clears it.
     */
    private View childView;

    /**
     * Background url that mRunnable sends. It is emptied when a card gains focus.
     */
    private String url = "";
    /**
     * True until the first focus event on any image. That first event only moves focus to the
     * first image.
     */
    boolean isFirst = true;

    private String prePosition;

    public ChildBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This is the only constructor that sets mChildrenFragment, which the card listener,
     * mRunnable, showFrist and showToTop call into.
     */
    public ChildBanner(Context context, ChildrenFragment childrenFragment) {
        super(context);
        mChildrenFragment = childrenFragment;
        init(context);
    }

    public void setPrePosition(String prePosition) {
        this.prePosition = prePosition;
    }

    public void setDatas(HomeBlockModel homeBlockModel) {
        if (homeBlockModel == null) {
            return;
        }
        List<HomeItemList> bodyData = homeBlockModel.getBodyData();
        if (bodyData != null && bodyData.size() > 0) {
            int size = bodyData.size();
            // Index 0 feeds the images and index 1 the cards. Later entries are ignored, and an
            // empty list at either index skips only that section.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    list = bodyData.get(0).getDataList();
                    if (list == null || list.size() <= 0) {
                        continue;
                    }
                    int s = list.size();
                    for (int j = 0; j < s; j++) {
                        // Items past the number of bound views (six images, four cards) are
                        // skipped.
                        if (j < mItemViews.size()) {
                            AssetsDataModel model = list.get(j);
                            ImageView imageView = mItemViews.get(j);
                            GlideImageHelper.loadUrlCircleImage(model.getPicUrl(), imageView);
                            // Position tags are section and slot. For example, the third image
                            // gets "1-3" and the second card gets "2-2".
                            setOnClickListener(imageView, model, "1-" + (j + 1));
                            setOnFocusChange(imageView, model);
                        }
                    }
                    // Once the images are bound, the first item's background is scheduled.
                    url = list.get(0).getBgImg();
                    showBackground();
                } else if (i == 1) {
                    list2 = bodyData.get(1).getDataList();
                    if (list2 == null || list2.size() <= 0) {
                        continue;
                    }
                    int s = list2.size();
                    for (int j = 0; j < s; j++) {
                        if (j < mCardViews.size()) {
                            AssetsDataModel model = list2.get(j);
                            CardView1 cardView = mCardViews.get(j);
                            cardView.setPoster(model.getPicUrl(), model);
                            cardView.setTitle(model.getTitle());
                            cardView.setScore(model.getPoints());
                            cardView.setUpdateInfo(DetailTipUtils.getDetailTip(model.getLayout(), model.getItemNum(), model.getNowItem(), model.getPeriod()));
                            cardView.setCorner(model.getCmark(), 0);
                            cardView.setDesc(model.getSummary());
                            // Losing focus clears childView. Gaining focus empties url and sends
                            // an empty background straight to the listener, without the 200 ms
                            // delay.
                            cardView.setOnFocusChangeListener(
                                    (v, hasFocus) -> {
                                        if (!hasFocus) {
                                            ChildBanner.this.childView = null;
                                        }
                                        if (hasFocus) {
                                            ChildBanner.this.url = "";
                                            mChildrenFragment.getFragmentListener().onFragmentEvent("change_background", "");
                                        }
                                    });
                            setOnClickListener(mCardViews.get(j), model, "2-" + (j + 1));
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns true only while one of the circle images holds focus. A focused card gives false,
     * the same as no focus at all.
     */
    public boolean isFocus() {
        for (ImageView imageView : mItemViews) {
            if (imageView.hasFocus()) {
                return true;
            }
        }

        for (CardView1 cardView : mCardViews) {
            if (cardView.hasFocus()) {
                return false;
            }
        }
        return false;
    }


    private void setOnClickListener(View v, AssetsDataModel model, String position) {
        v.setOnClickListener(
                v1 -> {
                    // For example, prePosition "kids" with position "1-2" yields "kids_Banner#1-2"
                    // for both the click event and TVApp.baseUrl.
                    WasuStatistics.getInstance()
                            .click(
                                    StatisticsCommon.PAGE_TYPE_FRONT, prePosition,
                                    prePosition + "_" + "Banner#" + "" + position,
                                    model.getTitle(), "");
                    TVApp.baseUrl = prePosition + "_" + "Banner#" + position;
                    IntentMap.startIntent(
                            getContext(), null, model.getLayout(), model.getJsonUrl());
                });
    }

    private void setOnFocusChange(View v, AssetsDataModel model) {
        v.setOnFocusChangeListener((focusedView, hasFocus) -> {
            // Scales the image to 1.15 on focus and back when focus is lost.
            AnimationUtils2.animateScale(focusedView, hasFocus, 1.15f, true);
            // The first focus event of any image only redirects focus to the first image. The
            // focus events that redirect triggers then take the normal branch and set the title
            // and background.
            if (isFirst) {
                isFirst = false;

                mItemViews.get(0).requestFocus();
            } else {
                // If childView was recorded by an upward search and this event comes from a view
                // with another id, the event only clears childView and updates nothing.
                if (childView != null && childView.getId() != focusedView.getId()) {
                    childView = null;
                } else {
                    if (hasFocus) {
                        childTitle.setText(model.getTitle());
                        childDes.setText(model.getSummary());
                        url = model.getBgImg();
                        // Schedules the background only if isFocus confirms that an image holds
                        // focus.
                        if (isFocus()) {
                            showBackground();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Only an upward search leaves childView set, which lets the image focus listener tell
        // such a move apart from others.
        if (direction == View.FOCUS_UP) {
            childView = focused;
        } else {
            childView = null;
        }
        return super.focusSearch(focused, direction);
    }

    /** 动态控制背景 */
    ChildrenFragment mChildrenFragment;

    Handler mHandler = new Handler();
    /**
     * Sends url only while the fragment listener exists and the fragment's user visible hint is
     * true. Every run also clears isShowToTop, so a pending showToTop request is used up by the
     * next run.
     */
    Runnable mRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (mChildrenFragment.getFragmentListener() != null
                            && mChildrenFragment.getUserVisibleHint()) {
                        mChildrenFragment
                                .getFragmentListener()
                                .onFragmentEvent("change_background", url);
                    }

                    if (isShowToTop) {
                        isShowToTop = false;
                    }
                }
            };

    private void showBackground() {
        // Removing before posting leaves at most one pending run. Three focus moves within 200 ms
        // send only the last url.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * When an image holds focus, schedules the background, filling an empty url with the first
     * item's background image.
     */
    public void showFrist() {
        if (mChildrenFragment.getFragmentListener() != null) {
            if (isFocus()) {
                if (TextUtils.isEmpty(url)) {
                    if (list != null && !list.isEmpty()) {
                        url = list.get(0).getBgImg();
                    }
                }
                showBackground();
            }
        }
    }

    private boolean isShowToTop = false;

    /**
     * Same as showFrist but without the focus check. The flag also lets onAttachedToWindow
     * reschedule until mRunnable clears it.
     */
    public void showToTop() {
        isShowToTop = true;
        if (mChildrenFragment.getFragmentListener() != null) {
            if (TextUtils.isEmpty(url)) {
                if (list != null && !list.isEmpty()) {
                    url = list.get(0).getBgImg();
                }
            }
            showBackground();
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_child_banner, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the background is sent again when an image holds focus or a showToTop request
        // is still pending.
        if (isFocus() || isShowToTop) {
            if (TextUtils.isEmpty(url)) {
                if (list != null && !list.isEmpty()) {
                    url = list.get(0).getBgImg();
                }
            }
            showBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending run so it does not fire after the view is detached.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public View getScrollVisibleView(View childView) {
        if (childView instanceof CardView1) {
            return null;
        }
        return this;
    }
}
