/*
 * Stacks an episode number list over a range tab list and links them both ways. Focus on number n
 * moves the tabs to n / PAGE_SIZE when they differ, and focus on tab t scrolls the numbers to t *
 * PAGE_SIZE. initdata or setCurrentPlay must run before the playing episode is marked. Tabs show
 * only when the count exceeds one page.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nornezo.cs.model.DemandProgram;

/**
 * The detail page's episode chooser: the episode numbers (SeriesNumRecycleView) over the tabs of their ranges
 * (SeriesTabRecycleView, PAGE_SIZE a tab). The tab of the focused number follows it; a tab taking the focus
 * scrolls the numbers to its first; choosing a number tells the screen (onChoice, 0-based).
 */
public class SeriesChoiceView extends LinearLayout {

    /** The screen's answer to a chosen episode (index 0-based). */
    public interface onSeriesClicked {
        void onChoice(int index);
    }

    /**
     * Episodes per tab: tab 0 holds numbers 0 to 9, and tab 1 holds 10 to 19.
     */
    public static final int PAGE_SIZE = 10;

    private SeriesNumRecycleView numView;
    private SeriesTabRecycleView tabView;
    private onSeriesClicked listener;

    public SeriesChoiceView(Context context) {
        super(context);
        initViews(context);
    }

    public SeriesChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        numView = new SeriesNumRecycleView(context);
        addView(numView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabView = new SeriesTabRecycleView(context);
        tabView.initTabAdapter(PAGE_SIZE);
        addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Down from the numbers reaches the tabs, and up from the tabs returns, only through this
        // pairing.
        numView.setDownFocusView(tabView);
        tabView.setUpFocusView(numView);
        numView.setOnItemFocusChangeListener(new SeriesNumRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                // Tabs move only on page crossings: focusing number 23 sets tab 2 unless the tab
                // view is already on 2.
                if (hasFocus && tabView.getViewPos() != position / PAGE_SIZE) {
                    tabView.setViewPos(position / PAGE_SIZE);
                }
            }

            @Override
            public void onChoice(int position) {
                if (listener != null) {
                    listener.onChoice(position);
                }
            }
        });
        tabView.setOnItemFocusChangeListener(new SeriesTabRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus scrolls: tab 3 brings number 30 to the start.
                    numView.scrollToPositionWithOffset(position * PAGE_SIZE);
                }
            }

            @Override
            public void onFocusDisappear(boolean disappear) {
            }
        });
    }

    /** The program's episodes, the one playing marked; listener: the screen's answer to a choice. */
    public void initdata(Context context, DemandProgram program, onSeriesClicked listener) {
        this.listener = listener;
        numView.setmDemandProgram(program);
        // The playing index is passed as given, while focus goes one lower, clamped at 0. Playing
        // index 15 puts focus on number 14, and the tabs on 14 / 10 = 1.
        numView.setSeriesPos(program.getCurPlayIndex());
        numView.setFocusPos(Math.max(0, program.getCurPlayIndex() - 1));
        int count = program.getSeriesCount();
        // Ten or fewer episodes fit one range, so the tab row is hidden.
        if (count > PAGE_SIZE) {
            tabView.setVisibility(VISIBLE);
            tabView.setTabData(count);
            tabView.setViewPos(Math.max(0, program.getCurPlayIndex() - 1) / PAGE_SIZE);
        } else {
            tabView.setVisibility(GONE);
        }
    }

    /** Up from the numbers goes here (the player). */
    public void setUpfocusview(View view) {
        numView.setUpFocusView(view);
    }

    /** The episode playing (1-based) is marked. */
    public void setCurrentPlay(int episode) {
        // Same numbering as initdata: episode 5 puts focus on number 4.
        numView.setSeriesPos(episode);
        numView.setFocusPos(Math.max(0, episode - 1));
    }
}
