/*
 * Shows venue floors as text buttons styled from each FloorBean, and treats moving focus onto a
 * floor as selecting it. When focus lands on a position other than focusedPosition, the adapter
 * records that position and calls FloorSelectListener with it and the floor's request parameters.
 * The public focusedPosition and focusedView fields are shared with the host; changing
 * focusedPosition makes the next focus on that floor report again.
 */
package com.zalriria.tvvenue.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.FloorBean;
import com.zalriria.tvvenue.util.TvVenueUT;
import com.zalriria.tvvenue.widget.TvBuyTextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FloorAdapter extends RecyclerView.Adapter {

    private static String TAG = "FloorAdapter";
    private List<FloorBean> floors = new ArrayList<>();
    private FloorSelectListener selectListener;

    /**
     * The floor view that most recently gained focus; this class sets it but never clears it.
     */
    public View focusedView;

    /**
     * Position last reported to the listener. It starts at NO_POSITION, so the first focused floor
     * is always reported.
     */
    public int focusedPosition = RecyclerView.NO_POSITION;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFloor((FloorViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFloorHolder(viewGroup, i);
    }

    public interface FloorSelectListener {
        void onFloorSelected(int position, Map<String, String> reqParam);
    }

    public FloorAdapter(FloorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Null or empty input is ignored and the previous floors stay on screen; a non-empty list is
     * kept as given and fully redrawn.
     */
    public void setFloors(List<FloorBean> floors) {
        if (floors == null || floors.isEmpty()) {
            return;
        }
        this.floors = floors;
        this.notifyDataSetChanged();
    }

    public FloorViewHolder createFloorHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvtao_item_venue_floor, parent, false);
        return new FloorViewHolder(view);
    }

    // Focusing a floor selects it and notifies the listener once per newly focused position.
    public void bindFloor(final FloorViewHolder holder, int position) {

        holder.bind(floors.get(position));

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads the holder's position when focus changes rather than at bind time, so the
                // value stays current after items move.
                int position = holder.getAdapterPosition();

                if (hasFocus) {
                    if (v.equals(holder.itemView)) {

                        // Skips the callback when focus returns to the floor last reported, for
                        // example leaving floor 2 and coming back to it. With no listener,
                        // focusedPosition is not updated either.
                        if (focusedPosition != position && selectListener != null) {
                            focusedPosition = position;
                            // Exceptions from the listener or the tracking call are swallowed, so
                            // the view is still marked selected and recorded afterwards.
                            try {
                                selectListener.onFloorSelected(position, floors.get(position).getRequestParam());
                                // Floors whose data source is "recommend" also record a tracking
                                // event through TvVenueUT.
                                if ("recommend".equals(floors.get(position).getDataSource())) {
                                    TvVenueUT.utGuessLikeFloorClick();
                                }
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                        // Selected is set on every focus gain; losing focus changes nothing here
                        // except the log line.
                        v.setSelected(true);
                        focusedView = v;
                    }
                }

                TvBuyLog.e(TAG, "onFocusChange  position = " + position + "   hasFocus = " + hasFocus);
            }
        });
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }

    public class FloorViewHolder extends RecyclerView.ViewHolder {
        TvBuyTextButton button;

        /**
         * The root view of the item layout is the TvBuyTextButton itself.
         */
        FloorViewHolder(View itemView) {
            super(itemView);
            button = (TvBuyTextButton) itemView;
        }

        public void bind(FloorBean floor) {
            if (floor == null) {
                return;
            }

            // Missing text and colors are passed to the button as empty strings rather than null.
            button.setText(TextUtils.isEmpty(floor.getText()) ? "" : floor.getText());
            button.setNormalTextColor(TextUtils.isEmpty(floor.getTextColor()) ? "" : floor.getTextColor());
            button.setFocusTextColor(TextUtils.isEmpty(floor.getFocusTextColor()) ? "" : floor.getFocusTextColor());
            button.setFocusDrawableColor(TextUtils.isEmpty(floor.getFocusDrawableColor()) ? "" : floor.getFocusDrawableColor());
            button.setSelectDrawableColor(TextUtils.isEmpty(floor.getSelectDrawableColor()) ? "" : floor.getSelectDrawableColor());
            button.setDefaultDrawableColor(TextUtils.isEmpty(floor.getDefaultDrawableColor()) ? "" : floor.getDefaultDrawableColor());
        }
    }
}
