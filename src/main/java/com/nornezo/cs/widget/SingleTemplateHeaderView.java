/*
 * Builds a banner header from a fixed layout with one large poster, two right posters and six
 * middle posters, and fills them from a banner data model. Only the data constructor stores that
 * model before initViews runs, so only that path binds click and focus listeners and loads
 * pictures, titles and corner marks through Fresco. Focus changes scale the focused poster. Clicks
 * map each poster id to an area and an index, which openItem turns into an intent, a shared
 * playEnter tag and a click statistic. dispatchKeyEvent shakes the edge posters and shows a toast
 * on left or right presses at the banner's sides.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.SingleTemplateDataModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

/**
 * 单页模板 Banner View
 */
public class SingleTemplateHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;

    private FrameLayout mPoster;
    /**
     * These are kept as fields, along with mPoster, because dispatchKeyEvent checks their focus.
     * mPoster and firstMiddlePoster act as left edges, and secondRightPoster and lastMiddlePoster
     * act as right edges.
     */
    private FrameLayout firstMiddlePoster;
    private FrameLayout secondRightPoster;
    private FrameLayout lastMiddlePoster;
    /**
     * Slots are keyed from 0 upward in the same order as the right and middle lists of the banner
     * data, so key i shows and opens list item i.
     */
    private SparseArray<ViewGroup> middlePosters;
    private SparseArray<ViewGroup> rightPosters;

    private SingleTemplateDataModel.DataBean.BannerBean mBannerData;

    /**
     * Time in milliseconds of the last edge shake, compared with the current time in
     * dispatchKeyEvent.
     */
    private long mLastToastWaltTime;
    private String mPageName;
    /**
     * Passed as the first argument of every click statistic.
     */
    private int mItemId;

    /**
     * The fields are assigned before initViews because initViews reads mBannerData to decide
     * whether to bind anything, and openItem later reads mPageName and mItemId.
     */
    public SingleTemplateHeaderView(@NonNull Context context, SingleTemplateDataModel.DataBean.BannerBean bannerData, int semanticId, String pageName) {
        super(context);
        mContext = context;
        mItemId = semanticId;
        mPageName = pageName;
        mBannerData = bannerData;
        initViews();
    }

    /**
     * Here mPageName stays null and mItemId stays 0.
     */
    public SingleTemplateHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public SingleTemplateHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    /**
     * Uses mContext and mBannerData. Only the first constructor sets banner data; without it no
     * listeners or images are bound.
     */
    private void initViews() {
        // Inflating with this view as root attaches the layout's views directly under this
        // FrameLayout, so later lookups search inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_template_header, this);
        middlePosters = new SparseArray<>();
        rightPosters = new SparseArray<>();

        LinearLayout gridLayout = (LinearLayout) view.findViewById(R.id.single_template_header_gridView);
        // The grid container can take focus itself; onFocusChange forwards that focus to mPoster.
        gridLayout.setOnFocusChangeListener(this);
        mPoster = (FrameLayout) view.findViewById(R.id.poster);

        // Pressing up from the large poster or either right poster moves focus to the view with
        // this id; the middle posters are not given an up target here.
        int toId = R.id.label_area_tabbar;
        mPoster.setNextFocusUpId(toId);
        FrameLayout firstRightPoster = (FrameLayout) view.findViewById(R.id.poster01_right);
        firstRightPoster.setNextFocusUpId(toId);
        secondRightPoster = (FrameLayout) view.findViewById(R.id.poster02_right);
        secondRightPoster.setNextFocusUpId(toId);

        firstMiddlePoster = (FrameLayout) view.findViewById(R.id.poster01_middle);
        FrameLayout secondPoster = (FrameLayout) view.findViewById(R.id.poster02_middle);
        FrameLayout thirdPoster = (FrameLayout) view.findViewById(R.id.poster03_middle);
        FrameLayout fourPoster = (FrameLayout) view.findViewById(R.id.poster04_middle);
        FrameLayout fivePoster = (FrameLayout) view.findViewById(R.id.poster05_middle);
        lastMiddlePoster = (FrameLayout) view.findViewById(R.id.poster06_middle);

        rightPosters.put(0, firstRightPoster);
        rightPosters.put(1, secondRightPoster);
        middlePosters.put(0, firstMiddlePoster);
        middlePosters.put(1, secondPoster);
        middlePosters.put(2, thirdPoster);
        middlePosters.put(3, fourPoster);
        middlePosters.put(4, fivePoster);
        middlePosters.put(5, lastMiddlePoster);
        if (mBannerData != null) {
            bindListeners();
            loadImages();
        }
    }

    private void bindListeners() {
        mPoster.setOnFocusChangeListener(this);
        mPoster.setOnClickListener(this);

        // count is the smaller of list size and slot count. For example, 8 middle items bind all 6
        // slots, while 1 right item binds only right slot 0 and leaves the other slot with no
        // click or focus listener. mPoster is bound regardless of the left list.
        int count = mBannerData.getMiddle().getList().size() >= middlePosters.size() ? middlePosters.size() : mBannerData.getMiddle().getList().size();
        for (int i = 0; i < count; i++) {
            if (middlePosters.get(i) != null) {
                middlePosters.get(i).setOnFocusChangeListener(this);
                middlePosters.get(i).setOnClickListener(this);
            }
        }
        count = mBannerData.getRight().getList().size() >= rightPosters.size() ?
                rightPosters.size() : mBannerData.getRight().getList().size();
        for (int i = 0; i < count; i++) {
            if (rightPosters.get(i) != null) {
                rightPosters.get(i).setOnFocusChangeListener(this);
                rightPosters.get(i).setOnClickListener(this);
            }
        }
    }

    private void loadImages() {
        // The large poster uses only the first item of the left list, and its picture is requested
        // at the sizes read from these two dimensions.
        int leftWidth = getResources().getDimensionPixelOffset(R.dimen.d_573dp);
        int leftHeight = getResources().getDimensionPixelOffset(R.dimen.d_234dp);
        List<SingleTemplateDataModel.DataBean.BannerBean.LeftBean.ListBean> leftList = mBannerData.getLeft().getList();
        if (leftList.get(0) != null) {
            String url = leftList.get(0).getPicUrl();
            FrescoImageFetcherModule.getInstance().attachImage(url, (SimpleDraweeView) mPoster.findViewById(R.id.assets_postr), 4, leftWidth, leftHeight);
            ((TextView) mPoster.findViewById(R.id.assets_Name)).setText(leftList.get(0).getTitle());
            // The corner mark is made visible only when mark text exists; otherwise it keeps the
            // visibility set by the layout.
            if (!TextUtils.isEmpty(leftList.get(0).getCmark())) {
                ((TextView) mPoster.findViewById(R.id.head_mark)).setText(leftList.get(0).getCmark());
                mPoster.findViewById(R.id.head_mark).setVisibility(View.VISIBLE);
            }
        }

        int width = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        int height = getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        // Checks the slot, the list length and the item, so a right list shorter than two leaves
        // the remaining slot with its layout defaults.
        for (int i = 0; i < rightPosters.size(); i++) {
            if (rightPosters.get(i) != null && mBannerData.getRight().getList().size() > i
                    && mBannerData.getRight().getList().get(i) != null) {
                SingleTemplateDataModel.DataBean.BannerBean.LeftBean.ListBean listBeanRambo = mBannerData.getRight().getList().get(i);
                String url = listBeanRambo.getPicUrl();
                FrescoImageFetcherModule.getInstance().attachImage(url, (SimpleDraweeView) rightPosters.get(i).findViewById(R.id.assets_postr), 4, width, height);
                ((TextView) rightPosters.get(i).findViewById(R.id.assets_Name)).setText(listBeanRambo.getTitle());
                if (!TextUtils.isEmpty(listBeanRambo.getCmark())) {
                    ((TextView) rightPosters.get(i).findViewById(R.id.head_mark)).setText(listBeanRambo.getCmark());
                    rightPosters.get(i).findViewById(R.id.head_mark).setVisibility(View.VISIBLE);
                }
            }
        }

        // Middle pictures use their own width and height dimensions, narrower than the right
        // posters.
        int middleWidth = getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        int middleHeight = getResources().getDimensionPixelOffset(R.dimen.d_234dp);
        int idx = 0;
        // idx advances only when a slot is filled, so items after the sixth are skipped and the
        // loop simply runs to the end of the list.
        for (SingleTemplateDataModel.DataBean.BannerBean.LeftBean.ListBean listBeanRambo : mBannerData.getMiddle().getList()) {
            if (idx < middlePosters.size()) {
                String url = listBeanRambo.getPicUrl();
                FrescoImageFetcherModule.getInstance().attachImage(url, (SimpleDraweeView) middlePosters.get(idx).findViewById(R.id.assets_postr), 4, middleWidth, middleHeight);
                ((TextView) middlePosters.get(idx).findViewById(R.id.assets_Name)).setText(listBeanRambo.getTitle());
                if (!TextUtils.isEmpty(listBeanRambo.getCmark())) {
                    TextView v = (TextView) middlePosters.get(idx).findViewById(R.id.head_mark);
                    v.setVisibility(View.VISIBLE);
                    v.setText(listBeanRambo.getCmark());
                }
                idx++;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.poster:
                // The large poster only scales; unlike the other posters, its title view is not
                // marked selected.
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.single_template_header_gridView:
                if (hasFocus) {
                    // Focus landing on the container is handed to the large poster, so entering
                    // the grid puts focus there.
                    mPoster.requestFocus();
                }
                break;
            default:
                // Posters without an assets_Name child still get the scale animation.
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to an index in its area's list plus an area code. For example,
        // poster03_middle opens item 2 of the middle list, and poster02_right opens item 1 of the
        // right list.
        switch (v.getId()) {
            case R.id.poster://左侧第一张
                openItem(0, 0);
                break;
            case R.id.poster01_right:
                openItem(0, 1);
                break;
            case R.id.poster02_right:
                openItem(1, 1);
                break;
            case R.id.poster01_middle:
                openItem(0, 2);
                break;
            case R.id.poster02_middle:
                openItem(1, 2);
                break;
            case R.id.poster03_middle:
                openItem(2, 2);
                break;
            case R.id.poster04_middle:
                openItem(3, 2);
                break;
            case R.id.poster05_middle:
                openItem(4, 2);
                break;
            case R.id.poster06_middle:
                openItem(5, 2);
                break;
        }
    }

    /**
     * @param viewIdIndex 区域列表中的第几个
     * @param viewPos     Banner 区域：0 左侧，1 右侧，2 中间
     */
    private void openItem(int viewIdIndex, int viewPos) {
        // All areas share one position sequence for the playEnter tag and the statistic label.
        // Left is 1, right index i becomes i + 2 (2 to 3), and middle index i becomes i + 4 (4 to
        // 9). For middle index 5 the tag is the page name followed by "_1_9".
        switch (viewPos) {
            case 0:
                // A null item returns before anything starts, so neither playEnter nor the
                // statistic changes.
                if (mBannerData.getLeft().getList().get(viewIdIndex) != null) {
                    IntentMap.startIntent(mContext, null, mBannerData.getLeft().getList().get(viewIdIndex).getLayout(), mBannerData.getLeft().getList().get(viewIdIndex).getJsonUrl(), null);
                    // playEnter is a static field on AppUtil, set after the intent is started and
                    // overwritten by every click from any area.
                    AppUtil.playEnter = mPageName + "_1_1";
                    WasuStatistics.getInstance().homeItemClick(mItemId, mPageName, "banner_1_1", "", mBannerData.getLeft().getList().get(viewIdIndex).getTitle());
                } else {
                    return;
                }
                break;
            case 1:
                if (mBannerData.getRight().getList().get(viewIdIndex) != null) {
                    IntentMap.startIntent(mContext, null, mBannerData.getRight().getList().get(viewIdIndex).getLayout(), mBannerData.getRight().getList().get(viewIdIndex).getJsonUrl(), null);
                    AppUtil.playEnter = mPageName + "_1_" + (viewIdIndex + 2);
                    WasuStatistics.getInstance().homeItemClick(mItemId, mPageName, "banner_1_" + (viewIdIndex + 2), "", mBannerData.getRight().getList().get(viewIdIndex).getTitle());
                } else {
                    return;
                }
                break;
            case 2:
                if (mBannerData.getMiddle().getList().get(viewIdIndex) != null) {
                    IntentMap.startIntent(mContext, null, mBannerData.getMiddle().getList().get(viewIdIndex).getLayout(), mBannerData.getMiddle().getList().get(viewIdIndex).getJsonUrl(), null);
                    AppUtil.playEnter = mPageName + "_1_" + (viewIdIndex + 4);
                    WasuStatistics.getInstance().homeItemClick(mItemId, mPageName, "banner_1_" + (viewIdIndex + 4), "", mBannerData.getMiddle().getList().get(viewIdIndex).getTitle());
                } else {
                    return;
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; key-up events go straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right presses are intercepted only while lastMiddlePoster or
                    // secondRightPoster has focus.
                    if (lastMiddlePoster.isFocused()) {
                        long nowTime = System.currentTimeMillis();
                        // The first press shakes the poster, shows the toast, records the time and
                        // consumes the event. A second press within 2000 ms calls resetFlag and
                        // goes on to the superclass, and the reset below then zeroes the stamp.
                        // For example, presses at 0 ms and 1500 ms give a shake and then a
                        // pass-through, and a third press at 5000 ms shakes again.
                        if (nowTime - mLastToastWaltTime > 2 * 1000) {
                            lastMiddlePoster.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(mContext.getResources().getString(R.string.shake_msg_to_nextpage));
                            mLastToastWaltTime = nowTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    } else if (secondRightPoster.isFocused()) {
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - mLastToastWaltTime > 2 * 1000) {
                            secondRightPoster.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(mContext.getResources().getString(R.string.shake_msg_to_nextpage));
                            mLastToastWaltTime = nowTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left presses from mPoster or firstMiddlePoster follow the same two-press
                    // rule as the right key, except that the toast is shown before the shake
                    // starts.
                    if (mPoster.isFocused()) {
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - mLastToastWaltTime > 2 * 1000) {
                            PrintUtil.shakeToastShort(mContext.getResources().getString(R.string.shake_msg_to_lastpage));
                            mPoster.startAnimation(AnimTools.shakeLeft2Right());
                            mLastToastWaltTime = nowTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    } else if (firstMiddlePoster.isFocused()) {
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - mLastToastWaltTime > 2 * 1000) {
                            PrintUtil.shakeToastShort(mContext.getResources().getString(R.string.shake_msg_to_lastpage));
                            firstMiddlePoster.startAnimation(AnimTools.shakeLeft2Right());
                            mLastToastWaltTime = nowTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }

                    break;
            }
            // Every key-down that was not consumed reaches this line, including other keys. So any
            // unconsumed press clears the stamp, and the next edge press shakes again instead of
            // passing through.
            mLastToastWaltTime = 0L;
        }
        // Unconsumed events, including a second edge press, reach the superclass's normal dispatch
        // and focus handling.
        return super.dispatchKeyEvent(event);
    }
}
