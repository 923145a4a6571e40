/*
 * Shows a horizontal, D-pad driven row of items, each with a title and an optional image, and
 * keeps the focused index in viewPos. When the row itself gains focus it hands focus to the item
 * at viewPos, retrying every 100 ms through the handler until that item is laid out. Item focus
 * listeners restyle the item's model_text view and report the new index, while key listeners wrap
 * left and right at the ends and send up and down to outside views. setLayoutAndDrawable must run
 * before items are created, and setData supplies the arrays the adapter reads.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

/**
 * 类描述：横向焦点recycleView
 */
public class HorentialFocusRecycleView extends RecyclerView {
    private Context context;
    private LinearLayoutManager layoutManager;
    private String[] titles;
    private String[] imageUrls;
    private int itemLayoutRes;
    private Drawable normalBackground;
    private Drawable focusBackground;
    private Drawable unfocusBackground;
    /**
     * Adapter position of the item that holds or last held focus; focusCurrentItem and every style
     * method act on the item at this index.
     */
    private int viewPos = 0; //记录聚焦的位置
    /**
     * One-shot flag: the next focus change on any item clears it and refocuses viewPos instead of
     * restyling items.
     */
    private boolean leaveFlag = false;

    private int itemWidth;
    /**
     * Refreshed on every bind and read by the item decoration and the wrap-around key handling; it
     * stays 0 until the first bind.
     */
    private int itemCount = 0;

