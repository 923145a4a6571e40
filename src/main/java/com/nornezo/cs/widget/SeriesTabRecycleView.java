/*
 * A horizontal list of range tabs that split a series into pages of pageSize episodes, labelled
 * like "01-20" and restyled by hand as focus moves. viewPos is the chosen tab. clearTabFocus,
 * setHasFocus and setLeaveFocus find its item view and give it one of three looks: gray text with
 * no indicator, yellow text with focusDrawable, or seriesTextColor with unfocusDrawable. When the
 * list gains focus, focusCurrentTab passes focus to the tab at viewPos, scrolling and retrying
 * every 100 ms until that tab is laid out. Left on the first tab and right on the last wrap to the
 * other end. initTabAdapter must run before setTabData.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.util.ArrayList;
import java.util.List;

public class SeriesTabRecycleView extends RecyclerView {
    private SeriesTabRecycleView recycleView;
    private Context context;
    private LinearLayoutManager layoutManager;
    private TabAdapter tabAdapter;
    private OnItemFocusChangeListener itemFocusChangeListener; //焦点变化监听
    private View upFocusView; //焦点向上移动时的焦点
    private View downFocusView; //焦点向下移动时的焦点

    /**
     * Loaded once in each constructor before initView, and shared by the three styling helpers and
     * onBindViewHolder.
     */
    private final int grayColor;
    private final int seriesTextColor;
    private final int yellowColor;
    private final Drawable focusDrawable;
    private final Drawable unfocusDrawable;
    /**
     * 0-based tab index. It stays set when focus leaves the list, so it also marks the chosen tab
     * drawn with unfocusDrawable; focusCurrentTab clamps it to the last tab.
     */
    private int viewPos = 0; //当前焦点所在列表位置
    /**
     * True until a tab gains focus, and set again by up and down key presses; that first tab focus
     * is then redirected to viewPos.
     */
    private boolean firstFocus = true;
    /**
     * Message 0 retries focusCurrentTab after a scroll; the wrap-around Runnables are also posted
     * to this handler.
     */
    Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                focusCurrentTab();
            }
        }
    };

    public SeriesTabRecycleView(Context context) {
        super(context);
        grayColor = getResources().getColor(R.color.netease_graytext);
        seriesTextColor = getResources().getColor(R.color.series_text);
        yellowColor = getResources().getColor(R.color.yellow);
        focusDrawable = getResources().getDrawable(R.drawable.indicator_focus);
        unfocusDrawable = getResources().getDrawable(R.drawable.indicator_unfocus);
        this.context=context;
        this.recycleView = this;
        initView();

    }

    public SeriesTabRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        grayColor = getResources().getColor(R.color.netease_graytext);
        seriesTextColor = getResources().getColor(R.color.series_text);
        yellowColor = getResources().getColor(R.color.yellow);
        focusDrawable = getResources().getDrawable(R.drawable.indicator_focus);
        unfocusDrawable = getResources().getDrawable(R.drawable.indicator_unfocus);
        this.context=context;
        this.recycleView = this;
        initView();

    }

    public SeriesTabRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        grayColor = getResources().getColor(R.color.netease_graytext);
        seriesTextColor = getResources().getColor(R.color.series_text);
        yellowColor = getResources().getColor(R.color.yellow);
        focusDrawable = getResources().getDrawable(R.drawable.indicator_focus);
        unfocusDrawable = getResources().getDrawable(R.drawable.indicator_unfocus);
        this.context=context;
        this.recycleView = this;
        initView();
    }
    private void initView(){
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each tab gets a d_10dp gap on its right side, the last one included.
                outRect.right=getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_10dp);
            }
        });
        recycleView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // A focus gain on the list itself is forwarded to the chosen tab; FOCUS_BEFORE_DESCENDANTS
        // gives the list that chance before any tab.
        recycleView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusCurrentTab();
                }
            }
        });
    }

    /**
     * 更新列表数据源
     */
    public void setTabData(int num) {
        // tabAdapter exists only after initTabAdapter. For example, total 45 with pageSize 20
        // gives the labels "01-20", "21-40" and "41-45".
        tabAdapter.setData(num);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化列表数据源
     */
    public void initTabAdapter(int pageSize) {
        // The adapter starts with no tabs; tabs appear only once setTabData supplies the total.
        tabAdapter = new TabAdapter(pageSize);
        recycleView.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();
    }
    /**
     * 获取当前焦点位置
     */
    public int getViewPos() {
        return viewPos;
    }
    /**
     * 设置当前焦点位置
     */
    public void setViewPos(int position) {
        // Scrolls to the new tab, gives the old tab its gray look, then marks the new one as
        // chosen but unfocused. If a tab's view is not laid out, its style call does nothing, and
        // onBindViewHolder applies the look when the tab is bound.
        recycleView.scrollToPosition(position);
        clearTabFocus();
        viewPos = position;
        setLeaveFocus();
    }
    /**
     * 设置上方焦点
     */
    public void setUpFocusView(@NonNull View view) {
        upFocusView = view;
    }

    /**
     * 设置下方焦点
     */
    public void setDownFocusView(@NonNull View view) {
        downFocusView = view;
    }
    private View findViewByPos(int position){
        return layoutManager.findViewByPosition(position);
    }

    /**
     * 焦点当前tab
     */
    private void focusCurrentTab() {
        // With no tabs there is nothing to focus; an index past the end, such as viewPos 5 after
        // the tab count drops to 3, is clamped to 2.
        if (tabAdapter == null || tabAdapter.getItemCount() == 0) {
            return;
        }
        if (viewPos >= tabAdapter.getItemCount()) {
            viewPos = tabAdapter.getItemCount() - 1;
        }
        View view = findViewByPos(viewPos);
        // An off-screen tab has no view, so the list scrolls to it and retries through
        // focusHandler after 100 ms until the view exists.
        if (view == null) {
            recycleView.scrollToPosition(viewPos);
            focusHandler.sendEmptyMessageDelayed(0, 100);
        }else {
            // setHasFocus styles the tab and reports it to the listener before requestFocus moves
            // focus there.
            setHasFocus(true);
            view.requestFocus();
        }
    }
    private void clearTabFocus() {
        // The cast needs the item layout root to be a RelativeLayout; nothing happens when the tab
        // at viewPos is off screen.
        RelativeLayout itemView = (RelativeLayout) findViewByPos(viewPos);
        if (itemView == null) {
            return;
        }
        final TextView tv = (TextView) itemView.findViewById(R.id.seriestab_tv_num);
        tv.setTextColor(grayColor);
        final ImageView iv = (ImageView) itemView.findViewById(R.id.seriestab_iv_tag);
        iv.setVisibility(INVISIBLE);
    }
    /**
     * The parameter does not change the styling: yellow text and focusDrawable are applied either
     * way, and hasFocus is only passed on to onFocusChange.
     */
    private void setHasFocus(boolean hasFocus) {
        RelativeLayout itemView = (RelativeLayout) findViewByPos(viewPos);
        if (itemView == null) {
            return;
        }
        final TextView tv = (TextView) itemView.findViewById(R.id.seriestab_tv_num);
        tv.setTextColor(yellowColor);
        final ImageView iv = (ImageView) itemView.findViewById(R.id.seriestab_iv_tag);
        iv.setVisibility(VISIBLE);
        iv.setImageDrawable(focusDrawable);
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(viewPos, hasFocus);
        }
    }
    /**
     * Public so a host can show the chosen tab as unfocused; like the other style helpers, it acts
     * only on viewPos and only when that tab's view exists.
     */
    public void setLeaveFocus() {
        RelativeLayout itemView = (RelativeLayout) findViewByPos(viewPos);
        if (itemView == null) {
            return;
        }
        final TextView tv = (TextView) itemView.findViewById(R.id.seriestab_tv_num);
        tv.setTextColor(seriesTextColor);
        final ImageView iv = (ImageView) itemView.findViewById(R.id.seriestab_iv_tag);
        iv.setVisibility(VISIBLE);
        iv.setImageDrawable(unfocusDrawable);
    }
    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }
    public TabAdapter getmTabAdapter() {
        return tabAdapter;
    }
    /**
     * Labels are built ahead of time into tabLabels, so getItemCount is the number of pages and
     * binding only reads a label.
     */
    public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder>{
        private int pageSize = 0; //每页数目
        private int totalCount = 0; //总集数
        private long lastKeyTime = 0; //时间戳，用于快速连按事件到处理
        private List<String> tabLabels = new ArrayList<>(); //tab标题集合

        public void setData(int total) {
            this.totalCount = total;
            buildLabels();
        }
        private void buildLabels() {
            tabLabels.clear();
            if (totalCount > 0) {
                // Ceiling division: total 45 with pageSize 20 gives 2 + 1 = 3 tabs, while total 40
                // gives exactly 2. A pageSize of 0 throws ArithmeticException here.
                int tabNum = totalCount / pageSize + (((totalCount % pageSize) > 0) ? 1 : 0);
                int offset = 1;
                for (int i = 0; i < tabNum; ++i) {
                    // Only the last tab ends at totalCount, so a short final page shows its real
                    // end, such as "41-45"; earlier tabs run from offset to offset + pageSize - 1.
                    if (i == tabNum - 1) {
                        tabLabels.add(formatNum(offset) + "-" + formatNum(totalCount));
                    } else {
                        tabLabels.add(formatNum(offset) + "-" + formatNum(offset + pageSize - 1));
                        offset += pageSize;
                    }
                }
            }
        }

        public TabAdapter(int pageSize) {
            this.pageSize = pageSize;
        }
        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_series_tab, parent, false);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TabViewHolder holder, final int position) {
            holder.numView.setText(tabLabels.get(position));
            // Every bind redraws the look from viewPos and the item's own focus, so a recycled
            // view does not keep the style of another tab.
            if (viewPos == position) { //显示中焦点相关
                if (holder.itemView.hasFocus()) {
                    holder.tagView.setImageDrawable(focusDrawable);
                    holder.numView.setTextColor(yellowColor);
                } else {
                    holder.tagView.setImageDrawable(unfocusDrawable);
                    holder.numView.setTextColor(seriesTextColor);
                }
                holder.tagView.setVisibility(VISIBLE);
            } else {
                holder.numView.setTextColor(grayColor);
                holder.tagView.setVisibility(INVISIBLE);
            }
            // On a gain, the old tab is grayed, viewPos moves here and the focused look is
            // applied, except for the first gain, which focusCurrentTab redirects to the chosen
            // tab. On a loss, this tab stays as viewPos with the unfocused look.
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (firstFocus) {
                            firstFocus = false;
                            focusCurrentTab();
                        } else {
                            clearTabFocus();
                            viewPos = holder.getLayoutPosition();
                            setHasFocus(hasFocus);
                        }
                    } else {
                        viewPos = holder.getLayoutPosition();
                        setLeaveFocus();
                    }
                }
            });
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch down moves focus to the tab, and the event is consumed only if the
                    // tab actually takes focus.
                    return event.getAction() == MotionEvent.ACTION_DOWN && v.requestFocus();
                }
            });
        holder.itemView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    long curTime = System.currentTimeMillis();
                    // A key-down within 200 ms of the last accepted one is consumed, which limits
                    // how fast tabs can be stepped; key-ups fall through.
                    if (curTime - lastKeyTime < 200) {
                        return true;
                    }
                    lastKeyTime = curTime;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP: //上键
                            // Leaving up or down re-arms firstFocus, so the next entry into the
                            // list goes to viewPos rather than to the tab picked by focus search.
                            firstFocus = true;
                            if (upFocusView != null) {
                                upFocusView.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN: //下键
                            firstFocus = true;
                            if (downFocusView != null) {
                                downFocusView.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left on the first tab wraps to the last. The host is told focus
                            // disappears, the old tab is grayed and viewPos jumps to the end;
                            // focus is placed after 100 ms, giving the scroll time to lay that tab
                            // out.
                            if (position == 0) {

                                if (itemFocusChangeListener != null) {
                                    itemFocusChangeListener.onFocusDisappear(true);
                                }//焦点隐藏
                                clearTabFocus();
                                viewPos = getItemCount() - 1;
                                recycleView.scrollToPosition(getItemCount() - 1);//滚动到最后一项
                                focusHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // If the last tab still has no view, the last visible tab
                                        // takes focus instead; the host is then told focus is
                                        // back.
                                        if (recycleView.findViewByPos(viewPos) != null) {
                                            recycleView.findViewByPos(viewPos).requestFocus();
                                        }else{
                                            RecyclerView.ViewHolder lastHolder = recycleView.
                                                    findViewHolderForAdapterPosition(layoutManager.findLastVisibleItemPosition());
                                            if(lastHolder!=null)
                                                lastHolder.itemView.requestFocus();
                                        }
                                        if (itemFocusChangeListener != null) {
                                            itemFocusChangeListener.onFocusDisappear(false);
                                        }
                                    }
                                }, 100);
                                return true;
                            }else{
                                // On any other tab, the list scrolls one step left and the
                                // returned false lets the default focus move go ahead.
                                recycleView.scrollToPosition(position-1);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right on the last tab wraps to the first, in the same way as the
                            // left case.
                            if (position == getItemCount() - 1) {
                                if (itemFocusChangeListener != null) {
                                    itemFocusChangeListener.onFocusDisappear(true);
                                }
                                clearTabFocus();
                                viewPos = 0;
                                recycleView.scrollToPosition(0);
                                focusHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (recycleView.findViewByPos(viewPos) != null) {
                                            recycleView.findViewByPos(viewPos).requestFocus();
                                        } else {
                                            // Falls back to the first visible tab when the first
                                            // tab is not yet laid out.
                                            RecyclerView.ViewHolder firstHolder = recycleView
                            .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());
                                            if(firstHolder!=null)
                                            firstHolder.itemView.requestFocus();
                                        }
                                        if (itemFocusChangeListener != null) {
                                            itemFocusChangeListener.onFocusDisappear(false);
                                        }
                                    }
                                }, 100);
                                return true;
                            }else{
                                // Scrolls one step right so the neighbouring tab is laid out for
                                // the default focus search.
                                recycleView.scrollToPosition(position+1);
                            }
                            break;
                    }
                }
                return false;
            }
        });

        }

        @Override
        public int getItemCount() {
            return tabLabels.size();
        }
        class TabViewHolder extends  RecyclerView.ViewHolder{
            ImageView tagView;
            TextView numView;
            public TabViewHolder(View itemView) {
                super(itemView);
                tagView = (ImageView) itemView.findViewById(R.id.seriestab_iv_tag);
                numView = (TextView) itemView.findViewById(R.id.seriestab_tv_num);
            }

        }
    }
    /**
     * 数字转字符串，保证不足10的前面补零
     */
    private String formatNum(int num) {
        // Zero or a negative number gives an empty string; for example, 7 gives "07" and 12 gives
        // "12".
        if (num <= 0) {
            return "";
        }
        return num < 10 ? "0" + num : "" + num;
    }
    /**
     * onFocusChange reports viewPos whenever setHasFocus runs; onFocusDisappear(true) comes before
     * a wrap-around jump and onFocusDisappear(false) after focus is placed again.
     */
    public interface OnItemFocusChangeListener {
        void onFocusChange(int position, boolean hasFocus);
        void onFocusDisappear(boolean disappear);
    }


}
