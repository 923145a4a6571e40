/*
 * Middle area of the channel page: it stacks a parent-category column, a child-tab strip, a
 * vertically paged content area and a filter view, and wires them to each other so each can move
 * focus to the others. On first entry a placeholder view holds focus and every key press is
 * swallowed. dealWithPageGet later hands focus to the child tabs, the pager or the filter, and one
 * of three runnables removes the placeholder and unlocks keys. Child-tab selection drives the
 * pager, or the filter for position -1. The page listener keeps mPrevFragment pointing at the
 * selected page so the left and up key checks can ask it about its edges.
 */
package com.nornezo.tv.page.channel.widget;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.ShakeAnimator;
import com.nornezo.tv.page.channel.adapter.BlockPageAdapter;
import com.nornezo.tv.page.channel.fragment.FragmentPageBase;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.channel.model.CatFatherTabData;

import java.util.List;

/**
 * 频道主界面中部区域，包含父标签，子标签，内容区域三部分
 */
public class ChannelBody extends RelativeLayout {
    private String TAG = "ChannelBody";
    private BlockPageAdapter mPageAdapter;
    private FragmentPageBase mPrevFragment;
    /**
     * Shared slide length in milliseconds; ChannelTabFather uses it for its translations and for
     * delaying the arrow until a slide ends.
     */
    public static int durationAnimation = 250;
    //内容ViewPager
    private VerticalViewPager mViewPager;
    //二级标签
    private ChannelTabSon son_tab;
    //一级标签
    private ChannelTabFather father_tab;
    //筛选
    private ChannelAssetFilter assetFilter;
    private FrameLayout bodyLay ;
    private RelativeLayout content ;
    //一级标签加载中progress
    private RelativeLayout fatherTabProgress ;
    private RelativeLayout noData = null;
    private ImageView arrow;
    private int keyCode;
    ChannelTopBar topBar;
    public RelativeLayout rootview;
    /**
     * Focus placeholder for first entry; while it is attached, canMove stays false, and it is set
     * to null once a runnable removes it.
     */
    public View temp = null ;

    //第一次进来聚焦 判断
    private boolean canMove = false;

