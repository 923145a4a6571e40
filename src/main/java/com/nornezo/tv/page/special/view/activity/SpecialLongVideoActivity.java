/*
 * Shows a subject page (router key Subject_Movie_TP1) as a VerticalViewPager with one
 * LongVideoFragment per category block. onCreate tries to install a reflected scroller with an 800
 * duration and registers a page listener that only logs. It then calls initData, which fetches the
 * category list from the dataUri extra and, when a block list is present, builds the pages in
 * initView. dispatchKeyEvent turns D-pad up and down into animated page changes. On a down press
 * it first lets fragment 0 consume the event.
 */
package com.nornezo.tv.page.special.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.idcode.IdCodec;
import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.view.MicVideoLayout;
import com.nornezo.tv.page.special.adapter.myFragmentPagerAdapter;
import com.nornezo.tv.page.special.fetch.GetSpecialData;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialCatListModel;
import com.nornezo.tv.page.special.view.fragment.LongVideoFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.view.animation.DecelerateInterpolator;

@Route("Subject_Movie_TP1")
public class SpecialLongVideoActivity extends BaseActivity {


    private String TAG = "SpecialShorVideoActivity";
    VerticalViewPager viewPager;
    /**
     * Pages in block order, filled by initView; the key handler uses the list size as the upper
     * paging bound.
     */
    List<Fragment> listfragment = new ArrayList<>();
    String jsonUrl;
    List<SpecialCatBean> specialCatBeanList;
    SpecialCatListModel mSpecialCatListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_long_video);
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        jsonUrl = getIntent().getStringExtra("dataUri");

        //设置Viewpager滚动时间
        try {
            // Puts a FixedSpeedScroller with a set duration of 800 into the pager's mScroller by
            // reflection. If that fails, the exception is only logged and the pager keeps its own
            // scrolling.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // FixedSpeedScroller is an inner class of MicVideoLayout, so a MicVideoLayout is
            // constructed here only to serve as its enclosing instance.
            MicVideoLayout.FixedSpeedScroller scroller = new MicVideoLayout(this).new FixedSpeedScroller(this, new
                    DecelerateInterpolator());
            scroller.setManualDuration(800);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only onPageSelected does anything, and it just logs the new index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("echo", "翻页的position" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initData();
    }

    private void initView() {
        //创建全屏页

        for (int i = 0; i < specialCatBeanList.size(); i++) {
            LongVideoFragment fragment = new LongVideoFragment();

            // Each fragment gets the whole model plus its index and reads its own block from it.
            fragment.setSpecialListData(mSpecialCatListModel, i);
            listfragment.add(fragment);
        }

        FragmentManager fma = getSupportFragmentManager();

        // The adapter receives the finished list, giving the pager one page per block.
        myFragmentPagerAdapter adapter = new myFragmentPagerAdapter(fma, listfragment);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    private void initData() {

        if (TextUtils.isEmpty(jsonUrl)) {
            ErrorDialogHelper.showNetworkError(SpecialLongVideoActivity.this, 5, "数据为空，请稍后再试");
            return;
        }

        GetSpecialData.getCatList(SpecialLongVideoActivity.this, jsonUrl, new GetSpecialData.SpecialCatListCallBack() {
            @Override
            public void onCatListCallBack(boolean success, int code, String errorResult, SpecialCatListModel catListModel) {

                if (success) {
                    // Only a null block list is filtered out here. A null list returns with no
                    // dialog. An empty list still reaches initView and produces a pager with zero
                    // pages.
                    if (catListModel.data.block != null) {
                        mSpecialCatListModel = catListModel;
                        specialCatBeanList = mSpecialCatListModel.data.block;
                        initView();
                    }
                } else {
                    ErrorDialogHelper.showNetworkError(SpecialLongVideoActivity.this, IdCodec.combineIds(102, code), errorResult);
                }

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down is offered to fragment 0 whatever page is showing. If that fragment
                    // returns true, the pager does not move. With no pages the check is skipped.
                    if (listfragment.size() > 0 && ((LongVideoFragment) listfragment.get(0)).onKeyEvent(event)) {
                        b = true;
                        break;
                    }
                    int currentItem = viewPager.getCurrentItem();
                    // Paging stops at the last page. With 3 pages, a press on item 2 fails 2 < 2,
                    // so b stays false and the key goes on to super.
                    if (currentItem < listfragment.size() - 1) {
                        viewPager.setCurrentItem(currentItem + 1, true);
                        b = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    int cur = viewPager.getCurrentItem();
                    // Up moves back one page at a time. At item 0 the press is not consumed and
                    // goes on to super.
                    if (cur > 0) {
                        viewPager.setCurrentItem(cur - 1, true);
                        b = true;
                    }
                    break;
            }
        }
        return b || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the VM for a garbage collection after teardown; the call is only a request.
        System.gc();
    }
}
