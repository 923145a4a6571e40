/*
 * A self-referencing generic base: subclasses supply the page views, an indicator and its update,
 * and the fluent setters return the subclass type T. startScroll installs a PagerAdapter over the
 * list, adds the indicator and starts a runnable that moves to the next page every five seconds,
 * wrapping to the first. The isCurrent flag decides whether window visibility changes pause and
 * resume scrolling. start and stop set the flag and act on it; setCurrent only sets it.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页栏目的轮播图（FlycoBanner的BaseBanner的用法）：android.support的ViewPager，页面由子类按数据列表生成
 * （onCreateItemView），每5秒翻到下一页；只在标记为当前栏目（start/setCurrent）时随窗口可见性暂停和继续。
 * 新版的FlycoBanner替身（stubs/java/com/flyco/banner）用androidx的ViewPager，老应用的调用方取的是support的
 * ViewPager（getViewPager），所以老应用的轮播图在此自带ViewPager。
 */
public abstract class WasuBanner<E, T extends WasuBanner<E, T>> extends RelativeLayout {
    private static final long PERIOD = 5000;

    protected Context context;
    protected List<E> list = new ArrayList<>();
    private final ViewPager viewPager;
    /**
     * Not added to the layout here; it is only handed to onTitleSlect for subclasses to fill.
     */
    private final TextView title;
    private boolean autoScrollEnable = true;
    private boolean isCurrent = false;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps by the list size, so page 4 of 5 goes back to 0. goOnScroll posts this only
            // when the list has more than one item.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
            postDelayed(this, PERIOD);
        }
    };

    public WasuBanner(Context context) {
        this(context, null);
    }

    public WasuBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WasuBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        viewPager = new ViewPager(context);
        // 轮播页不参与遥控器焦点
        viewPager.setFocusable(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        // Page changes, from the timer or otherwise, update the indicator and title. startScroll
        // sets the first page by hand, since no change event fires for it.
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
        // Stored as given, not copied; pages are built only when startScroll installs the adapter.
        this.list = list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        return (T) this;
    }

    /** 按数据列表生成页面并开始轮播 */
    public void startScroll() {
        // A null list stops here, before any adapter or indicator is added.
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
            // Each call adds the view returned by onCreateIndicator after the pager in child
            // order, so it draws on top.
            addView(indicator);
        }
        setCurrentIndicator(0);
        onTitleSlect(title, 0);
        goOnScroll();
    }

    public void goOnScroll() {
        // Clearing first keeps a single pending runnable, so repeated calls never speed up the
        // rotation.
        pauseScroll();
        // No rotation when scrolling is disabled, the list is missing, or the list has one page or
        // none.
        if (autoScrollEnable && list != null && list.size() > 1) {
            postDelayed(next, PERIOD);
        }
    }

    public void pauseScroll() {
        removeCallbacks(next);
    }

    /** 成为当前栏目：开始轮播 */
    public void start() {
        isCurrent = true;
        goOnScroll();
    }

    /** 不再是当前栏目：停止轮播 */
    public void stop() {
        isCurrent = false;
        pauseScroll();
    }

    /** 只改标记，不开始也不停止轮播 */
    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 不是当前栏目时不随窗口可见性变化
        if (!isCurrent)
            return;
        // Any non-visible state, INVISIBLE or GONE, pauses. Becoming visible resumes with a full
        // five-second wait.
        if (visibility != View.VISIBLE) {
            pauseScroll();
        } else {
            goOnScroll();
        }
    }
}
