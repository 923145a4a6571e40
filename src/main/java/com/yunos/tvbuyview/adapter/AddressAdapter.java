/*
 * Shows a horizontal list of addresses, one row per address with name, mobile and full address,
 * and keeps one row marked selected. onBindViewHolder fills each row and attaches focus, click and
 * key listeners. The click handler updates the shared selectedView and selectedPosition fields and
 * passes the chosen Address to OnAddressSelectListener. The focus handler recolors the row and
 * passes its position to OnFocusPositionListener. Both listeners must be set before rows are
 * clicked or focused, because the handlers call them without checking for null.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.Address;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private static final String TAG = "com.yunos.tvbuyview.a.b";

    private List<Address> addresses;
    /**
     * View of the currently selected row. It is null until the row at position 0 is bound as the
     * default or a row is clicked.
     */
    private View selectedView = null;
    /**
     * Compared in onBindViewHolder so that recycled views get the correct selected state.
     */
    private int selectedPosition = 0;//默认选中选项
    private OnAddressSelectListener selectListener;
    private OnFocusPositionListener focusListener;
    private Context context;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.addresses = addresses;
        this.context = context;
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnFocusPositionListener(OnFocusPositionListener listener) {
        this.focusListener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_address, parent, false);
        view.setSelected(false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {
        final Address address = addresses.get(position);
        // Name and mobile share one TextView, separated by three spaces.
        holder.nameView.setText(address.getFullName() + "   " + address.getMobile());
        holder.addressView.setText(address.getFullAddress());

        if (position != selectedPosition) {
            holder.itemView.setSelected(false);
        } else {
            // Only the default first row is captured here, so a first click on another row can
            // clear its highlight; after that, the click handler keeps selectedView current.
            if (selectedPosition == 0 && selectedView == null) {
                selectedView = holder.itemView;
            }
            holder.itemView.setSelected(true);
        }

        // The bind-time position is stored as the tag so the focus handler can read it back as an
        // int.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    holder.addressView.setTextColor(context.getResources().getColor(R.color.color33aaff));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color33aaff));
                    int focused = (int) view.getTag();
                    TvBuyLog.e(TAG, "position = " + focused);
                    focusListener.onPositionFocused(focused);
                } else {
                    holder.addressView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvBuyLog.d("addressAdapter", "view " + view + "  position : " + position);
                if (view != selectedView && selectedView != null) {//如果选中view不是被点击的view
                    selectedView.setSelected(false);//将上一个view清除
                }
                // Both branches report the address. Only a row that was not yet selected also
                // updates selectedPosition, so rebinding keeps the highlight on it.
                if (view.isSelected()) {//已经选中
                    selectedView = view;
                    selectListener.onAddressSelected(address);
                } else {//未选中
                    view.setSelected(true);
                    selectedPosition = position;//更新选中position
                    selectedView = view;
                    selectListener.onAddressSelected(address);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (position == 0) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                }
                // Consumes LEFT on the first row and RIGHT on the last, so focus stays inside the
                // list. For example, with 3 addresses, RIGHT on position 2 returns true, while on
                // position 1 it returns false and is handled normally.
                return position == addresses.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            addressView = (TextView) itemView.findViewById(R.id.text_address);
        }
    }

    public interface OnAddressSelectListener {
        public void onAddressSelected(Address address);
    }

    public interface OnFocusPositionListener {
        public void onPositionFocused(int position);
    }
}
