/*
 * Shows DetailSpecialBean items in a RecyclerView, binding each bean into a data-binding layout
 * and marking the one currently playing. The constructor subscribes to the activity's
 * PlayInfoViewModel play index. Each change clears the old item's isPlaying flag and sets the new
 * one through clearPlayingTag and setPlayingTag, which refresh only the touched rows with a
 * payload. A payload refresh goes through the three-argument onBindViewHolder, which redraws only
 * the playing marker and the selected state. A full bind also sets the click handler and the
 * corner badge from RemoteConfigManager.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.viewholder.DetailViewHolder;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

import java.util.ArrayList;
import java.util.List;

public class DetailSpecialAdapter extends RecyclerView.Adapter<DetailSpecialAdapter.SpecialViewHolder> {
    private final String TAG = "DetailSpecialAdapter";
    private Context context;
    private List<DetailSpecialBean> data = new ArrayList<>();

    private int layoutId;
    private int variableId;
    private LayoutInflater inflater;
    private ItemClick itemClick;
    private int viewType;
    Handler mHandler;
    CardViewLinerLayoutManage linerLayoutManage;

    /**
     * Position of the playing item as last reported by the view model, or -1 when nothing plays;
     * it serves as the previous position when the next index arrives.
     */
    int mCurrectPlaying = -1;

    public DetailSpecialAdapter(Context context, @LayoutRes int layoutId,
                                int variableId, int viewType, CardViewLinerLayoutManage layoutManage,
                                @Nullable ItemClick itemClick) {
        this.context = context;
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.viewType = viewType;
        this.linerLayoutManage = layoutManage;
        this.itemClick = itemClick;
        inflater = LayoutInflater.from(context);
        mHandler = new Handler();

        // The context is cast to FragmentActivity and to LifecycleOwner, so it must be both.
        // Example: an index of 2 followed by 5 clears row 2 and marks row 5; a following -1 only
        // clears row 5.
        ViewModelProviders.of((FragmentActivity) context).get(PlayInfoViewModel.class).getPlayIndex().observe((LifecycleOwner) context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == -1){
                    if (mCurrectPlaying != -1){
                        clearPlayingTag(mCurrectPlaying);
                    }
                }else {
                    setPlayingTag(mCurrectPlaying, integer);
                }
                mCurrectPlaying = integer;
            }
        });
    }

    public List<DetailSpecialBean> getData() {
        return data;
    }

    /**
     * No notify call is made here or in addData, so callers must refresh the view themselves.
     */
    public void setData(List<DetailSpecialBean> data) {
        this.data = data;
    }

    public void addData(List<DetailSpecialBean> newData) {
        data.addAll(newData);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public SpecialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated through DataBindingUtil so that the bean can later be pushed in
        // with setVariable under variableId.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
        SpecialViewHolder holder = new SpecialViewHolder(binding.getRoot(), itemClick);
        holder.setBinding(binding);
        return holder;

    }

    @Override
    public void onBindViewHolder( SpecialViewHolder holder, final int position) {
        LogManager.error(TAG, "onBindViewHolder");

        holder.binding.setVariable(variableId, data.get(position));
        // Applies the new bean right away instead of on the next frame, so the row shows the right
        // data before it is drawn.
        holder.binding.executePendingBindings();

        // The click handler keeps the position from bind time and checks it against the list size,
        // so a click after the list has shrunk is ignored instead of reading past the end.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClick != null && data.size() > position) {
                    itemClick.onItemClick(viewType, view, position, data.get(position));
                }
            }
        });

        if (data.get(position).isPlaying){
            holder.mIsPlaying.setVisibility(View.VISIBLE);
            holder.mTitle.setSelected(true);
        }else {
            holder.mIsPlaying.setVisibility(View.INVISIBLE);
            holder.mTitle.setSelected(false);
        }

        // The badge is hidden when the bean has no corner mark or the config has no entry for it.
        // Otherwise only the non-empty config fields are applied, and Color.parseColor throws on a
        // malformed color string.
        if (TextUtils.isEmpty(data.get(position).getCmark())) {
            holder.mCorner.setVisibility(View.GONE);
        } else {
            CornerMarks corner = RemoteConfigManager.getInstance().getCornerMark(data.get(position).getCmark());
            if (corner != null) {
                if (!TextUtils.isEmpty(corner.fontBgColor)) {
                    // The background must be a GradientDrawable; mutate gives this row its own
                    // drawable state, so recoloring one badge leaves other rows that use the same
                    // resource unchanged.
                    GradientDrawable drawable = (GradientDrawable) holder.mCorner.getBackground().mutate();
                    drawable.setColor(Color.parseColor(corner.fontBgColor));
                }

                if (!TextUtils.isEmpty(corner.fontName)) {
                    holder.mCorner.setText(corner.fontName);
                }

                if (!TextUtils.isEmpty(corner.fontColor)) {
                    holder.mCorner.setTextColor(Color.parseColor(corner.fontColor));
                }
                holder.mCorner.setVisibility(View.VISIBLE);
            } else {
                holder.mCorner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialViewHolder holder, final int position, @NonNull List<Object> payloads) {
        LogManager.error(TAG, "onBindViewHolder， payloads = " + payloads);
        // Without a payload the base implementation forwards to the two-argument bind for a full
        // refresh; the playing state below is applied in both cases, and the period text is also
        // toggled.
        if(payloads == null || payloads.size() == 0){
            super.onBindViewHolder(holder, position, payloads);
        }

        if (data.get(position).isPlaying){
            holder.mIsPlaying.setVisibility(View.VISIBLE);
            holder.mTitle.setSelected(true);
            holder.mPeriod.setSelected(true);
        }else {
            holder.mIsPlaying.setVisibility(View.INVISIBLE);
            holder.mTitle.setSelected(false);
            holder.mPeriod.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Besides the three views bound by ButterKnife, the constructor inflates the corner-badge
     * ViewStub once per holder; stub_corner must exist and must inflate to a TextView.
     */
    class SpecialViewHolder extends DetailViewHolder {
        @BindView(R.id.is_playing)
        View mIsPlaying;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.period)
        TextView mPeriod;
        TextView mCorner;

        public SpecialViewHolder(View itemView, ItemClick listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            ViewStub stub = (ViewStub) itemView.findViewById(R.id.stub_corner);
            mCorner = (TextView) stub.inflate();
        }
    }

    /**
     * When a layout manager is set, a target on or past either edge of the visible range is
     * scrolled into view and refreshed 200 ms later. For example, with rows 3 to 8 visible, row 3
     * or 8 scrolls first and row 5 refreshes at once. Without a layout manager the whole list is
     * refreshed.
     */
    public void setPlayingTag(int previous, int current){
        clearPlayingTag(previous);
        if (data != null && current >=0 && current < data.size()){
            data.get(current).isPlaying = true;
            if (linerLayoutManage != null){
                final int firstVisibleItem = linerLayoutManage.findFirstVisibleItemPosition();
                final int lastVisibleItem = linerLayoutManage.findLastVisibleItemPosition();
                final int newPosition = current;
                if (newPosition <= firstVisibleItem || newPosition >= lastVisibleItem){
                    linerLayoutManage.scrollToPosition(newPosition);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(newPosition, true);
                        }
                    }, 200);
                }else {
                    notifyItemChanged(newPosition, true);
                }
            }else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Out-of-range positions, including -1, are ignored. The non-empty payload routes the refresh
     * to the payload bind, so only the playing marker is redrawn.
     */
    public void clearPlayingTag(int position){
        if (position >=0 && position < data.size()){
            data.get(position).isPlaying = false;
            notifyItemChanged(position, false);
        }
    }
}
