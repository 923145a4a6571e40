/*
 * Runs the right-hand sub-category column of the channel page: a vertical list of sub-tabs, an
 * optional filter entry above it, a title and a logo badge. The panel drives a vertical page
 * pager, a filter view, a top bar and a father tab that the host hands in through setters, so
 * those must be set before keys arrive. currentIndex (-1 for the filter, otherwise a list
 * position) is shared by key handling, focus restoring and recoloring. A selection reaches the
 * listener either after a short debounce or at once. setDataFromFather rebuilds the list, pager
 * and filter together from the father tab's data.
 */
package com.nornezo.tv.page.channel.widget;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.adapter.BlockPageAdapter;
import com.nornezo.tv.page.channel.adapter.ChannelTabSonAdapter;
import com.nornezo.tv.page.channel.fragment.FragmentPageBase;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.channel.model.CatSonTabData;

import java.util.ArrayList;
import java.util.List;

/*
右侧层控制
 */
public class ChannelTabSon extends LinearLayout
{
    private VerticalViewPager mViewPager;
    private FrameLayout son_tab_filter;
    private ChannelAssetFilter AssetFilterView;
    private BaseElement mFiltElement;
    private RelativeLayout youku_log;
    private MainRecyclerView mRecycle;
    private TextView titleName;

    private View filterFocusBg, filterNormalBg;
    private ImageView ivFilter;
    private TextView tvFilter;