    public ChannelBody(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChannelBody(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelBody(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout and cross-wires father tab, son tab, filter, pager, arrow and progress
     * views; all later calls rely on these references being set here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_body_lay, this);
        rootview = this ;
        temp = findViewById(R.id.view_temp);
        arrow = findViewById(R.id.left_arrow);
        bodyLay = findViewById(R.id.bodyLay);
        content = findViewById(R.id.content);
        son_tab = (ChannelTabSon) findViewById(R.id.son_tab);
        father_tab = (ChannelTabFather) findViewById(R.id.father_tab);
        mViewPager = (VerticalViewPager) findViewById(R.id.content_area_pager);
        assetFilter = (ChannelAssetFilter) findViewById(R.id.content_filter);
        fatherTabProgress = findViewById(R.id.fatherTabProgress);
        noData = findViewById(R.id.no_result_father_tab);

        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        son_tab.setFatherTab(father_tab);
        son_tab.setmViewPager(mViewPager);
        son_tab.setAssetFilterView(assetFilter);
        son_tab.setBodyLay(bodyLay);
        son_tab.setMoreArrow(arrow);
        son_tab.setFather_tab(father_tab);
        father_tab.setBodyLay(bodyLay);
        son_tab.setChannelBody(this);
        father_tab.setSon_tab(son_tab);
        father_tab.setFatherTabProgress(fatherTabProgress);
        father_tab.setMoreArrow(arrow);
        father_tab.setContent(content);
        assetFilter.setSon_tab(son_tab);
        assetFilter.setChannelBody(this);

        father_tab.setNoResult(noData);
        // Parks focus on the placeholder so no real view is focused before dealWithPageGet decides
        // where focus goes.
        temp.requestFocus();

        initPageView();

        initSonTabListon();
    }

    private void initSonTabListon() {
        son_tab.setOnItemSelectedListener(new OnTabSonItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                LogManager.info(TAG,"onItemSelected="+position);
                // -1 stands for the filter entry: the filter is shown and loads its options while
                // the pager is hidden; any other position jumps straight to that page with no
                // scroll animation.
                if(position == -1){
                    assetFilter.setVisibility(VISIBLE);
                    assetFilter.toGetFilter();
                    if(mViewPager!= null){
                        mViewPager.setVisibility(GONE);
                    }
                }else {
                    mViewPager.setCurrentItem(position, false);
                }
            }
        });
    }

    void initPageView() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Deselect the old page first, then look up the new one by the pager's current
                // item and mark it selected; mPrevFragment thus tracks the last selected page.
                if (mPrevFragment != null) {
                    mPrevFragment.onUnSelected();
                }
                LogManager.info(TAG,"onPageSelected="+position);
                int sonIndex = mViewPager.getCurrentItem();
                FragmentPageBase fragment = (FragmentPageBase) mPageAdapter.getItem(sonIndex);
                if (fragment != null) {
                    fragment.onSelected();
                    mPrevFragment = fragment;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * setAdapter must run first, as mPageAdapter is used without a null check; son tab and pages
     * get the same list, so tab position i opens page i.
     */
    public void setSonCatData(List<BaseElement> dataList){
        son_tab.setSonCatData(dataList);
        mPageAdapter.setData(dataList);
        mPageAdapter.notifyDataSetChanged();
    }

    public void setIsYouku(){
        son_tab.setIsYouku();
    }

    public void setSonCatName(String childName){
        son_tab.setSonCatName(childName);
    }

    public void setAdapter(BlockPageAdapter adapter){
        mPageAdapter = adapter;
        mViewPager.setAdapter(mPageAdapter);
        son_tab.setAdapter(mPageAdapter);
    }

    public void setFilterElement(BaseElement elementFilter){
        son_tab.setFilterElement(elementFilter);
        assetFilter.setFilterElement(elementFilter);
    }

    /**
     * Shows the arrow and father column, passes the selected index on to the filter and son tab,
     * then shakes the arrow.
     */
    public void setFatherTabData(List<CatFatherTabData> father_tab_data, int currentIndex) {
        arrow.setVisibility(VISIBLE);
        father_tab.setVisibility(VISIBLE);
        father_tab.setFatherTabData(father_tab_data,currentIndex);
        assetFilter.setFatherIndex(currentIndex);
        son_tab.setHasFather();
        shockAnim(arrow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        Log.d(TAG,"onKeyDown keyCode="+keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted runnables are removed before the pager reference is dropped; afterwards mPageAdapter
     * and mViewPager are null, so calls that use them must not follow.
     */
    public void releaseResource(){
        father_tab.releaseRelease();
        son_tab.releaseResource();
        if(mPageAdapter!= null){
            mPageAdapter.clearData();
            mPageAdapter = null ;
        }
        if(mViewPager!= null){
            mViewPager.removeCallbacks(ViewPageRun);
            mViewPager.removeAllViews();
            mViewPager = null ;
        }
        if(mPrevFragment!=null){
            mPrevFragment=null;
        }
        if(assetFilter != null){
            assetFilter.removeCallbacks(assetFilterRun);
            assetFilter.releaseResource();
        }
    }

    public void showFirstEnterSubTabFocus(int position) {
        son_tab.showFirstEnterSubTabFocus(position);
        // A page index opens that page and caches its fragment for the key checks; a negative
        // index means the filter, which is told to take content focus.
        if(position >=0){
            mViewPager.setCurrentItem(position,false);
            setFirstPrevPage();
        }else{
            assetFilter.setNeedEnterContent(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Each key down resets needConsume; when the down is consumed, the matching key up is
            // swallowed too, so no view sees an up without its down.
            needConsume = false;
            // Until a first-entry runnable sets canMove, every key down is dropped.
            if(!canMove){
                needConsume = true;
                return true;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                // Left from the page's left edge goes to the son tab instead of leaving focus to
                // the default search.
                if(mViewPager.hasFocus() && isTheVPageLeft()){
                    son_tab.requestFocus();
                    needConsume = true;
                    return true;
                }
            }
            else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                // Up from the page's first row goes to the top bar; setTopbar must have been
                // called, since topBar is used without a null check.
                if(mViewPager.hasFocus() && isTheVPageFirstRow()){
                    topBar.requestFocus();
                    needConsume = true;
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }
        else if(event.getAction() == KeyEvent.ACTION_UP && needConsume ){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    boolean needConsume = false ;
    public void shockAnim(View view) {
        ShakeAnimator.createShake(view).start();
    }


    /**
     * Uses the cached page if there is one; otherwise it resolves the current page from the
     * adapter, caches it, and asks it. With no page it answers false, so the key falls through.
     */
    private boolean isTheVPageLeft(){
        if(mPrevFragment!=null){
            return mPrevFragment.isTheLeft();
        }
        FragmentPageBase fragment = (FragmentPageBase) mPageAdapter.getItem(mViewPager.getCurrentItem());
        if(fragment!=null){
            mPrevFragment = fragment;
            return mPrevFragment.isTheLeft();
        }
        return false;
    }

    private boolean isTheVPageFirstRow(){
        if(mPrevFragment!=null){
            return mPrevFragment.isFirstRow();
        }
        FragmentPageBase fragment = (FragmentPageBase) mPageAdapter.getItem(mViewPager.getCurrentItem());
        if(fragment!=null){
            mPrevFragment = fragment;
            return mPrevFragment.isFirstRow();
        }
        return false;
    }

    /**
     * Caches the current page without calling onSelected, for first entry, where no page-change
     * event fires.
     */
    public void setFirstPrevPage() {
        FragmentPageBase fragment = (FragmentPageBase) mPageAdapter.getItem(mViewPager.getCurrentItem());
        if(fragment!=null){
            mPrevFragment = fragment;
        }
    }

    public void setFirstPrevPageNull() {
        mPrevFragment = null;
    }

    /**
     * A null bar is ignored; otherwise the bar and all three child views get references to each
     * other.
     */
    public void setTopbar(ChannelTopBar topbar) {
        if (topbar == null)
            return;
        this.topBar = topbar;
        this.topBar.setFather_tab(father_tab);
        this.topBar.setSon_tab(son_tab);
        this.topBar.setmViewPager(mViewPager);
        this.topBar.setAssetFilterView(assetFilter);
        son_tab.setTopbar(topbar);
        father_tab.setTopbar(topbar);
        assetFilter.setTopbar(topbar);
    }

    /**
     * After the delay, focus goes to the filter and the placeholder is removed only if it is still
     * there; keys are unlocked either way.
     */
    private Runnable assetFilterRun = new Runnable() {
        @Override
        public void run() {
            if(assetFilter != null){
                if(temp!=null){
                    assetFilter.requestFocus();
                    rootview.removeView(temp);
                }
            }
            temp = null ;
            canMove = true ;
        }
    };

    /**
     * Same as assetFilterRun but focus goes to the content pager.
     */
    private Runnable ViewPageRun = new Runnable() {
        @Override
        public void run() {
            if(mViewPager!= null){
                if(temp!=null){
                    mViewPager.requestFocus();
                    rootview.removeView(temp);
                }
            }
            temp = null ;
            canMove = true ;
        }
    };

    /**
     * Only removes the placeholder and unlocks keys, leaving focus where the caller put it.
     */
    private Runnable tempRun = new Runnable() {
        @Override
        public void run() {
            if(rootview != null){
                if(temp!=null){
                    rootview.removeView(temp);
                }
            }
            temp = null ;
            canMove = true ;
        }
    };

    /**
     * temp must be non-null here; each caller checks that first.
     */
    private void removeTempView() {
        temp.post(tempRun);
    }

    /**
     * Acts only on first entry: the indices must match the tabs' current ones and the placeholder
     * must still exist, so late or repeated results for another tab are ignored.
     */
    public void dealWithPageGet(int value ,int fatherIndex , int sonIndex) {
        if(father_tab== null || son_tab == null || assetFilter== null){
            return;
        }
        if (fatherIndex == father_tab.getCurrentIndex() && sonIndex == son_tab.getCurrentIndex()) {
            if(temp == null){
                return;
            }
            Log.d(TAG,"dealFocusWhenFirstIn value= "+value);
            // -1 keeps focus on the son tab and cancels the filter's content entry. For 1, focus
            // goes to content after 300 ms, e.g. fatherIndex 2, sonIndex -1 and value 1 post
            // assetFilterRun on the filter. Any other value behaves like -1.
            if (value == -1) {
                son_tab.requestFocus();
                assetFilter.setNeedEnterContent(false);
                removeTempView();
            } else if (value == 1) {
                if(sonIndex == -1) {
                    assetFilter.postDelayed(assetFilterRun, 300);
                }else {
                    mViewPager.postDelayed(ViewPageRun, 300);
                }
            } else {
                if(sonIndex == -1) {
                    assetFilter.setNeedEnterContent(false);
                    son_tab.requestFocus();
                    removeTempView();
                }else {

                    son_tab.requestFocus();
                    removeTempView();
                }
            }
        }
    }
}
