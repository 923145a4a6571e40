/*
 * A vertical, D-pad driven list of text tabs built from a list of strings, with an item layout and
 * three backgrounds supplied by the caller. viewPos records the current tab. The item focus
 * listeners update it and restyle items, and the key listener wraps Up and Down between the ends
 * and hands Right to another view. When the list itself gains focus it passes focus to the item at
 * viewPos, retrying through the handler until that item is laid out. setLayoutAndDrawable must run
 * before items are created, and setOnItemFocusChangeListener before any item can gain focus,
 * because applySelectedStyle calls that listener without a null check.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.util.List;

public class CartoonRecyclerView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    private Context context;
    private List<String> data;
    private TabAdapter adapter;
    /**
     * Adapter position of the current tab. The default 0 sends the list's first focus to the first
     * item.
     */
    private int viewPos = 0;
    /**
     * While true, the next focus change on any item, gained or lost, is used only to send focus
     * back to viewPos. The flag is then cleared.
     */
    private boolean leaveTag = false;
    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener focusChangeListener;
    /**
     * Refreshed on every bind from getItemCount. The key handler uses it to find the last index.
     */
    private int itemCount = 0;
    private int itemLayoutId;
    private Drawable focusBackground;
    private Drawable normalBackground;
    private Drawable leaveBackground;
    private View rightFocusView;// 焦点向右移动时的目标view

    /**
     * These hold the item last restyled, and each style method overwrites them.
     */
    LinearLayout currentItemLayout;
    TextView currentTextView;
    private CartoonRecyclerView self;

    public CartoonRecyclerView(Context context) {
        super(context);
        this.context = context;
        self = this;
        init();
    }

    public CartoonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        self = this;
        init();
    }

    public CartoonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        self = this;
        init();
    }

    private void init() {
        layoutManager = new LinearLayoutManager(context);
        self.setLayoutManager(layoutManager);

        adapter = new TabAdapter();
        self.setAdapter(adapter);

        self.addItemDecoration(new ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int num = parent.getChildCount();
                int itemSpace = getResources().getDimensionPixelOffset(R.dimen.d_20dp);
                int pos = parent.getChildPosition(view);
                if (pos == 0) {
                    outRect.top = 0;
                } else if (pos == num - 1) {
                    outRect.top = itemSpace;
                    outRect.bottom = 0;
                } else
                    outRect.top = itemSpace;
            }
        });

        // Letting the RecyclerView take focus before its children makes the listener below fire,
        // and that listener forwards focus to the item at viewPos.
        self.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        self.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) focusCurrentItem();
            }
        });
    }

    /**
     * A null or empty list keeps the previous data, which stays null until a non-empty list is
     * given. The adapter is notified either way.
     */
    public void setData(List<String> list) {
        if (list != null && list.size() > 0) data = list;
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs data to be non-null, so setData must first have received a non-empty list. Only the
     * appended position is notified.
     */
    public void addItemData(String str) {
        data.add(str);
        adapter.notifyItemInserted(data.size() - 1);
    }

    public int getViewPos() {
        return viewPos;
    }

    /**
     * createHolder inflates itemLayoutId and the style methods apply these drawables, so call this
     * before data is set.
     */
    public void setLayoutAndDrawable(int itemLayoutId, Drawable focusBackground, Drawable normalBackground, Drawable leaveBackground) {
        this.itemLayoutId = itemLayoutId;
        this.focusBackground = focusBackground;
        this.normalBackground = normalBackground;
        this.leaveBackground = leaveBackground;
    }

    public void setRightFocusView(View rightFocusView) {
        this.rightFocusView = rightFocusView;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Makes the next item focus change restore focus to viewPos instead of restyling.
     */
    public void setLeaveTag() {
        leaveTag = true;
    }

    private View getViewAtPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }

    /**
     * If the item at viewPos is not laid out, message 0 is posted 100 ms later and the handler
     * calls back here, so it keeps retrying until the view exists. Otherwise the item is styled
     * and then focused, and focusing it triggers its own focus listener.
     */
    private void focusCurrentItem() {
        View view = getViewAtPosition(viewPos);
        if (view == null) {
            // 条目尚未布局，稍后重试
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            applySelectedStyle();
            view.requestFocus();
        }
    }

    /**
     * A no-argument Handler runs on the looper of the thread that constructs the view, which keeps
     * the retries on the UI thread.
     */
    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (msg.what == 0) focusCurrentItem();
        }
    };

    /**
     * Needs the item root to be a LinearLayout whose child 0 is a TextView. Backgrounds are
     * applied only on API 16 and up.
     */
    private void applyFocusedStyle() {
        currentItemLayout = (LinearLayout) getViewAtPosition(viewPos);
        if (currentItemLayout == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            currentItemLayout.setBackground(focusBackground);
        }
        currentTextView = (TextView) currentItemLayout.getChildAt(0);
        if (currentTextView == null) return;
        currentTextView.setTextColor(getResources().getColor(R.color.btn_bule_text));
    }

    /**
     * The listener is notified with viewPos even when that item is not laid out and nothing was
     * restyled.
     */
    private void applySelectedStyle() {
        currentItemLayout = (LinearLayout) getViewAtPosition(viewPos);
        if (currentItemLayout != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                currentItemLayout.setBackground(normalBackground);
            }
            currentTextView = (TextView) currentItemLayout.getChildAt(0);
            if (currentTextView == null) return;
            currentTextView.setTextColor(getResources().getColor(R.color.white));
        }

        focusChangeListener.onFocusChange(viewPos);
    }

    /**
     * Changes only the background. The text colour keeps whatever was last applied.
     */
    private void applyLeaveStyle() {
        currentItemLayout = (LinearLayout) getViewAtPosition(viewPos);
        if (currentItemLayout == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            currentItemLayout.setBackground(leaveBackground);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public interface OnItemFocusChangeListener {
        void onFocusChange(int selectedPos);
    }

    private class TabAdapter extends Adapter {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem((TabViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return (data != null) ? data.size() : 0;
        }

        public TabViewHolder createHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        }

        public void bindItem(final TabViewHolder holder, final int position) {
            itemCount = getItemCount();

            holder.nameText.setText(data.get(position));

            holder.itemView.setFocusable(true);
            OnFocusChangeListener listener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // This change is consumed to restore focus to viewPos, so viewPos is not
                    // overwritten on the way.
                    if (leaveTag) {
                        leaveTag = false;
                        focusCurrentItem();
                    } else {
                        leaveTag = false;
                        if (hasFocus) {
                            // This runs while viewPos still holds the earlier recorded position,
                            // so it restyles that item. Only then does viewPos move to this
                            // holder, which gets the selected style.
                            applyFocusedStyle();
                            // The layout position is read at event time instead of the bound
                            // position captured at bind.
                            viewPos = holder.getLayoutPosition();
                            applySelectedStyle();
                        } else {
                            viewPos = holder.getLayoutPosition();
                            applyLeaveStyle();
                        }
                    }
                }
            };
            holder.itemView.setOnFocusChangeListener(listener);

            // The click listener is attached only if one was set before this bind. The position
            // and item passed are the ones captured at bind time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, data.get(position));
                    }
                });
            }

            // A touch-down focuses the item, and returns whether focus was taken.
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return v.requestFocus();
                    }
                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // findViewByPosition returns null for an item that is not laid out, so
                            // the wrap then scrolls to the last item and the handler focuses it
                            // once it is laid out; leaveTag keeps viewPos when the first item
                            // loses its focus on the way.
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // The wrap applies only on the first item. For example, with 5
                                // items, Up on item 0 targets item 4, and viewPos becomes 4 in
                                // both branches.
                                if (position == 0) {
                                    View last = self.getViewAtPosition(itemCount - 1);
                                    if (last != null) {
                                        last.requestFocus();
                                    } else {
                                        leaveTag = true;
                                        self.scrollToPosition(itemCount - 1);
                                        handler.sendEmptyMessage(0);
                                    }
                                    viewPos = itemCount-1;
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Wraps to whichever item is first visible, and viewPos is set
                                // to that item.
                                if (position == itemCount - 1) {
                                    int first = layoutManager.findFirstVisibleItemPosition();
                                    self.getViewAtPosition(first).requestFocus();
                                    viewPos = first;
                                    return true;
                                }
                                break;
                            // With no rightFocusView set, the event falls through and returns
                            // false, leaving default focus search to handle it.
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (rightFocusView != null) {
                                    rightFocusView.requestFocus();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Each item layout must contain a TextView with id tab_name.
         */
        class TabViewHolder extends ViewHolder {
            TextView nameText;

            public TabViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.tab_name);
            }
        }
    }
}