    //控制聚焦
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 retries focusCurrentItem, which posts another message 0 if the item at
            // viewPos is still not laid out, so retries go on until it appears.
            if (msg.what == 0) {
                focusCurrentItem();
            }
        }
    };

    /**
     * Lets the anonymous key listener inside the adapter call this view's getItemView and
     * scrollToPosition.
     */
    private HorentialFocusRecycleView self;
    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener focusChangeListener;
    private ItemAdapter adapter;

    public HorentialFocusRecycleView(Context context) {
        super(context);
        this.context = context;
        self = this;
        init();
    }

    public HorentialFocusRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        self = this;
        init();
    }

    public HorentialFocusRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        self = this;
        init();
    }

    private void init() {
        itemWidth = getResources().getDimensionPixelOffset(R.dimen.d_230dp);

        //初始化recyclerview
        layoutManager = new LinearLayoutManager(this.context);
        // Horizontal orientation is what makes DPAD_LEFT and DPAD_RIGHT move between items.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        adapter = new ItemAdapter();
        setAdapter(adapter);

        // Puts a d_63dp gap before every item except the first and no right offset on the last.
        // For example, with 5 items, position 0 gets left 0 and positions 1 to 4 get left = gap,
        // with position 4 also forced to right 0.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int left = getResources().getDimensionPixelOffset(R.dimen.d_63dp);
                int pos = parent.getChildPosition(view);

                if(pos == 0){
                    outRect.left = 0;
                }else if(pos == itemCount - 1){
                    outRect.left = left;
                    outRect.right = 0;
                }else {
                    outRect.left = left;
                }
            }
        });

        //聚焦处理
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);//聚焦在父控件上
        // FOCUS_BEFORE_DESCENDANTS lets the container take focus first, and this listener then
        // moves focus to the item remembered in viewPos rather than to whichever child is nearest.
        setOnFocusChangeListener(new OnFocusChangeListener() {//recycle view聚焦时，根据保存的index，聚焦子view
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    focusCurrentItem();
                }
            }
        });
    }

    /**
     * 设置聚焦的位置
     * @param pos
     */
    public void setViewPos(int pos) {
        // Only records the index; it takes effect the next time focusCurrentItem runs, for example
        // when the row gains focus.
        viewPos = pos;
    }

    /**
     * 设置显示数据
     */
    public void setData(String[] tl, String[] us) {
        // If either array is null the previous data is kept, but the adapter is still told to
        // rebind.
        if(tl != null && us != null){
            titles = tl;
            imageUrls = us;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 获取聚焦的位置
     * @return
     */
    public int getViewPos() {
        return viewPos;
    }

    /**
     * 焦点控制颜色
     */
    private final int normalTextColor = getResources().getColor(R.color.btn_bule_text);
    /**
     * Both colors are read from resources during construction, after the RecyclerView super
     * constructor has run.
     */
    private final int focusTextColor = getResources().getColor(R.color.white);

    /**
     * 设置布局和样式,设置，图片和文字联动
     * @param lr
     * @param nb
     * @param fb
     * @param ufb
     */
    public void setLayoutAndDrawable(int lr, Drawable nb, Drawable fb, Drawable ufb){
        // itemLayoutRes is inflated in createHolder, so it must be set before the first layout.
        // Its root must be a RelativeLayout holding model_text, which the style methods cast to
        // and look up.
        itemLayoutRes = lr;
        normalBackground = nb;
        focusBackground = fb;
        unfocusBackground = ufb;
    }

    /**
     * The key listener uses these three on DPAD_UP and DPAD_DOWN, so they must be set before such
     * keys reach an item.
     */
    private ScrollView parentScroll;
    private View upFocusView;
    private View downFocusView;

    public void setUpFocusView(View view){
        upFocusView = view;
    }

    public void setDownFocusView(View view){
        downFocusView = view;
    }

    public void setParentscroll(ScrollView s){
        parentScroll = s;
    }

    public void setLeaveTag(){
        leaveFlag = true;
    }

    /**
     * 找到某个子view
     * @param pos
     * @return
     */
    private View getItemView(int pos) {
        // Returns null for any position that is not currently laid out, for example after it has
        // scrolled off screen.
        return layoutManager.findViewByPosition(pos);
    }

    /**
     * 聚焦当前选中item
     */
    private void focusCurrentItem(){
        View currentItem = getItemView(viewPos);
        if (currentItem == null) {
            // The item is not laid out yet, so retry in 100 ms through handler message 0.
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            // The style is applied before requestFocus, and the focus request then also runs the
            // item's own focus listener.
            applyFocusedStyle();
            currentItem.requestFocus();
        }
    }

    /**
     * 设置普通状态
     */
    private void applyNormalStyle(){
        // Does nothing when the item at viewPos is not laid out.
        View itemView = getItemView(viewPos);
        if (itemView == null) {
            return;
        }
        // The cast assumes the item layout's root is a RelativeLayout, as set up through
        // setLayoutAndDrawable.
        TextView textView = (TextView) ((RelativeLayout) itemView).findViewById(R.id.model_text);

        if (Build.VERSION.SDK_INT >= 16) {
            textView.setBackground(normalBackground);
        } else {
            textView.setBackgroundDrawable(normalBackground);
        }

        textView.setTextColor(normalTextColor);
    }

    /**
     * 取消聚焦状态
     */
    private void applyUnfocusedStyle(){
        // Unlike applyNormalStyle there is no null check, so the item at viewPos must be laid out
        // when this runs.
        TextView textView = (TextView) ((RelativeLayout) getItemView(viewPos)).findViewById(R.id.model_text);

        if (Build.VERSION.SDK_INT >= 16) {
            textView.setBackground(unfocusBackground);
        } else {
            textView.setBackgroundDrawable(unfocusBackground);
        }

        textView.setTextColor(focusTextColor);
    }

    /**
     * 设置聚焦状态
     */
    private void applyFocusedStyle(){
        // Same precondition as applyUnfocusedStyle: the item at viewPos must be laid out.
        TextView textView = (TextView) ((RelativeLayout) getItemView(viewPos)).findViewById(R.id.model_text);

        if (Build.VERSION.SDK_INT >= 16) {
            textView.setBackground(focusBackground);
        } else {
            textView.setBackgroundDrawable(focusBackground);
        }

        textView.setTextColor(focusTextColor);
        // Expects a listener set through setOnItemFocusChangeListener, and passes it the new
        // focused index.
        focusChangeListener.onFocusChange(viewPos);
    }

    public void setItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener){
        focusChangeListener = listener;
    }

    //adapter
    private class ItemAdapter extends RecyclerView.Adapter{
        public ItemViewHolder createHolder(ViewGroup parent, int viewType){
            // Inflates the layout given to setLayoutAndDrawable, attached to the parent only for
            // layout params.
            View view = LayoutInflater.from(context).inflate(itemLayoutRes,parent, false);
            return new ItemViewHolder(view);
        }

        public void bindHolder(final ItemViewHolder holder, final int position){
            // Keeps itemCount equal to the adapter size as of the latest bind, for the decoration
            // and key wrap-around.
            itemCount = getItemCount();

            // titles is non-null here because getItemCount returns 0 otherwise. When imageUrls is
            // set, it must be at least as long as titles.
            holder.titleView.setText(titles[position]);

            if (imageUrls != null) {
                FrescoImageFetcherModule.
                        getInstance().attachImage(imageUrls[position], holder.imageView);
            }

            // Items must be focusable for D-pad navigation and for the requestFocus calls in
            // focusCurrentItem.
            holder.itemView.setFocusable(true);
            OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    // After setLeaveTag, the first focus event of either kind only clears the flag
                    // and moves focus back to viewPos.
                    if(leaveFlag){
                        //离开itemview后，重新聚焦当前item
                        leaveFlag = false;
                        focusCurrentItem();
                    }else{
                        leaveFlag = false;
                        // Focus moving from item 2 to item 3 goes like this: item 2's loss sets
                        // viewPos 2 and unfocused style. Then item 3's gain resets item 2 to
                        // normal, sets viewPos 3 and styles item 3 as focused.
                        if (b) {//上一个丢失焦点，该获得焦点
                            applyNormalStyle();
                            viewPos = holder.getLayoutPosition();
                            applyFocusedStyle();
                        } else {
                            // On loss, viewPos points at the item that just lost focus, so the
                            // next gain can reset it to normal style.
                            viewPos = holder.getLayoutPosition();
                            applyUnfocusedStyle();
                        }
                    }
                }
            };

            holder.itemView.setOnFocusChangeListener(onFocusChangeListener);

            // The click listener is attached only if one was set before this bind, and it reports
            // the position captured when the holder was bound.
            if(itemClickListener != null){
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(position, titles[position]);
                    }
                });
            }

            // A touch-down moves focus to the touched item, so touch selection goes through the
            // same focus listener as the D-pad.
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        return view.requestFocus();
                    }

                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Up and down first scroll the outer ScrollView fully to that end, then hand
                    // focus to the outside view. All three must have been set.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        downFocusView.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        parentScroll.fullScroll(ScrollView.FOCUS_UP);
                        upFocusView.requestFocus();
                    } else if (position == itemCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        View target = self.getItemView(0);
                        if (target != null) {
                            target.requestFocus();
                        } else {
                            self.scrollToPosition(0);
                            handler.sendEmptyMessage(0);
                        }
                        viewPos = 0;
                    } else if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        View target = self.getItemView(itemCount - 1);
                        if (target != null) {
                            target.requestFocus();
                        } else {
                            self.scrollToPosition(itemCount - 1);
                            handler.sendEmptyMessage(0);
                        }
                        viewPos = itemCount - 1;
                    } else {
                        // Any other key is left unconsumed, so the normal focus search handles it.
                        return false;
                    }

                    return true;
                }
            });
        }

        //item数量
        public int getItemCount(){
            // The count depends on titles only, and imageUrls is not consulted.
            return titles != null ? titles.length : 0;
        }

        //////////////////////////////////////////////////////////

        class ItemViewHolder extends ViewHolder{
            ImageView imageView;
            TextView titleView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // Both ids must exist in the inflated item layout, otherwise the fields stay null.
                imageView = (ImageView) itemView.findViewById(R.id.cartoon_character);
                titleView = (TextView) itemView.findViewById(R.id.model_text);
            }
        }

        ////////////////////////////////////////////////////////////

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Every holder comes from createHolder, so the cast to ItemViewHolder holds.
            bindHolder((ItemViewHolder) viewHolder, i);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
    }

    //////////////////////////////////////////////////////////////

    /**
     * item焦点改变事件
     */
    public interface OnItemFocusChangeListener{
        /**
         * Receives the index of the item that just took the focused style.
         */
        void onFocusChange(int pos);
    }

    /**
     * item点击事件
     * @param <T>
     */
    public interface OnItemClickListener<T> {
        /**
         * Receives the bound position and that position's title string.
         */
        void onItemClick(int pos, T item);
    }
}
