/*
 * Binds an address into a card that enlarges and shows a focus background while focused. It
 * shortens long names and splits the address into a detail line and a province/city/area line. A
 * click hands the whole address object to the adapter's select listener. The card is aligned
 * inside its item by its column in a three-wide row.
 */
package com.zalriria.tvgame.holder;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.bean.Address;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.adapter.AddressAdapter;

public class FocusAddressHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private View focusBackground;
    private View addressView;
    private TextView nameView;
    private TextView phoneView;
    private TextView lastAddressView;
    private TextView firstAddressView;

    public FocusAddressHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.layout_root_view);
        focusBackground = itemView.findViewById(R.id.view_focus_bg);
        addressView = itemView.findViewById(R.id.layout_address_view);
        nameView = itemView.findViewById(R.id.txt_name);
        phoneView = itemView.findViewById(R.id.txt_phone_num);
        lastAddressView = itemView.findViewById(R.id.txt_last_address);
        firstAddressView = itemView.findViewById(R.id.txt_first_address);
    }

    public void bind(Address address, int position, AddressAdapter.AddressSelectListener listener) {
        // Focus scales the whole card to 108% and shows the highlight view; losing focus restores
        // scale 1.0 and hides it.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusBackground.setVisibility(View.VISIBLE);
                    rootView.setScaleX(1.08f);
                    rootView.setScaleY(1.08f);
                } else {
                    focusBackground.setVisibility(View.GONE);
                    rootView.setScaleX(1.0f);
                    rootView.setScaleY(1.0f);
                }

            }
        });
        if (null != address) {
            String name = address.getFullName();
            // Names longer than four characters keep the first four plus "...", e.g. a nine-letter
            // name becomes four letters and "..."; names of four or fewer pass unchanged.
            if (!StringUtil.isEmpty(name) && name.length() > 4){
                 name = name.substring(0,4) + "...";
            }
            nameView.setText(name);
            phoneView.setText(address.getMobile());
            lastAddressView.setText(address.getAddressDetail());
            firstAddressView.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Passes the address object bound here, which may be null if bind was given
                    // null.
                    listener.onAddressSelected(address);
                }
            }
        });
        // Align the card by its column in a row of three
        int index = (position + 1) % 3;
        // Edits the existing layout params in place. Position 0 gives index 1, right gravity with
        // a dp_6 right margin. Position 1 gives 2, centered. Position 2 gives 0, left gravity with
        // a dp_6 left margin. Position 3 repeats the right case.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addressView.getLayoutParams();
        Resources resources = addressView.getContext().getResources();
        if (index == 1) {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.dp_6);
        } else if (index == 2) {
            layoutParams.gravity = Gravity.CENTER;
        } else if (index == 0) {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_6);
        }
        // Unlike the check holders, there is no one-time flag, so every bind at position 0
        // requests focus.
        if (position == 0) {
            rootView.requestFocus();
        }

    }
}
