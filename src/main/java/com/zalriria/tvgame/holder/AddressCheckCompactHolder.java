/*
 * Shows one address in a TV list row (name, phone and a one-line full address) with a check icon
 * when the address is marked. Focus changes on the row recolor the three texts and, through
 * updateCheck, swap the check icon between its focused and unfocused images. A click reports the
 * bound position to the adapter's listener. The first time a holder is bound at position zero, its
 * row pulls focus once.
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

public class AddressCheckCompactHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private ImageView checkIcon;
    /**
     * Per-holder flag that is cleared the first time this holder is bound at position 0, so later
     * rebinds of the same holder to that position do not request focus again.
     */
    private boolean firstFocusPending = true;

    public AddressCheckCompactHolder(View itemView) {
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
                // Reads the check state when focus changes, so the icon follows whatever the bound
                // address holds at that moment.
                updateCheck(address.isCheck(), hasFocus);
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Reports the position captured at this bind, not a live adapter position.
                    listener.onPositionSelected(position);
                }
            }
        });
        if (null != address) {
            nameView.setText(address.getFullName());
            phoneView.setText(address.getMobile());
            addressView.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea() + "  " + address.getAddressDetail());
            // Picks the icon from whether the row is focusable, not focused; the focus listener
            // replaces it once focus actually moves.
            updateCheck(address.isCheck(), rootView.isFocusable());
        }
        if (firstFocusPending && position == 0) {
            rootView.requestFocus();
            firstFocusPending = false;
        }

    }

    /**
     * A checked address always shows the icon, with the image chosen by focus; an unchecked one
     * hides it with GONE, so it takes no layout space.
     */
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
