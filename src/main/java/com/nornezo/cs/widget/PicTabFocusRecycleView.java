/*
 * A vertical RecyclerView of image items, fed from a SparseArray of image URIs keyed by position,
 * that remembers the item last focused in focusPosition. When the list itself gains focus, or
 * focus comes back after setLeaveTag, focus is handed to the item at focusPosition;
 * focusSelectedItem retries through focusHandler until that row is laid out. Each item's focus
 * change updates focusPosition, toggles its maskView overlay and notifies
 * OnItemFocusChangeListener. Clicks report the bound position and URI, and D-pad left jumps to
 * leftFocusView when one is set.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class PicTabFocusRecycleView extends RecyclerView {
    private PicTabFocusRecycleView selfView;
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private ItemAdapter itemAdapter; // 适配器
    /**
     * Keys must run from 0 to size-1: the adapter counts keys but looks items up by position as a
     * key.
     */
    private SparseArray<String> items; // 数据源

    private int itemLayout = R.layout.banner_ad_view; // 子项布局id
    private View leftFocusView; // 向左查找的焦点元素

    private int focusPosition = 0; // 焦点位置

    /**
     * Created on the constructing thread's looper; message 0 is the delayed retry of
     * focusSelectedItem.
     */
    Handler focusHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                focusSelectedItem();
            }
        }
    };

    /** 用于标记是否有从外部离开的焦点跳转时，需要获取位置焦点 */
    private boolean leaveTag = false;

    public PicTabFocusRecycleView(Context context) {
        super(context);
        this.context = context;
        this.selfView = this;
        init();
    }

    public PicTabFocusRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.selfView = this;
        init();
    }

    public PicTabFocusRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.selfView = this;
        init();
    }

    private void init(){
        layoutManager = new LinearLayoutManager(context);
        selfView.setLayoutManager(layoutManager);

        // The list takes focus before its children, and the listener below then passes that focus
        // on to the remembered item.
        selfView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        // 获得焦点时，请求当前焦点位置的子项焦点
        selfView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    focusSelectedItem();
                }
            }
        });

        items = new SparseArray<>();
    }

    /**点击item时的回调接口*/
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**当item获得焦点时的回调接口*/
    public interface OnItemFocusChangeListener {
        void onFocusChange(int position);
    }

    /**增加一个新元素; before any setData, it installs the adapter over the kept array*/
    public void addItemData(String spname, int position) {
        items.put(position, spname);
        if (itemAdapter == null) {
            setData(items);
        } else {
            itemAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The caller's array is kept by reference, so getSpname returns the same instance. A null
     * argument leaves the current data and adapter in place.
     */
    public void setData(SparseArray<String> spname) {
        if (spname != null) {
            items = spname;
            itemAdapter = new ItemAdapter();
            selfView.setAdapter(itemAdapter);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**获取焦点所在的view的位置*/
    public int getViewPos() {
        return focusPosition;
    }

    /**获取所有数据*/
    public SparseArray<String> getSpname() {
        return items;
    }

    /**设置焦点在某个item上*/
    public void setViewPos(int position) {
        // showMask runs before focusPosition changes, so it marks the old item, and hideMask
        // clears the new one. Because the scroll lays out later, a row not yet shown is skipped by
        // both.
        selfView.scrollToPosition(position);
        showMask();
        focusPosition = position;
        hideMask();
    }

    /**设置item布局*/
    public void setItemLayout(int itemLayout){
        this.itemLayout = itemLayout;
    }

    /**设置向左边查询控件的焦点*/
    public void setLeftFocusView(View leftFocusView){
        this.leftFocusView = leftFocusView;
    }

    /**设置离开标记*/
    public void setLeaveTag(){
        leaveTag = true;
    }

    private View getItemView(int position){
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Retries every 100 ms for as long as the view at focusPosition, an item the list holds, is not
     * laid out; one retry is pending at most, and detaching drops it.
     */
    private void focusSelectedItem(){
        //在初始化的时候layoutManager.findViewByPosition(position)有可能找不到view对象，
        // 所以稍后重试
        View view = getItemView(focusPosition);
        if (view == null){
            // 使用Handler以在view还没有load前获取焦点
            //100ms后重新获取焦点
            focusHandler.removeMessages(0);
            if (focusPosition < items.size()) {
                focusHandler.sendEmptyMessageDelayed(0, 100);
            }
        }else{
            // 获得焦点
            hideMaskAndNotify();
            view.requestFocus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        focusHandler.removeMessages(0);
    }

    private void showMask(){
        View layout = getItemView(focusPosition);
        if (layout != null) {
            ImageView imageBgView = (ImageView) layout.findViewById(R.id.maskView);
            if (imageBgView != null)
                imageBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once focus has settled on focusPosition: it clears that row's mask and notifies the
     * listener.
     */
    private void hideMaskAndNotify(){
        View layout = getItemView(focusPosition);
        if (layout != null) {
            ImageView imageBgView = (ImageView) layout.findViewById(R.id.maskView);
            if (imageBgView != null)
                imageBgView.setVisibility(INVISIBLE);
        }
        // 回调item获取焦点事件
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(focusPosition);
        }
    }

    private void hideMask(){
        View layout = getItemView(focusPosition);
        if (layout != null) {
            ImageView imageBgView = (ImageView) layout.findViewById(R.id.maskView);
            if (imageBgView != null)
                imageBgView.setVisibility(INVISIBLE);
        }
    }

    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener itemFocusChangeListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener){
        this.itemFocusChangeListener = listener;
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        private int itemCount = 0;

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItemView((ItemViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * 创建子项的ViewHolder
         */
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        }

        /**
         * 绑定ViewHolder时调用，设置图片及各类事件
         * @param holder 需要绑定数据的ViewHolder
         * @param position 数据索引位置
         */
        public void bindItemView(final ItemViewHolder holder, final int position) {
            itemCount = getItemCount();

            if (holder.image!= null) {
                // The image comes from the entry whose key equals this adapter position.
                holder.image.setImageURI(items.get(position));
            }

            // 控件事件设置
            OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // While the tag is set, the first focus event in either direction only
                    // refocuses the remembered item and clears the tag; focusPosition and the
                    // masks are left alone.
                    if (leaveTag) {
                        leaveTag = false;
                        // 如果從外部回來，直接焦點
                        focusSelectedItem();
                    }else {
                        leaveTag = false;
                        if (hasFocus) {
                            // The mask is shown on the previously remembered item before
                            // focusPosition moves here, and then the mask on this item is cleared.
                            showMask();
                            // The layout position is read at event time because a recycled holder
                            // may now show a different row than when it was bound.
                            focusPosition = holder.getLayoutPosition();
                            hideMaskAndNotify();
                        }else{
                            focusPosition = holder.getLayoutPosition();
                            hideMask();
                        }
                    }
                }
            };
            holder.itemView.setOnFocusChangeListener(focusChangeListener);
            // 设置item点击事件
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time, not the live layout position.
                        itemClickListener.onItemClick(position, items.get(position));
                    }
                });
            }
            // 处理触摸事件，防止焦点无法跟随移动
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // 按下后直接获得焦点
                        return v.requestFocus();
                    }
                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN){
                        switch (keyCode){
                            // Only key-down events are handled. With no leftFocusView, the key is
                            // not consumed and normal focus search runs.
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (leftFocusView != null){
                                    leftFocusView.requestFocus();
                                    return true;
                                }

                        }
                    }
                    return false;
                }
            });
        }

        // 重写getItemCount方法，获取Item总数
        @Override
        public int getItemCount() {
            return items!=null ? items.size() : 0;
        }

        class ItemViewHolder extends ViewHolder {
            private SimpleDraweeView image;
            private ImageView maskView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                image = (SimpleDraweeView) itemView.findViewById(R.id.tab_item_view);
                maskView = (ImageView) itemView.findViewById(R.id.maskView);
            }
        }
    }
}
