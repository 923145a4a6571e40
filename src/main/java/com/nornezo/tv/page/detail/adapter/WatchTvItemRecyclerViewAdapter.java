/*
 * Fills one page's grid with programme entries, labelled by formatted start time and name, and
 * reports clicks with the page position, item position, view and that label. A single selected
 * position drives the playing mark. DrawPlayingTag stores it and repaints the row directly, and
 * bindData reapplies it whenever a row is bound, so recycled or late-laid-out rows match. Focus
 * moves to the first or last entry through RequestViewFocus, which retries on the Handler until
 * the row is laid out.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.PlayTipView;
import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.detail.dertailinterface.OnViewpagerItemClickListener;
import com.nornezo.tv.page.detail.model.ChannelProgarmeBean;
import com.nornezo.tv.util.AnimationUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WatchTvItemRecyclerViewAdapter extends MainRecyclerViewAdapter<ChannelProgarmeBean>{

    private final String TAG = "SVIR_ADAPTER";

    Context mContext;

    OnViewpagerItemClickListener itemClickListener;

    /**
     * Page index within the ViewPager, passed back in click callbacks.
     */
    int mViewpagerPosition;

    /**
     * Row showing the playing mark, or -1 when none; at most one row per adapter.
     */
    int mSelectedPosition = -1;

    GridLayoutManager mGridLayoutManager;

    Handler mHandler;

    /**
     * The layout manager is the grid's own; DrawPlayingTag and RequestViewFocus use it to find
     * rows that are laid out.
     */
    public WatchTvItemRecyclerViewAdapter(Context context, MainRecyclerView recyclerView ,GridLayoutManager layoutManager) {
        super(recyclerView);
        mContext = context;
        mGridLayoutManager = layoutManager;
        mHandler = new Handler();

    }

    public void setViewpagerPosition(int position ){
        mViewpagerPosition = position;
    }

    public void setItemClickListener(OnViewpagerItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_watch_tv, parent, false);
        return new MyViewHolder(view, getItemParent(), getItemListener());
    }

    @Override
    protected void bindData(MainRecyclerViewHolder baseHolder, final int position) {
        baseHolder.itemView.setFocusable(true);
        if (getItemData(position) != null) {
            // Show start time followed by the programme name
            if (!TextUtils.isEmpty(getItemData(position).programName)) {
                ((MyViewHolder) baseHolder).name.setText(praseTime(getItemData(position).startDateTime) + getItemData(position).programName);
            }
        }
        // Text colour and marker are set on both branches, so a recycled row never keeps another
        // row's highlight.
        if (position == mSelectedPosition) {
            ((MyViewHolder) baseHolder).isPlaying.setVisibility(View.VISIBLE);
            ((MyViewHolder)baseHolder).name.setTextColor(Color.parseColor("#ffca28"));
        } else {
            ((MyViewHolder) baseHolder).isPlaying.setVisibility(View.GONE);

            ((MyViewHolder)baseHolder).name.setTextColor(Color.parseColor("#ffffff"));
        }

        // The listener field is read at click time, so setItemClickListener also affects rows
        // already bound.
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onVPitemClick(mViewpagerPosition,position,view,praseTime(getItemData(position).startDateTime) + getItemData(position).programName);
                }
            }
        });
        baseHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                AnimationUtils2.animateScale(view, b, 1.05f);
            }
        });

    }

    /**
     * Removes every T, parses the remaining digits with the pattern yyyyMMddHHmmss and reformats
     * them as MM月dd日 HH:mm followed by a space, which separates the time from the programme name.
     * Null or empty input and any parse failure give an empty string, leaving only the name.
     */
    private String praseTime(String time){
        try {
            String timeTag = "";
            if (!TextUtils.isEmpty(time)) {
                time = time.replaceAll("T", "");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = sdf.parse(time);
                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm ");
                timeTag = formatter.format(date);

                if (timeTag == null) {
                    timeTag = "";
                }
            }
            return timeTag;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Holds the name and playing-mark views so bindData does not look them up on every bind.
     */
    class MyViewHolder extends MainRecyclerViewHolder {

        public TextView name;

        PlayTipView isPlaying;

        View view;

        public MyViewHolder(View itemView, MainRecyclerView mainRecyclerView, OnItemListener onItemListener) {
            super(itemView, mainRecyclerView, onItemListener);
            view = itemView;
            name = (TextView)itemView.findViewById(R.id.name);
            isPlaying = (PlayTipView)itemView.findViewById(R.id.isplaying);
        }

        @Override
        protected View getView() {
            return view;
        }
    }

    public void setFirstFocus(){
        RequestViewFocus(0);
    }

    /**
     * On an empty list this asks for position -1, which RequestViewFocus rejects.
     */
    public void setLastFocus(){
        RequestViewFocus(getItemCount()-1);
    }

    /**
     * Ignores slots at or beyond the item count, for example slot 5 on a page holding 4 entries.
     */
    public void DrawPlayingTag(int Tagposition,boolean visiable){

        if(Tagposition>= mGridLayoutManager.getItemCount()){
                return;
        }
        final int position = Tagposition;
        final boolean rollBack = visiable;

        // Recording the selection matters even when the row is off screen, because bindData
        // applies it once the row is bound. Unmarking resets it to -1 whatever slot is given.
        if (rollBack)
            mSelectedPosition = Tagposition;
        else
            mSelectedPosition = -1;// Unfocused

        // If the row is not laid out yet, one retry follows after 200 ms. If the row is still
        // missing, drawView logs and returns, leaving the mark to bindData.
        View view = mGridLayoutManager.findViewByPosition(Tagposition);
        if (view != null)
            drawView(view,rollBack);
        else
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view1 = mGridLayoutManager.findViewByPosition(position);
                    drawView(view1,rollBack);
                }
            }, 200);
    }

    /**
     * Marking gives amber text and a visible marker, and unmarking gives white text and a hidden
     * marker. The description view is recoloured as well when the layout has one.
     */
    private void drawView(View view,boolean rollBack){
        if(view == null ){
            LogManager.error(TAG,"drawView view is null !");
            return;
        }
        final String colorforPlay = rollBack?"#ffca28":"#ffffff";

        TextView textView = ((TextView)view.findViewById(R.id.name));
        PlayTipView playTipView = (PlayTipView)view.findViewById(R.id.isplaying);
        if (textView != null )
            textView.setTextColor(Color.parseColor(colorforPlay));

        if (playTipView != null ){
            if (rollBack)
                playTipView.setVisibility(View.VISIBLE);
            else
                playTipView.setVisibility(View.GONE);
        }

        TextView textViewtype2 = (TextView)view.findViewById(R.id.description);

        if (textViewtype2 != null)
            textViewtype2.setTextColor(Color.parseColor(colorforPlay));

    }

    /**
     * When the view is missing, every pending callback on this handler is cleared, including
     * delayed playing-mark draws. It then retries every 200 ms until the view exists, and stops
     * once the position is outside the list.
     */
    private void RequestViewFocus(final int position){
        if (position < 0 || position >= getItemCount())
            return;
        View view = mGridLayoutManager.findViewByPosition(position);
        if (view != null)
            view.requestFocus();
        else {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = mGridLayoutManager.findViewByPosition(position);
                    if (view != null)
                        view.requestFocus();
                    else
                        RequestViewFocus(position);
                }
            }, 200);
        }
    }

}
