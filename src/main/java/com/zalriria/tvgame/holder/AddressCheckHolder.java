/*
 * Fills an address row with the name, phone and joined province, city, area and detail text. It
 * marks the selected address with a check icon. The focus listener set in bind switches the text
 * color between white and #a8bde8 and calls updateCheck, so the icon image tracks focus. Clicks
 * pass the row's bind-time position to the adapter listener. The first bind at position zero asks
 * the row for focus.
 */
package com.zalriria.tvgame.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.Address;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.adapter.AddressLayoutAdapter;

public class AddressCheckHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private ImageView checkIcon;
    /**
     * Starts true and is cleared only by a bind at position 0, so each holder instance requests
     * focus at most once.
     */
    private boolean firstFocusPending = true;

    public AddressCheckHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.layout_root_view);
        nameView = itemView.findViewById(R.id.txt_name);
        phoneView = itemView.findViewById(R.id.txt_phone_num);
        addressView = itemView.findViewById(R.id.txt_full_address);
        checkIcon = itemView.findViewById(R.id.img_check);
    }

    public void bind(Address address, int position, AddressLayoutAdapter.PositionSelectListener listener) {
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameView.setTextColor(Color.parseColor("#ffffff"));
                    phoneView.setTextColor(Color.parseColor("#ffffff"));
                    addressView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    nameView.setTextColor(Color.parseColor("#a8bde8"));
                    phoneView.setTextColor(Color.parseColor("#a8bde8"));
                    addressView.setTextColor(Color.parseColor("#a8bde8"));
                }
                // Uses the address captured by this bind, so after a rebind the newest listener
                // and address replace the old ones.
                updateCheck(address.isCheck(), hasFocus);
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The listener may be null, in which case clicks do nothing.
                    listener.onPositionSelected(position);
                }
            }
        });
        if (null != address) {
            nameView.setText(address.getFullName());
            phoneView.setText(address.getMobile());
            // Parts are joined with two spaces, e.g. province, city, area and detail give "P  C  A
            // D".
            addressView.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea() + "  " + address.getAddressDetail());
            // The second argument is focusability, so a focusable row starts with the focused icon
            // until its first focus change.
            updateCheck(address.isCheck(), rootView.isFocusable());
        }
        if (firstFocusPending && position == 0) {
            rootView.requestFocus();
            firstFocusPending = false;
        }

    }

    public void updateCheck(boolean isCheck, boolean hasFocus) {
        if (isCheck) {
            if (hasFocus) {
                checkIcon.setImageResource(R.drawable.tvtao_address_focus_select);
            } else {
                checkIcon.setImageResource(R.drawable.tvtao_address_nofocus_select);
            }
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }

    }
}
