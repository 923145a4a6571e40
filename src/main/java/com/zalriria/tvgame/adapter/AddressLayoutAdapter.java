/*
 * Shows one checkable address row per list entry, with a single layout chosen for the whole list
 * at construction time. A vertical adapter uses the compact holder and layout, and otherwise the
 * wider horizontal one. Each row is bound with its address, its position and the shared position
 * listener. The listener's callback takes an int position rather than an Address. Unlike
 * AddressAdapter there is no extra trailing cell.
 */
package com.zalriria.tvgame.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.Address;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.holder.AddressCheckHolder;
import com.zalriria.tvgame.holder.AddressCheckCompactHolder;

import java.util.List;

public class AddressLayoutAdapter extends RecyclerView.Adapter{

    private List<Address> addresses;

    private PositionSelectListener positionListener;

    /**
     * Fixed at construction and the only input to onCreateViewHolder, so every holder in one
     * adapter uses the same layout.
     */
    private boolean vertical;//是否是竖屏展示

    public AddressLayoutAdapter(boolean vertical, List<Address> addresses) {
        this.vertical = vertical;
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(vertical){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_game_choose_address_item_v, parent, false);
            return new AddressCheckCompactHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_game_choose_address_item_h, parent, false);
            return new AddressCheckHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types receive the same three arguments; the branch only picks the cast.
        if(holder instanceof AddressCheckHolder){
            ((AddressCheckHolder) holder).bind(addresses.get(position), position, positionListener);
        } else if(holder instanceof AddressCheckCompactHolder) {
            ((AddressCheckCompactHolder) holder).bind(addresses.get(position), position, positionListener);
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one row per address, so an empty list shows nothing.
        return addresses.size();
    }

    /**
     * Read when each row is bound, so rows bound earlier keep whatever listener was set at that
     * time.
     */
    public void setPositionListener(PositionSelectListener listener){
        this.positionListener = listener;
    }

    /**
     * The position is an index into the list passed to the constructor.
     */
    public interface PositionSelectListener{
        void onPositionSelected(int position);
    }
}
