/*
 * Feeds the address grid with one cell per address plus one trailing add-address cell.
 * getItemViewType gives the last position type 22 and all others type 11, and onCreateViewHolder
 * inflates a different layout for each type. Only address cells are bound with data and the
 * selection listener. The caller's list is kept by reference, so the caller changes it and
 * notifies.
 */
package com.zalriria.tvgame.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.Address;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.holder.BaseAddressHolder;
import com.zalriria.tvgame.holder.FocusAddressHolder;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter{

    private List<Address> addresses;

    private AddressSelectListener clickListener;

    public AddressAdapter(List<Address> addresses){
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 11){//收货地址
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_game_choose_address_item, parent, false);
            return new FocusAddressHolder(view);
        } else {// view 为增加收货地址
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_game_add_address_item, parent, false);
            return new BaseAddressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The trailing add-address holder gets no data here.
        if(holder instanceof FocusAddressHolder){
            ((FocusAddressHolder) holder).bind(addresses.get(position), position, clickListener);
        } else if(holder instanceof BaseAddressHolder){
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add-address cell: 3 addresses give 4 items, and an empty list
        // still gives 1.
        return addresses.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the size is the one past the last address, so with 3 addresses
        // position 3 becomes type 22.
        if(position == addresses.size()){
            return 22;
        } else {
            return 11;
        }
    }

    /**
     * Read at bind time, so it should be set before the list is attached, as ChooseAddressActivity
     * does.
     */
    public void setClickListener(AddressSelectListener listener){
        this.clickListener = listener;
    }

    public interface AddressSelectListener {
        void onAddressSelected(Address address);
    }

}
