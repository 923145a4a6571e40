/*
 * Stand-in for FlycoBanner's BaseBanner (com.flyco.banner, which no registry here serves): a RelativeLayout
 * holding a ViewPager whose pages the subclass makes from the source list (onCreateItemView), turning to the
 * next page every five seconds while scrolling goes on. Only the members the banners call.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /**
     * This is fixed at five seconds here; the library lets setPeriod change it.
     */
    private static final long PERIOD = 5000;

    protected Context context;
    protected List<E> list = new ArrayList<>();
    private final ViewPager viewPager;
    private final TextView title;
    private boolean autoScrollEnable = true;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
            postDelayed(this, PERIOD);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This title view is never added to the layout here, so text that onTitleSlect sets is not
        // shown; the library shows it in its bottom bar.
        title = new TextView(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
                onTitleSlect(title, position);
            }
        });
    }

    public abstract View onCreateItemView(int position);

    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    public void onTitleSlect(TextView tv, int position) {
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        this.list = list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        return (T) this;
    }

    /** Makes the pages from the source list and starts turning them. */
    public void startScroll() {
        // A null source returns quietly here, where the library throws IllegalStateException.
        if (list == null) {
            return;
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = onCreateItemView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        View indicator = onCreateIndicator();
        if (indicator != null) {
            // Each call adds one more indicator straight onto the banner, with default layout
            // parameters at its top left; the library clears its indicator bar and puts the new
            // indicator inside it.
            addView(indicator);
        }
        setCurrentIndicator(0);
        onTitleSlect(title, 0);
        goOnScroll();
    }

    public void goOnScroll() {
        pauseScroll();
        if (autoScrollEnable && list != null && list.size() > 1) {
            postDelayed(next, PERIOD);
        }
    }

    public void pauseScroll() {
        removeCallbacks(next);
    }
}
