/*
 * Builds an advert banner from a ViewPager that fills the layout and a centred row of page marks
 * along its bottom. setPages installs an adapter over the data list and makes each page's view
 * through a fresh Holder from the creator. setPageIndicator builds one mark per data item, and the
 * pager's page-selected callback repaints the marks. startTurning posts a task on the view's
 * message queue that moves one page per period and wraps at the end; stopTurning and detaching
 * from the window remove that task. The marks are sized from the data, so setPages replays an
 * earlier setPageIndicator call for the new list.
 */
package com.nornezo.widgets.adbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An advert banner: a pager with one page a data item (each page's view made by a Holder of the
 * creator), a row of page marks at the bottom (the current page's mark is the second drawable) and,
 * once started, a turn to the next page every turning time, back to the first after the last.
 */
public class ADBanner<T> extends RelativeLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Two drawable ids: [0] for the other pages and [1] for the current page; they are kept so
     * setPages can rebuild the marks for new data.
     */
    private int[] indicatorIds;
    private List<T> data = new ArrayList<T>();
    private long turningTime;
    private boolean turning;

    /**
     * Moves one page and reposts itself while turning is on; with 0 or 1 pages it stops reposting.
     * With 3 pages and the current item 2, (2 + 1) % 3 = 0, which is back to the first page.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
                postDelayed(this, turningTime);
            }
        }
    };

    public ADBanner(Context context) {
        this(context, null);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPage(position);
            }
        });
    }

    public ADBanner setPages(final ADViewHolderCreator creator, List<T> data) {
        // A null list becomes an empty one, so getCount and the turn task can always call size().
        this.data = data == null ? new ArrayList<T>() : data;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ADBanner.this.data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page instance gets a new Holder; holders are never reused across pages.
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View view = holder.createView(container.getContext());
                holder.UpdateUI(container.getContext(), position, ADBanner.this.data.get(position));
                // The page's view is added to the container and also returned as the page's key
                // object, which isViewFromObject compares by identity.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Replays an earlier setPageIndicator call so the number of marks matches the new page
        // count.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /** ids: the drawable of a page's mark and of the current page's mark. */
    public ADBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        indicators.clear();
        // One mark per data item at the time of the call.
        for (int i = 0; i < data.size(); i++) {
            ImageView mark = new ImageView(getContext());
            mark.setPadding(5, 0, 5, 0);
            indicators.add(mark);
            indicatorLayout.addView(mark);
        }
        // Paints the marks for the page already shown, because onPageSelected fires only on later
        // page changes.
        markPage(viewPager.getCurrentItem());
        return this;
    }

    private void markPage(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    /** Turns to the next page every turningTime milliseconds. */
    public ADBanner startTurning(long turningTime) {
        // Any queued turn is removed first, so repeated calls never leave two turn tasks running.
        stopTurning();
        this.turningTime = turningTime;
        turning = true;
        // The first turn comes one period after the start, not at once.
        postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted task so it does not run after the view has left the window.
        stopTurning();
        super.onDetachedFromWindow();
    }
}
