/*
 * A horizontal, key-driven list of episode numbers for a series, sized from the series count of a
 * DemandProgram. Two positions are tracked: curPlayPos, the 1-based episode marked as playing, and
 * focusPos, the 0-based item that should receive focus. When the list itself gains focus,
 * requestFocusAtPos hands focus to the item at focusPos. If that item has no view yet, it scrolls
 * there and retries every 100 ms through focusHandler. Item key handlers send up and down presses
 * to the views given by setUpFocusView and setDownFocusView, and shake an end item rather than
 * leave the list sideways. setmDemandProgram must be called before items are bound, since binding
 * reads demandProgram.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cs.model.DemandProgram;
import cn.com.nornezo.main.R;

public class SeriesNumRecycleView extends RecyclerView {
    /**
     * Alias of this, used by the inner adapter and anonymous listeners to reach the list.
     */
    private SeriesNumRecycleView recycleView;
    private Context context;
    private LinearLayoutManager layoutManager;

    private DemandProgram demandProgram;

    /**
     * 1-based number of the playing episode; bindItem compares curPlayPos - 1 with the 0-based
     * position, so the default of 1 marks the first item.
     */
    private int curPlayPos = 1;
    /**
     * Kept up to date by item focus changes, up and down key presses, setFocusPos and
     * scrollToPositionWithOffset.
     */
    private int focusPos = -1; //当前焦点所在列表位置
    private NumAdapter numAdapter;

    private View upFocusView; //上方的焦点
    private View downFocusView; //下方焦点
    private TranslateAnimation shakeAnimation;

    private OnItemFocusChangeListener itemFocusChangeListener; //焦点变化监听
    /**
     * True until an item first gains focus, and set again by an up key press; that first focus
     * event is redirected to focusPos instead of being recorded.
     */
    private boolean firstFocus = true;

    /**
     * Message 0 retries requestFocusAtPos after a scroll, when the target item may have been laid
     * out.
     */
    Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                requestFocusAtPos();
            }
        }
    };

    public SeriesNumRecycleView(Context context) {
        super(context);
        this.context = context;
        this.recycleView = this;
        initView();
    }

    public SeriesNumRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.recycleView = this;
        initView();
    }

    public SeriesNumRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.recycleView = this;
        initView();
    }
    /**
     * Sets up the shake animation, the horizontal layout and item spacing, then the container
     * focus listener; the adapter is attached later by initNumAdapter.
     */
    private void initView() {
        initAnimation();

        layoutManager = new FocusLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);

        recycleView.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first included, gets a d_13dp gap on its left side.
                outRect.left=getResources().getDimensionPixelOffset(R.dimen.d_13dp);
            }
        });
        // FOCUS_BEFORE_DESCENDANTS lets the list take focus before its items, so its focus
        // listener can choose which item receives it.
        recycleView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        setupFocusListener();
    }

    /**
     * Replaces any previous adapter with num items; stable ids equal to positions, from getItemId,
     * let RecyclerView match item views to positions across notifyDataSetChanged.
     */
    public void initNumAdapter(int num) {
        numAdapter = new NumAdapter(num);
        numAdapter.setHasStableIds(true);
        recycleView.setAdapter(numAdapter);
    }

    private void setupFocusListener() {
        recycleView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a focus gain needs work; items record their own position when they lose
                // focus.
                if (hasFocus) {
                    recycleView.requestFocusAtPos();
                }
            }
        });
    }

    /**
     * 获取当前播放的集数
     */
    public int getCurPlayIndex() {
        return curPlayPos;
    }

    /**
     * 设置数据源（集数）
     */
    public void setmDemandProgram(DemandProgram demandProgram) {
        this.demandProgram = demandProgram;
        // The adapter is rebuilt on every call, so the item count follows getSeriesCount of the
        // new program.
        initNumAdapter(demandProgram.getSeriesCount());
    }
    /**
     * 设置当前播放的集数位置标志（焦点位置保持不变）
     */
    public void setSeriesPos(int pos) {
        // Only the playing marker moves; focusPos stays as it is, and the full rebind redraws the
        // selected state of every visible number. Before an adapter exists, only the field
        // changes.
        curPlayPos = pos;
        if (numAdapter != null) {
            numAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 获取当前焦点位置
     */
    public int getFocusPos() {
        return focusPos;
    }
    /**
     * 设置当前焦点位置
     */
    public void setFocusPos(int pos) {
        // No scroll or focus request happens here; the value takes effect the next time the list
        // gains focus or an item is bound.
        focusPos = pos;
    }
    /**
     * 设置上方焦点
     */
    public void setUpFocusView(View view) {
        upFocusView = view;
    }

    /**
     * 设置下方焦点
     */
    public void setDownFocusView(View view) {
        downFocusView = view;
    }
    /**
     * 焦点调用
     * */
    private void requestFocusAtPos(){
        // When focusPos is still unset, the 0-based position of the playing episode is used.
        if(focusPos==-1)//尚未设置焦点位置时使用当前播放位置
            focusPos=curPlayPos-1;
        // An off-screen item has no view, so the list scrolls to it and asks focusHandler to retry
        // after 100 ms; the retry repeats until the view exists.
        View view=layoutManager.findViewByPosition(focusPos);
        if(view==null) {
            recycleView.scrollToPosition(focusPos);
            focusHandler.sendEmptyMessageDelayed(0,100);
        }else{
            view.requestFocus();
        }
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        this.itemFocusChangeListener = listener;
    }
    /**
     * 控制mRecycleVIew展示的集数
     */
    public void scrollToPositionWithOffset(int position) {
        // Sets the position that will receive focus and pins that item to the start edge with zero
        // offset, without requesting focus.
        this.focusPos = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Items are the episode numbers 1 to itemCount. Each binding attaches fresh focus, click and
     * key listeners that read and write the outer list's focus and play state.
     */
    class NumAdapter extends RecyclerView.Adapter{
        private int itemCount = 0;
        /**
         * Time of the last accepted key-down, shared by all items.
         */
        private long lastKeyTime = 0;
        private Drawable vipTagDrawable = getResources().getDrawable(cn.com.nornezo.main.R.drawable.vip_tag);
        private Drawable yugaoTagDrawable = getResources().getDrawable(cn.com.nornezo.main.R.drawable.yugao_tag);

        public NumAdapter(int num) {
            itemCount = num;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NumViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable id, since the items are plain numbered slots.
            return position;
        }

        public NumViewHolder createItem(ViewGroup parent, int viewType){
            // Inflated with a null parent, so the layout_ attributes on the item layout's root are
            // not applied against the list.
            View view = LayoutInflater.from(context).inflate(cn.com.nornezo.main.R.layout.item_series_num, null);
            return new NumViewHolder(view);
        }
        public void bindItem(final NumViewHolder holder, final int position) {
            // Numbers below 10 get a leading zero: position 8 shows "09" and position 9 shows
            // "10".
            if (position < 9) {
                holder.numView.setText("0" + (position + 1));
            } else {
                holder.numView.setText(position + 1 + "");
            }
            // isOttItemFee is asked with the 1-based episode number; when it returns true the vip
            // tag is shown, otherwise the tag is removed from the layout with GONE.
            if (demandProgram.isOttItemFee(position + 1)) {
                holder.tagView.setImageDrawable(vipTagDrawable);
                holder.tagView.setVisibility(VISIBLE);
            } else {
                holder.tagView.setVisibility(GONE);
            }
            // The item's selected state follows focusPos while the number text's selected state
            // follows the playing episode, so the two markers can sit on different items.
            holder.itemView.setSelected(focusPos == position);
            holder.numView.setSelected(curPlayPos - 1 == position);

            // The callback gets the position captured at bind time, but focusPos takes the
            // holder's live layout position.
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (itemFocusChangeListener != null) {
                        itemFocusChangeListener.onFocusChange(position, hasFocus);
                    }
                    if(hasFocus){
                        // The first focus after construction or an up key press is redirected to
                        // focusPos, which may move focus to another item; later gains only record
                        // the focused position.
                        if(firstFocus){
                            firstFocus=false;
                            requestFocusAtPos();
                        }else{
                            focusPos = holder.getLayoutPosition();
                        }
                    }else{
                        // Losing focus also records the position, so the list returns to the same
                        // item when it gains focus again.
                        focusPos=holder.getLayoutPosition();
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked item becomes the playing episode in 1-based form, and the rebind
                    // moves the playing marker. clearSelected then clears the selected flag of the
                    // view at this position before the clicked view is marked selected.
                    curPlayPos = holder.getLayoutPosition() + 1;
                    notifyDataSetChanged();
                    clearSelected(position);
                    v.setSelected(true);
                    if (itemFocusChangeListener != null) {
                        // onChoice receives the 0-based position.
                        itemFocusChangeListener.onChoice(position);
                    }
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled; key-ups fall through and return false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        long curTime = System.currentTimeMillis();
                        // A key-down within 50 ms of the last accepted one is consumed without
                        // moving focus.
                        if (curTime - lastKeyTime < 50) {
                            return true;
                        }
                        lastKeyTime = curTime;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP: //上键
                                // Up and down store the item being left as focusPos so focus comes
                                // back to it; up also re-arms firstFocus so the next entry is
                                // redirected there.
                                focusPos = position;
                                firstFocus=true;
                                if (upFocusView != null) {
                                    upFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN: //下键
                                focusPos = position;
                                // Down jumps only when the lower view exists and is VISIBLE;
                                // otherwise the default focus search handles the key.
                                if (downFocusView != null&&downFocusView.getVisibility()==VISIBLE) {
                                    downFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Returning true keeps focus on the first item; a left press on
                                // any other item falls through to the default focus search.
                                if (position == 0) { //快速连按左方向键,如果到列表最左，开始屏蔽事件，执行最后一次抖动动画
                                    if (shakeAnimation != null) {
                                        holder.itemView.startAnimation(shakeAnimation);
                                        return true;
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // The last item is getItemCount() - 1, for example 19 when there
                                // are 20 episodes.
                                if (position == getItemCount() - 1) { //快速连按右方向键,如果到列表最右，开始屏蔽事件，执行最后一次抖动动画
                                    if (shakeAnimation != null) {
                                        holder.itemView.startAnimation(shakeAnimation);
                                        return true;
                                    }
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * An off-screen position has no view holder, and then nothing is cleared.
         */
        private void clearSelected(int position) {
            if(recycleView.findViewHolderForAdapterPosition(position)!=null)
                recycleView.findViewHolderForAdapterPosition(position).itemView.setSelected(false);
        }

        class NumViewHolder extends RecyclerView.ViewHolder {
            private ImageView tagView; //集数标志
            private TextView numView; //集数

            public NumViewHolder(View itemView) {
                super(itemView);
                tagView = (ImageView) itemView.findViewById(cn.com.nornezo.main.R.id.seriesnum_iv_tag);
                numView = (TextView) itemView.findViewById(cn.com.nornezo.main.R.id.seriesnum_tv_num);
            }
        }
    }
    /**
     * Moves the view from 4 px right to 4 px left of its place. Each run lasts 100 ms and is
     * repeated 3 times in REVERSE, so there are 4 runs over 400 ms, and the view ends where it
     * started. OvershootInterpolator makes each leg overshoot its end.
     */
    private void initAnimation() {// 定义抖动动画
        shakeAnimation = new TranslateAnimation(4, -4, 0, 0);
        shakeAnimation.setInterpolator(new OvershootInterpolator());
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatCount(3);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }
    /**
     * Host callbacks: onFocusChange for every item focus gain or loss with the 0-based bound
     * position, and onChoice when an item is clicked.
     */
    public interface OnItemFocusChangeListener {
        void onFocusChange(int position, boolean hasFocus);
        void onChoice(int position);
    }
}
