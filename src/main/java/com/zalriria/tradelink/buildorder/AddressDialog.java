/*
 * Shows the buyer's addresses as a vertical list of buttons inside a scroll view. bindData
 * rebuilds the list for one address component, and clicking a row writes that address into the
 * component, notifies its linkage delegate and closes the dialog.
 */
package com.zalriria.tradelink.buildorder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.zalriria.common.bean.Address;

import java.util.List;

/**
 * The buyer's addresses to deliver the order to; picking a valid one makes it the order's address
 * (the order is built again for it).
 */
public class AddressDialog extends Dialog {
    private final LinearLayout listView;

    public AddressDialog(Context context, int themeResId) {
        super(context, themeResId);
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.parseColor("#ff23222c"));
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listView);
        setContentView(scroll);
    }

    public void bindData(List<Address> addresses, final AddressComponent addressComponent) {
        // Old rows are removed first, so calling bindData again replaces the list instead of
        // adding to it; a null address list leaves the dialog empty.
        listView.removeAllViews();
        if (addresses == null) {
            return;
        }
        for (final Address address : addresses) {
            Button row = new Button(getContext());
            row.setAllCaps(false);
            row.setText(address.getFullName() + " " + address.getMobile() + "\n" + address.getFullAddress());
            // A row is marked selected only when its deliver id is non-null and equals the
            // component's selected id, so an address without an id is never marked.
            row.setSelected(address.getDeliverId() != null && address.getDeliverId().equals(addressComponent.getSelectedId()));
            // Rows that TradeComponentUtils.isValidAddress rejects are disabled and cannot be
            // clicked.
            row.setEnabled(TradeComponentUtils.isValidAddress(address));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is set before the delegate is notified, so the delegate already sees
                    // the new address.
                    addressComponent.setSelectedId(address.getDeliverId());
                    addressComponent.notifyLinkageDelegate(true);
                    dismiss();
                }
            });
            listView.addView(row);
        }
    }
}
