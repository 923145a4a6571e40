/*
 * Builds a home-page banner header from a BannerBean with one large left poster, two right posters
 * and four middle posters, binding an image, a title and an optional corner mark to each slot.
 * Click and focus listeners are attached only to slots that have data. Each click maps to a list
 * index and list type, which opens the item, sets the play entry and reports a statistics event.
 * Key dispatch intercepts left presses on the left-edge posters and right presses on the
 * right-edge posters: the first press shakes the poster and shows a hint, and a second press in
 * the same direction within two seconds is treated as a page change. Only the four-argument
 * constructor supplies a banner; the attribute-based constructors inflate the layout with no data
 * or listeners.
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
import com.nornezo.cs.model.ShortVideoDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

public class ShortVideoHeaderView extends FrameLayout implements View.OnClickListener,View.OnFocusChangeListener{
    private Context context;
    /**
     * Index of this header's page; it is sent with click statistics and passed to the activity's
     * pager on a confirmed right-edge press.
     */
    private int pageIndex;
    private FrameLayout leftPoster;
    private SparseArray<ViewGroup> rightViews;
    private SparseArray<ViewGroup> middleViews;
    private ShortVideoDataModel.DataBean.BannerBean banner;
    /**
     * Time in milliseconds of the last right-edge shake; 0 means none is pending, so the next
     * right-edge press always shakes first.
     */
    private long nextPageShakeTime;
    /**
     * Same as nextPageShakeTime, but for the left edge.
     */
    private long lastPageShakeTime;
    private FrameLayout fourthMiddle;
    private FrameLayout secondRight;
    private FrameLayout firstMiddle;
    private String sourceTag;

    public ShortVideoHeaderView(@NonNull Context context, ShortVideoDataModel.DataBean.BannerBean banner, int index, String sourceTag) {
        super(context);
        this.context = context;
        this.pageIndex = index;
        this.sourceTag = sourceTag;
        this.banner = banner;
        initViews();
    }

    public ShortVideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShortVideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.short_video_header, this);
        middleViews = new SparseArray<>();
        rightViews = new SparseArray<>();
        LinearLayout gridlayout = (LinearLayout) view.findViewById(R.id.short_video_header_gridView);
        gridlayout.setOnFocusChangeListener(this);
        //左边视频
        leftPoster = (FrameLayout) view.findViewById(R.id.poster);
        // The top-row posters send focus up to the tab bar.
        leftPoster.setNextFocusUpId(R.id.label_area_tabbar);
        //右边视频
        FrameLayout firstRight = (FrameLayout) view.findViewById(R.id.poster01_right);
        firstRight.setNextFocusUpId(R.id.label_area_tabbar);
        secondRight = (FrameLayout) view.findViewById(R.id.poster02_right);
        secondRight.setNextFocusUpId(R.id.label_area_tabbar);
        //中间视频
        firstMiddle = (FrameLayout) view.findViewById(R.id.poster01_middle);
        FrameLayout secondMiddle = (FrameLayout) view.findViewById(R.id.poster02_middle);
        FrameLayout thirdMiddle = (FrameLayout) view.findViewById(R.id.poster03_middle);
        fourthMiddle = (FrameLayout) view.findViewById(R.id.poster04_middle);

        // Slots are keyed by zero-based index in the same order as their data lists, which
        // bindListeners and bindBannerData rely on.
        rightViews.put(0, firstRight);
        rightViews.put(1, secondRight);

        middleViews.put(0, firstMiddle);
        middleViews.put(1, secondMiddle);
        middleViews.put(2, thirdMiddle);
        middleViews.put(3, fourthMiddle);

        if (banner != null) {
            bindListeners();
            bindBannerData();
        }
    }

    private void bindListeners() {
        leftPoster.setOnFocusChangeListener(this);
        leftPoster.setOnClickListener(this);
        // Only as many middle slots as there are middle items get listeners; with 2 items, slots 2
        // and 3 get no click or focus handling.
        int size =  banner.getMiddle().getList().size() >= middleViews.size() ? middleViews.size() : banner.getMiddle().getList().size();
        for (int i = 0; i < size; i++) {
            if (middleViews.get(i) != null) {
                middleViews.get(i).setOnFocusChangeListener(this);
                middleViews.get(i).setOnClickListener(this);
            }
        }
        int size2 =  banner.getRight().getList().size() >= rightViews.size() ? rightViews.size() : banner.getRight().getList().size();
        for (int i = 0; i <size2; i++) {
            if (rightViews.get(i) != null) {
                rightViews.get(i).setOnFocusChangeListener(this);
                rightViews.get(i).setOnClickListener(this);
            }
        }
    }

    private void bindBannerData() {
        //左边数据
        int leftWidth = this.getResources().getDimensionPixelOffset(R.dimen.d_573dp);
        int leftHeight = this.getResources().getDimensionPixelOffset(R.dimen.d_234dp);
        List<ShortVideoDataModel.DataBean.BannerBean.LeftBean.ListBean> leftlistData = banner.getLeft().getList();
        if (leftlistData.get(0) != null) {
            // Only the first left item is used; its poster is requested at the pixel size given by
            // the dimension resources.
            FrescoImageFetcherModule.getInstance().attachImage(leftlistData.get(0).getPicUrl(), (SimpleDraweeView) leftPoster.findViewById(R.id.assets_postr), 4, leftWidth, leftHeight);//海报
            ((TextView) leftPoster.findViewById(R.id.assets_Name)).setText(leftlistData.get(0).getTitle());//标题
            // The corner mark view is made visible only when the item has mark text.
            if (!TextUtils.isEmpty(leftlistData.get(0).getCmark())) {
                ((TextView) leftPoster.findViewById(R.id.head_mark)).setText(leftlistData.get(0).getCmark());//角标
                leftPoster.findViewById(R.id.head_mark).setVisibility(View.VISIBLE);
            }
        }
        //右边视频
        int rightWidth = this.getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        int rightHeight = this.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        for (int i = 0; i < rightViews.size(); i++) {
            // A right slot is bound only when its list has a non-null item at that index.
            if (rightViews.get(i) != null && banner.getRight().getList().size() > i && banner.getRight().getList().get(i) != null) {
                ShortVideoDataModel.DataBean.BannerBean.LeftBean.ListBean rightlistData = banner.getRight().getList().get(i);
                FrescoImageFetcherModule.getInstance().attachImage(rightlistData.getPicUrl(), (SimpleDraweeView) rightViews.get(i).findViewById(R.id.assets_postr), 4, rightWidth, rightHeight);
                ((TextView) rightViews.get(i).findViewById(R.id.assets_Name)).setText(rightlistData.getTitle());//标题
                if (!TextUtils.isEmpty(rightlistData.getCmark())) {
                    ((TextView) rightViews.get(i).findViewById(R.id.head_mark)).setText(rightlistData.getCmark());//角标
                    rightViews.get(i).findViewById(R.id.head_mark).setVisibility(View.VISIBLE);
                }
            }
        }
        // i counts bound middle slots, so items beyond the fourth are skipped; middle posters
        // reuse the right-side image size.
        int i = 0;
        for (ShortVideoDataModel.DataBean.BannerBean.LeftBean.ListBean s : banner.getMiddle().getList()) {
            if (i < middleViews.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(s.getPicUrl(), (SimpleDraweeView) middleViews.get(i).findViewById(R.id.assets_postr), 4, rightWidth, rightHeight);
                ((TextView) middleViews.get(i).findViewById(R.id.assets_Name)).setText(s.getTitle());
                if (!TextUtils.isEmpty(s.getCmark())) {
                    TextView corner = (TextView) middleViews.get(i).findViewById(R.id.head_mark);
                    corner.setVisibility(VISIBLE);
                    corner.setText(s.getCmark());
                }
                ++i;
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Focus arriving on the grid container is passed on to the left poster, so entering
            // the header lands there.
            case R.id.short_video_header_gridView:
                if (hasFocus) {
                    leftPoster.requestFocus();
                }
                break;
            case R.id.poster:
                // The left poster only scales to 1.05; the other posters also toggle their title's
                // selected state.
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
            default:
                if (v.findViewById(R.id.assets_Name) != null) {//跑马灯
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each slot maps to an index and a type: type 0 is the left list, 1 the right list and 2
        // the middle list.
        switch (v.getId()) {
            case R.id.poster:
                openBannerItem(0,0);
                break;
            case R.id.poster01_middle:
                openBannerItem(0,2);
                break;
            case R.id.poster01_right:
                openBannerItem(0,1);
                break;
            case R.id.poster02_middle:
                openBannerItem(1,2);
                break;
            case R.id.poster02_right:
                openBannerItem(1,1);
                break;
            case R.id.poster03_middle:
                openBannerItem(2,2);
                break;
            case R.id.poster04_middle:
                openBannerItem(3,2);
                break;
            default:
                break;
        }
    }

    /**
     * Slots are numbered 1 to 7 across the header for playEnter and statistics: left is 1, right
     * gives index+2 (2 to 3), middle gives index+4 (4 to 7); for example, the third middle poster
     * is banner_1_6.
     */
    private void openBannerItem(int index,int types) {
        switch (types){
            case 0:
                if (banner.getLeft().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, banner.getLeft().getList().get(index).getLayout(), banner.getLeft().getList().get(index).getJsonUrl(), null);
                AppUtil.playEnter = sourceTag+"_1_1";
                WasuStatistics.getInstance().homeItemClick(pageIndex,sourceTag, "banner_1_1","", banner.getLeft().getList().get(index).getTitle());
                break;
            case 1:
                if (banner.getRight().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, banner.getRight().getList().get(index).getLayout(), banner.getRight().getList().get(index).getJsonUrl(), null);
                AppUtil.playEnter = sourceTag+"_1_"+(index+2);
                WasuStatistics.getInstance().homeItemClick(pageIndex,sourceTag, "banner_1_"+(index+2),"", banner.getRight().getList().get(index).getTitle());
                break;
            case 2:
                if (banner.getMiddle().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, banner.getMiddle().getList().get(index).getLayout(), banner.getMiddle().getList().get(index).getJsonUrl(), null);
                AppUtil.playEnter = sourceTag+"_1_"+(index+4);
                WasuStatistics.getInstance().homeItemClick(pageIndex,sourceTag, "banner_1_"+(index+4),"", banner.getMiddle().getList().get(index).getTitle());
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // A left press clears the pending right-edge time and a right press clears the
                    // left one, so a double press only counts when both presses go the same way;
                    // any other key clears both.
                    nextPageShakeTime = 0;
                    // The left poster and the first middle poster form the header's left edge.
                    if (leftPoster.isFocused()) {
                        return handlePrevPageEdge(leftPoster);
                    }
                    if (firstMiddle.isFocused()) {
                        return handlePrevPageEdge(firstMiddle);
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    lastPageShakeTime = 0;
                    // The second right poster and the fourth middle poster form the header's right
                    // edge.
                    if (secondRight.isFocused()) {
                        return handleNextPageEdge(secondRight);
                    }
                    if (fourthMiddle.isFocused()) {
                        return handleNextPageEdge(fourthMiddle);
                    }
                }
                break;
                default:
                    nextPageShakeTime = 0;
                    lastPageShakeTime = 0;
                    break;
            }
        }
        // Key-up events and left/right presses away from the edge posters go through normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理粗动连贯的控制焦点跳转时间
     */
    private boolean handleNextPageEdge(View view) {
        long time = System.currentTimeMillis();
        // A first press, or one more than 2000 ms after the previous shake, only shakes the
        // poster, shows a hint and records the time; for example, with a shake at 10000 ms and a
        // press at 11500 ms, the 1500 ms gap falls within the window, so the pager is moved.
        if (time - nextPageShakeTime > 2000) {
            view.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            nextPageShakeTime = time;
            return true;
        } else {
            // The pager is moved to pageIndex only when the context is ActivityMain; otherwise
            // false is returned, and dispatchKeyEvent returns it without calling super.
            if (context instanceof ActivityMain) {
                PrintUtil.resetFlag();
                ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                return true;
            }
        }
        return false;
    }

    private boolean handlePrevPageEdge(View view) {
        long time = System.currentTimeMillis();
        // Uses the same 2000 ms window as the right edge; lastPageShakeTime starts at 0, so the
        // first press always shakes.
        if (time - lastPageShakeTime > 2000) {
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            view.startAnimation(AnimTools.shakeLeft2Right());
            lastPageShakeTime = time;
            return true;
        }
        // A second press within the window is not consumed: dispatchKeyEvent returns this false
        // directly without calling super.
        PrintUtil.resetFlag();
        return false;
    }
}
