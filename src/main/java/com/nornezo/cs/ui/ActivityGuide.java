/*
 * Shows a walkthrough of guide images in a ViewPager and, from its last page, opens ActivityMain
 * and closes itself. The build's channel id picks the image set: channel "030143003" gets a
 * three-image set and any other channel a single image, so in the single-image case the first page
 * is already the last. Remote left and right keys go straight to the pager. Enter or DPAD center
 * on the last page, or a click on that page, opens ActivityMain and closes the guide.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityGuide extends ActivityBase {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Refreshed from the pager on every key press, so it always matches the page currently shown.
     */
    private int currentPage;

    private Context context;

    @Override
    protected int checkAuthState() {
        return 3;
    }

    @Override
    public void reTry(int failKind) {

    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        context = this;

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the visible page instantiated.
        viewPager.setOffscreenPageLimit(1);
        setupAdapter();
    }

    private void setupAdapter() {
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only key-down events are interpreted. Key-up and other actions keep the default
        // handling.
        if (action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        } else {
            currentPage = viewPager.getCurrentItem();
            // 只处理按下事件
            int keyCode = event.getKeyCode();
            int lastPosition = pagerAdapter.getCount() - 1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right keys go to the pager directly, so paging works whichever view
                    // has focus.
                    return viewPager.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return viewPager.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // For example, with three pages lastPosition is 2. Enter on page 0 or 1 is
                    // consumed and does nothing, and on page 2 it opens ActivityMain and finishes.
                    if(currentPage == lastPosition){
                        IntentMap.startIntent(context,null,null,null,ActivityMain.class);
                        finish();
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
    }


    //==============================================================================================
    //  正常流程内的操作
    //==============================================================================================
    private class GuidePagerAdapter extends PagerAdapter {

        private final int[] defaultImages = new int[]{
                R.drawable.new_guide
        };
        private final int[] xiaomiImages = new int[]{
                R.drawable.newguide1_xiaomi,
                R.drawable.newguide2_xiaomi,
                R.drawable.newguide3_xiaomi,
        };

        @Override
        public int getCount() {
            // The channel id is read on every call, so the count and the images chosen in
            // instantiateItem always follow the same branch.
            final String channelId = BuilderTypeManager.getInstance().getChannelId();
            if (TextUtils.equals("030143003", channelId)) {
                return defaultImages != null ? xiaomiImages.length : 0;
            } else {
                return defaultImages != null ? defaultImages.length : 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent, so the page is attached only by the explicit addView
            // below.
            LinearLayout mView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(
                    R.layout.item_pictext_news, null);
            SimpleDraweeView iv = (SimpleDraweeView) mView.findViewById(R.id.simpledraweeview);
            final String channelId = BuilderTypeManager.getInstance().getChannelId();
            if (TextUtils.equals("030143003", channelId)) {
                iv.setImageResource(xiaomiImages[position]);
            } else {
                iv.setImageResource(defaultImages[position]);
            }
            // Only the final page gets a click listener, which leaves the guide the same way as
            // Enter does.
            if (position == getCount()-1){
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentMap.startIntent(context,null,null,null,ActivityMain.class);
                        finish();
                    }
                });
            }

            container.addView(mView);
            return mView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem when the pager drops a page outside its
            // offscreen limit.
            container.removeView((LinearLayout) object);
        }
    }
    //==============================================================================================
    //  退出界面的一些清理工作
    //==============================================================================================

    private SparseArray<View> views;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != views) {
            views.clear();
            views = null;
        }
        // Removes the pages and the listener and drops the pager reference when the activity is
        // destroyed.
        if (null != viewPager) {
            viewPager.removeAllViews();
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
    }
}
