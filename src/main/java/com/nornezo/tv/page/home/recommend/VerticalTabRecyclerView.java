/*
 * A vertical tab list for a TV screen that tracks one current tab, mViewPos, and keeps that tab
 * marked selected even after focus leaves the list. When the list itself gains focus, it hands
 * focus to the item at mViewPos. If that item is not laid out yet, it scrolls there and retries
 * through the handler. Each bound item updates mViewPos on focus change, reports it to the focus
 * listener, and sends D-pad left and right to two views supplied from outside. Up, down and back
 * resume scrolling of the left view when it is an AutoScrollBanner. Call setType before items are
 * created, and setData to supply titles and summaries.
 */
package com.nornezo.tv.page.home.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class VerticalTabRecyclerView extends BaseRecyclerView {

    private Context mContext;
    private VerticalTabRecyclerView mRecycleView;
    private MiddleLayoutManager mLayoutManager;
    private List<AssetsDataModel> mData;
    private VerticalTabAdapter mainAdapte;
    /**
     * Index of the current tab. It starts at 0 and is rewritten by setViewPos and by every item
     * focus change.
     */
    private int mViewPos = 0;
    // 是否是第一个mask
    private boolean isFirstMask = true;

    private View rightfocusview;
    private View leftfocusview;
    private OnItemFocusChangeListener onItemFocusChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * One-shot flag set by setLeaveTag. The next item focus change is spent sending focus back to
     * mViewPos instead of moving the selection.
     */
    private boolean mLeaveTag = false;
    private int tabsCount = 0;
    private final int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.d_16dp);
    private final int itemHeightInPixels = getResources().getDimensionPixelOffset(R.dimen.d_89dp);
    private LinearLayout item_layout;
    /**
     * Read in onCreateViewHolder: 1 inflates the VIP item layout, and any other value inflates the
     * default one.
     */
    private int type = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 retries setItemFocus once the list has had time to scroll. Message 1
            // resumes the banner after an up press on the first tab.
            if(msg.what == 0){
                setItemFocus();
            }else if(msg.what == 1){
                if(leftfocusview !=null && leftfocusview instanceof AutoScrollBanner){
                    ((AutoScrollBanner) leftfocusview).goOnScroll();
                }
            }
        }
    };

    public VerticalTabRecyclerView(Context context) {
        super(context);
        mContext = context;
        // The rest of the class works through mRecycleView, so it must point at this instance
        // before init runs.
        mRecycleView = this;
        init();
    }

    public VerticalTabRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRecycleView = this;
        init();
    }

    public VerticalTabRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mRecycleView = this;
        init();
    }

    private void init() {
        final int space = (int) getResources().getDimension(R.dimen.d_1dp);
        mLayoutManager = new MiddleLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mainAdapte = new VerticalTabAdapter();
        // With no view cache, items scrolled off screen are rebound when they return, so
        // onBindViewHolder runs again and reapplies the selected state and listeners.
        mRecycleView.setItemViewCacheSize(0);
        mRecycleView.setAdapter(mainAdapte);
        // The list takes focus before its children, so focus arriving from outside lands on the
        // RecyclerView, and the listener below forwards it to the item at mViewPos.
        mRecycleView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mRecycleView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                setItemFocus();
            }
        });

        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration(){

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1dp gap below every item, including the last.
                outRect.bottom = space;
            }
        });

        mData = new ArrayList<>();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<AssetsDataModel> data) {
        // Null or empty input is ignored, and the previous list stays on screen.
        if(data!=null && data.size()>0){
            mData = data;
            mainAdapte.notifyDataSetChanged();
        }
    }

    public int getViewPos() {
        return mViewPos;
    }

    public void setViewPos(int pos) {
        // An item that is not laid out is reached by smooth scrolling. A visible item is brought
        // fully on screen through the layout manager, with immediate set to false.
        View view = mLayoutManager.findViewByPosition(pos);
        if(view == null){
            mRecycleView.smoothScrollToPosition(pos);
        }else{
            mLayoutManager.requestChildRectangleOnScreen(VerticalTabRecyclerView.this,view,new Rect(0,0,view.getWidth(),view.getHeight()),false);
        }
        // Clears the old item before mViewPos changes, then marks the new one. If the new item is
        // not laid out yet, onBindViewHolder selects it later because its position equals
        // mViewPos.
        setDefult();
        mViewPos = pos;
        // Position 0's inner layout is re-marked on its next bind only when the current tab is 0.
        isFirstMask = mViewPos == 0;
        setLeaveFocus();
    }

    public void setLeftfocusview(View leftfocusview){
        this.leftfocusview = leftfocusview;
    }

    public void setRightfocusview(View rightfocusview){
        this.rightfocusview = rightfocusview;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setLeaveTag(){
        mLeaveTag = true;
    }

    public View getItemView(int pos) {
        return mLayoutManager.findViewByPosition(pos);
    }

    /**
     * For example, with mViewPos 12 off screen, it scrolls and posts message 0 for 500 ms later.
     * This repeats until findViewByPosition returns the item, which then takes focus.
     */
    private void setItemFocus() {
        View view = getItemView(mViewPos);
        if (view == null) {
            mRecycleView.smoothScrollToPosition(mViewPos);
            handler.sendEmptyMessageDelayed(0,500);
        } else {
            setHasFocus(true);
            view.requestFocus();
        }
    }

    private void setDefult() {
        // This cast, and the ones below, need the root of both item layouts to be a LinearLayout.
        item_layout = (LinearLayout) getItemView(mViewPos);
        if(item_layout!=null){
            item_layout.setSelected(false);
        }
    }

    private void setHasFocus(boolean hasFocus) {
        item_layout = (LinearLayout) getItemView(mViewPos);
        if(item_layout != null){
            item_layout.setSelected(hasFocus);
        }
        if(onItemFocusChangeListener!=null){
            // The listener receives the current position and whether it gained or lost focus.
            onItemFocusChangeListener.onFocusChange(mViewPos,hasFocus);
        }
    }

    private void setLeaveFocus() {
        item_layout = (LinearLayout) getItemView(mViewPos);
        if(item_layout!=null){
            item_layout.setSelected(true);
        }
        // The item stays selected after losing focus, so the current tab remains highlighted while
        // focus is elsewhere.
        postInvalidate();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    private class VerticalTabAdapter extends RecyclerView.Adapter<VerticalTabAdapter.TabViewHolder> {
        private final int width = getResources().getDimensionPixelOffset(R.dimen.d_131dp);
        private final int height = getResources().getDimensionPixelOffset(R.dimen.d_89dp);
        private PointF focusPoint = new PointF(1, 1);

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(type == 1){
                return new TabViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vip_vertical_tab, parent, false));
            }
            return new TabViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vertical_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, final int position) {
            // Restores the selected state of the current tab each time it is rebound.
            holder.itemView.setSelected(position == mViewPos);
            // Only the first bind of position 0 marks its inner layout. Clearing the flag stops
            // later rebinds from doing so.
            if(position == 0 && isFirstMask){
                holder.itemLayout.setSelected(true);
                isFirstMask = false;
            }
            holder.title.setText(mData.get(position).getTitle());
            String summary = mData.get(position).getSummary();
            // Visibility is reset on every bind because recycled views may keep GONE from an
            // earlier item with no summary.
            holder.des.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(summary)){
                holder.des.setVisibility(View.GONE);
            }
            holder.des.setText(summary);
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The flag is consumed by whichever item's focus changes first. No position
                    // update or scale animation happens in that case.
                    if(mLeaveTag){
                        mLeaveTag = false;
                        setItemFocus();
                    }else{
                        mLeaveTag = false;
                        if(hasFocus){
                            setDefult();
                            // Uses the holder's layout position rather than the bound position,
                            // since the item may have moved since it was bound.
                            mViewPos = holder.getLayoutPosition();
                            setHasFocus(hasFocus);
                        }else{
                            mViewPos = holder.getLayoutPosition();
                            setLeaveFocus();
                        }
                        // Scales the item to 1.1 when focused and back when focus is lost.
                        AnimationUtils2.animateScale(v,hasFocus,1.1f,true);
                    }
                }
            });

            // Attached only if a listener was set before this bind. It reports the position
            // captured at bind time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, mData.get(position));
                    }
                });
            }

            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up on the first tab resumes the banner now and again 60 ms later
                            // through message 1.
                            if(position == 0){
                                handler.sendEmptyMessageDelayed(1,60);
                            }
                            if(leftfocusview != null){
                                if(leftfocusview instanceof AutoScrollBanner){
                                    ((AutoScrollBanner) leftfocusview).goOnScroll();
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if(leftfocusview !=null && leftfocusview instanceof AutoScrollBanner){
                                ((AutoScrollBanner) leftfocusview).goOnScroll();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left moves focus to the view stored as rightfocusview and consumes
                            // the event. Without that view, the default focus search runs.
                            if(rightfocusview != null){
                                rightfocusview.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right moves focus to the view stored as leftfocusview and consumes
                            // the event.
                            if(leftfocusview != null){
                                leftfocusview.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            if(leftfocusview !=null && leftfocusview instanceof AutoScrollBanner){
                                ((AutoScrollBanner) leftfocusview).goOnScroll();
                            }
                            break;
                    }
                }
                // Other keys, and every key-up, are not consumed, so the default focus search
                // still runs.
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }


        class TabViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
            LinearLayout itemLayout;
            TextView title;
            TextView des;

            public TabViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
                title = (TextView) itemView.findViewById(R.id.title);
                des = (TextView) itemView.findViewById(R.id.des);
            }

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return v.requestFocus();
                }
                return false;
            }
        }
    }
}