    private ChannelTabSonAdapter mAdapter;
    private BlockPageAdapter mPageAdapter;
    private OnTabSonItemSelectedListener onItemSelectedListener;
    /**
     * Selected entry: -1 means the filter entry; 0 and up is an adapter position in the
     * sub-category list, not a child index of the RecyclerView.
     */
    public int currentIndex;
    /**
     * False between getNextTab and the delayed listener call; while false, RIGHT and CENTER
     * presses are swallowed so focus cannot jump into a page that has not switched yet.
     */
    private boolean ready = true;
    /**
     * Debounce in milliseconds. Each getNextTab cancels the pending task, so moving across three
     * tabs within 100 ms reports only the last one.
     */
    int selectionDey = 100;
    private String TAG = "ChannelTabSon";
    private boolean hasFilter = false;
    /**
     * Number of visible sub-categories, with search and filter entries excluded; DOWN is blocked
     * at catNum - 1 and reFresh loops up to it.
     */
    private int catNum = 0;
    TabLayoutManager linearLayout;
    private ChannelTabFather father_tab, fatherTab;
    /**
     * True while focus is outside this column; entries are then drawn grey (selected colour for
     * the filter) instead of white.
     */
    public boolean leaveSon = true;
    /**
     * Child to get focus back when the column is re-entered; the filter entry stores itself here
     * when it loses focus.
     */
    public View lastItemView = null;
    /**
     * Debounced selection: reports currentIndex and clears the ready gate, but ready only returns
     * to true when a listener is set.
     */
    private Runnable timeTask = new Runnable()
    {
        @Override
        public void run()
        {

            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(currentIndex);
                ready = true;
            }
        }
    };
    /**
     * Set when an ACTION_DOWN is swallowed, so the matching ACTION_UP is swallowed too and
     * children never see an UP without its DOWN.
     */
    boolean needConsume = false;
    private int keyCode;
    long currentTime = 0;
    private boolean hasFather = false;
    private FrameLayout bodyLay;
    private ImageView arrow;
    /**
     * Horizontal offset in pixels that rightTranslation slides the body by when returning to the
     * father tab.
     */
    int tranlate = getResources().getDimensionPixelSize(R.dimen.d_206dp);
    public int textGray = getResources().getColor(R.color.channel_son_tab_text_grey);
    public int textWhite = getResources().getColor(R.color.channel_son_tab_text_white);
    public int titleWhite = getResources().getColor(R.color.channel_son_tab_title_white);
    public int textSelect = getResources().getColor(R.color.channel_son_tab_text_selected);
    public int textFocus = getResources().getColor(R.color.channel_son_tab_text_focused);
    ChannelBody body;
    public ChannelTabSon(Context context)
    {
        super(context);
        init(context);
    }

    public ChannelTabSon(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChannelTabSon(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Moves focus between this column and its neighbours by hand before normal dispatch: RIGHT
     * into the filter view or the current page, UP to the top bar, LEFT to the father tab. Each of
     * these sets leaveSon and calls reFresh so the colours match.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            needConsume = false;
            // A selection is still pending, so the content shown may not match currentIndex yet.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) && !ready) {

                Log.d(TAG, "dispatchKeyEvent keyCode= " + keyCode);
                needConsume = true;
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right from the filter entry enters the filter view only once its data is loaded;
                // if requestFocus fails with the remembered child, that child is cleared and focus
                // is asked for again so the view can pick a default.
                if (currentIndex == -1) {//toFilter

                    if (AssetFilterView.dataGeted()) {
                        leaveSon = true;
                        if (!AssetFilterView.requestFocus()) {
                            AssetFilterView.lastItemView = null;
                            AssetFilterView.requestFocus();
                        }
                        needConsume = true;
                        reFresh();
                        return true;
                    }
                } else {
                    // Enters the page for the current tab only when that fragment reports its data
                    // loaded.
                    FragmentPageBase item = (FragmentPageBase) mPageAdapter.getItem(currentIndex);
                    Log.d(TAG, "dispatchKeyEvent currentIndex= " + currentIndex);
                    if (item != null && item.dataGeted) {
                        Log.d(TAG, "dispatchKeyEvent keyCodedddd= " + keyCode);
                        leaveSon = true;
                        mViewPager.requestFocus();
                        needConsume = true;
                        reFresh();
                        return true;
                    }
                }
                // RIGHT is consumed even when no target is ready, so default focus search cannot
                // move focus somewhere unexpected.
                Log.d(TAG, "dispatchKeyEvent keyCodedddd==================== " + keyCode);
                needConsume = true;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // The last entry has nothing below it, so DOWN is eaten. Leaving the filter
                // downward swaps the filter view out for the page pager and resets the filter
                // view's scroll; the event then goes on to normal dispatch.
                if (currentIndex == catNum - 1) {
                    needConsume = true;
                    return true;
                } else if (currentIndex == -1) {
                    AssetFilterView.setVisibility(GONE);
                    AssetFilterView.toTop();
                    mViewPager.setVisibility(VISIBLE);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                currentTime = System.currentTimeMillis();
                // The top row is the filter when there is one, otherwise entry 0; only from that
                // row does UP hand focus to the top bar, with focusFrom 2 telling the top bar
                // where focus came from.
                if (hasFilter) {
                    if (currentIndex == -1) {
                        topBar.focusFrom = 2;
                        leaveSon = true;
                        topBar.requestFocus();
                        reFresh();
                        needConsume = true;
                        return true;
                    }
                } else {
                    if (currentIndex == 0) {
                        topBar.focusFrom = 2;
                        leaveSon = true;
                        topBar.requestFocus();
                        reFresh();
                        needConsume = true;
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT is always consumed; only a column with a father tab slides the body back
                // and shows the father list.
                if (hasFather) {

                    arrow.setVisibility(GONE);
                    rightTranslation();
                    leaveSon = true;
                    father_tab.showFather();
                    reFresh();
                }
                needConsume = true;
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (needConsume) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
    {
        leaveSon = false;
        reFresh();
        if (lastItemView != null) {
            lastItemView.requestFocus();
        } else if (currentIndex == -1) {
            son_tab_filter.requestFocus();
        } else if (currentIndex >= 6) {
            mRecycle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mRecycle.scrollToPosition(currentIndex);

                    mRecycle.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int firstPosition = ((LinearLayoutManager) mRecycle.getLayoutManager()).findFirstVisibleItemPosition();
                            LogManager.info(TAG, "firstPosition=" + firstPosition);
                            if (firstPosition < 0) {
                                firstPosition = 0;
                            }
                            if (mRecycle.getChildAt(currentIndex - firstPosition) != null) {
                                mRecycle.getChildAt(currentIndex - firstPosition).requestFocus();
                            }


                        }
                    }, 100);
                }
            });
        } else
            mRecycle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Below 6 the row is taken to be on screen without scrolling, so the adapter
                    // position is used directly as the child index.
                    if (mRecycle.getChildAt(currentIndex) != null) {
                        mRecycle.getChildAt(currentIndex).requestFocus();
                    }
                }
            });
        return true;
    }

    ChannelTopBar topBar;

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.channel_tab_son, this);
        son_tab_filter = (FrameLayout) findViewById(R.id.son_tab_filter);

        youku_log = (RelativeLayout) findViewById(R.id.youku_log);

        mRecycle = (MainRecyclerView) findViewById(R.id.chanelSonRecycle);

        titleName = (TextView) findViewById(R.id.tvName);

        filterFocusBg = findViewById(R.id.filter_focus_bg);
        filterNormalBg = findViewById(R.id.filter_normal_bg);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        tvFilter = (TextView) findViewById(R.id.tvFilter);

        // Custom vertical layout manager tied to the list; with the view cache size set to 0, rows
        // that scroll away are not held in the cache.
        linearLayout = new TabLayoutManager(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setViewGroup(mRecycle);
        mRecycle.setLayoutManager(linearLayout);
        mRecycle.setItemViewCacheSize(0);
        mRecycle.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setAssetFilterView(ChannelAssetFilter assetFilterView)
    {
        this.AssetFilterView = assetFilterView;
    }

    public void setTopbar(ChannelTopBar topBar)
    {
        this.topBar = topBar;
    }

    public void setFatherTab(ChannelTabFather fatherTab)
    {
        this.fatherTab = fatherTab;
    }

    public void setmViewPager(VerticalViewPager mViewPager)
    {
        this.mViewPager = mViewPager;

    }

    public void setAdapter(BlockPageAdapter adapter)
    {
        this.mPageAdapter = adapter;
    }

    /**
     * A null element hides the filter entry and clears hasFilter. Otherwise the entry is shown and
     * gets a focus listener that selects it at once, without the getNextTab debounce.
     */
    public void setFilterElement(final BaseElement mFiltElement)
    {
        this.mFiltElement = mFiltElement;
        if (mFiltElement == null) {
            son_tab_filter.setVisibility(GONE);
            hasFilter = false;
        } else {
            hasFilter = true;
            son_tab_filter.setVisibility(VISIBLE);

            son_tab_filter.setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    int textColor;
                    if (hasFocus) {
                        textColor = getResources().getColor(R.color.channel_son_tab_text_focused);
                        // Focus on the filter selects it right away and notifies the listener
                        // directly, which also clears the ready gate.
                        currentIndex = -1;
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(currentIndex);
                            ready = true;
                        }
                        filterNormalBg.setVisibility(GONE);
                        filterFocusBg.setVisibility(VISIBLE);
                        ivFilter.setBackgroundResource(R.drawable.ic_filter_focus);
                    } else {
                        filterFocusBg.setVisibility(GONE);
                        filterNormalBg.setVisibility(VISIBLE);
                        // When focus left the whole column, the filter keeps the selected look;
                        // when it only moved within the column, it returns to the normal look.
                        if (leaveSon) {
                            textColor = getResources().getColor(R.color.channel_son_tab_text_selected);
                            ivFilter.setBackgroundResource(R.drawable.ic_filter_select);
                        } else {
                            textColor = getResources().getColor(R.color.channel_son_tab_text_white);
                            ivFilter.setBackgroundResource(R.drawable.ic_filter_normal);
                        }
                        lastItemView = son_tab_filter;
                    }
                    tvFilter.setTextColor(textColor);
                }
            });

        }

    }

    /**
     * Sets up a fresh adapter on every call; catNum is updated only for a non-null list and
     * otherwise keeps its old value.
     */
    public void setSonCatData(List<BaseElement> sonCat)
    {
        if (sonCat != null) {
            catNum = sonCat.size();
        }
        mAdapter = new ChannelTabSonAdapter(mRecycle, getContext(), this);
        mRecycle.setAdapter(mAdapter);
        mAdapter.setData(sonCat);
        mAdapter.notifyDataSetChanged();

    }

    public void setIsYouku()
    {
        youku_log.setVisibility(VISIBLE);
    }

    /**
     * Called by the list as the highlight moves: stores the position and restarts the debounce
     * timer, so the listener fires selectionDey ms after the last move.
     */
    public void getNextTab(int position)
    {
        ready = false;
        currentIndex = position;
        removeCallbacks(timeTask);
        postDelayed(timeTask, selectionDey);
    }

    public void setSonCatName(String catname)
    {
        titleName.setText(catname);
    }

    /**
     * Clears the list data and cancels a pending debounced selection so it cannot fire after
     * release.
     */
    public void releaseResource()
    {
        if (mAdapter != null) {
            mAdapter.clearData();
            mAdapter = null;
        }
        removeCallbacks(timeTask);
    }

    /**
     * Marks the entry chosen on first entry as selected without moving focus to it.
     */
    public void showFirstEnterSubTabFocus(int selectPos)
    {

        currentIndex = selectPos;
        setCatSelected();
    }

    public void setOnItemSelectedListener(OnTabSonItemSelectedListener onItemSelectedListener)
    {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Shows currentIndex as selected: the filter entry, or the list row's text colour and selected
     * icon, greying the filter when the selection is a list row. The listener is notified after
     * the row is styled; for rows below 6 this happens only if the row view exists.
     */
    private void setCatSelected()
    {
        if (currentIndex == -1) {
            ivFilter.setBackgroundResource(R.drawable.ic_filter_select);
            tvFilter.setTextColor(textSelect);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(currentIndex);
                ready = true;
            }
        } else {
            if (hasFilter) {
                tvFilter.setTextColor(textGray);
                ivFilter.setBackgroundResource(R.drawable.ic_channel_grey);
            }
            if (currentIndex >= 6) {
                mRecycle.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mRecycle.scrollToPosition(currentIndex);

                        mRecycle.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Visible position can be -1 when nothing is laid out; clamping to
                                // 0 keeps the child index non-negative.
                                int firstPosition = ((LinearLayoutManager) mRecycle.getLayoutManager()).findFirstVisibleItemPosition();
                                LogManager.info(TAG, "firstPosition=" + firstPosition);
                                if (firstPosition < 0) {
                                    firstPosition = 0;
                                }
                                View temp = mRecycle.getChildAt(currentIndex - firstPosition);
                                if (temp != null) {
                                    TextView tv = (TextView) temp.findViewById(R.id.son_cat_name);
                                    tv.setTextColor(textSelect);
                                    ImageView iv_select = (ImageView) temp.findViewById(R.id.item_selected);
                                    if (iv_select != null) {
                                        iv_select.setVisibility(VISIBLE);
                                    }
                                }
                                if (onItemSelectedListener != null) {
                                    onItemSelectedListener.onItemSelected(currentIndex);
                                    ready = true;
                                }

                            }
                        }, 100);
                    }
                });

            } else {
                mRecycle.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        View temp = mRecycle.getChildAt(currentIndex);
                        if (temp != null) {
                            TextView tv = (TextView) temp.findViewById(R.id.son_cat_name);
                            ImageView iv_select = (ImageView) temp.findViewById(R.id.item_selected);
                            if (iv_select != null) {
                                iv_select.setVisibility(VISIBLE);

                            }
                            tv.setTextColor(textSelect);
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemSelected(currentIndex);
                                ready = true;
                            }
                        }
                    }
                });
            }

        }
    }

    public void setBodyLay(FrameLayout body_lay)
    {
        this.bodyLay = body_lay;
    }

    public void setHasFather()
    {
        hasFather = true;
    }

    public void setMoreArrow(ImageView arrow)
    {
        this.arrow = arrow;
    }

    /**
     * Slides the body by tranlate pixels over the shared channel animation duration.
     */
    private void rightTranslation()
    {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(bodyLay, "translationX", tranlate);
        mAnimator.setDuration(ChannelBody.durationAnimation);
        mAnimator.start();
    }

    public void setFather_tab(ChannelTabFather father_tab)
    {
        this.father_tab = father_tab;
    }

    /**
     * Recolours the title, the filter and every shown row except the selected one to match
     * leaveSon, grey outside the column and white inside it. The filter is left alone while it is
     * the selection, because its focus listener styles it.
     */
    public void reFresh()
    {
        if (leaveSon) {
            if (currentIndex != -1) {
                if (hasFilter) {
                    tvFilter.setTextColor(textGray);
                    ivFilter.setBackgroundResource(R.drawable.ic_channel_grey);
                }
            }
            titleName.setTextColor(textGray);
        } else {
            titleName.setTextColor(titleWhite);
            if (currentIndex != -1) {
                if (hasFilter) {
                    tvFilter.setTextColor(textWhite);
                    ivFilter.setBackgroundResource(R.drawable.ic_filter_normal);
                }
            }
        }
        View temp;
        // Children are indexed from the first visible row, so the selected child is currentIndex -
        // firstPosition; with 4 and 2 the third child keeps its selected colour.
        int firstPosition = ((LinearLayoutManager) mRecycle.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < catNum; i++) {
            temp = mRecycle.getChildAt(i);
            if (temp == null) {
                Log.d(TAG, "temp==null i=" + i);
                // The loop stops at the first missing child, so only rows that currently exist are
                // recoloured.
                break;
            }
            TextView textView = (TextView) temp.findViewById(R.id.son_cat_name);
            if (textView != null) {
                if (i != currentIndex - firstPosition) {
                    if (leaveSon) {
                        textView.setTextColor(textGray);
                    } else {
                        textView.setTextColor(textWhite);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the column for a new father entry: filters the incoming tabs, picks the selection,
     * and resets the list adapter, page adapter and pager together so their positions line up.
     */
    public void setDataFromFather(List<CatSonTabData> sonCat, int father_current_pos)
    {
        // Filter state is reset first and set again only if the new data has a filter element.
        hasFilter = false;
        son_tab_filter.setVisibility(GONE);
        lastItemView = null;
        body.setFirstPrevPageNull();
        mRecycle.scrollToPosition(0);
        int size = sonCat.size();
        List<BaseElement> newdata = new ArrayList<>();
        BaseElement temp;
        int pos = 0;
        int real = 0;
        for (int i = 0; i < size; i++) {
            temp = sonCat.get(i);

            // Search layouts get no sub-tab and no page.
            if ("Wasu_Search".equalsIgnoreCase(temp.getLayout()) || "tv_search".equalsIgnoreCase(temp.getLayout())) {
                continue;
            }
            // A filter element becomes the filter entry and selects it with -1; a later entry
            // marked selected takes over. For [filter, A, B selected] pos ends at 1 and catNum at
            // 2.
            if ("Wasu_Filter".equalsIgnoreCase(temp.getLayout())) {
                setFilterElement(temp);
                AssetFilterView.setFilterElement(temp);
                pos = -1;
                continue;
            }
            // pos counts only kept entries, so it matches positions in both adapters.
            if (temp.getSelected() == 1) {
                pos = real;
            }
            real++;
            newdata.add(temp);
        }
        currentIndex = pos;
        catNum = real;
        mAdapter.setData(newdata);
        mAdapter.notifyDataSetChanged();
        mPageAdapter.clearData();
        mPageAdapter.setData(newdata);
        mPageAdapter.setFatherPos(father_current_pos);
        mPageAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages from the new data.
        mViewPager.setAdapter(mPageAdapter);
        // A list selection shows the pager; the filter selection shows the filter view instead and
        // starts loading its data.
        if (pos >= 0) {
            mViewPager.setVisibility(VISIBLE);
            AssetFilterView.setVisibility(GONE);
        } else {
            AssetFilterView.setVisibility(VISIBLE);
            AssetFilterView.toGetFilter();
            mViewPager.setVisibility(GONE);
        }
        setCatSelected();
        // Focus is outside the column after a rebuild, so the next reFresh draws it in the grey,
        // inactive colours.
        leaveSon = true;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setChannelBody(ChannelBody body)
    {
        this.body = body;
    }
}
