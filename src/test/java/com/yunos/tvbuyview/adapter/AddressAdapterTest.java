/*
 * Tests AddressAdapter without a RecyclerView by calling onCreateViewHolder and onBindViewHolder
 * directly with a bare FrameLayout as parent. address builds each Address through Address.fromMTOP
 * from a JSON object carrying name, phone and address fields. The first test follows the selected
 * state and the select listener across two bound holders. The second gives the holders a size and
 * focus, then checks which sideways D-pad events each card consumes.
 */
package com.yunos.tvbuyview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.yunos.tvbuyview.R;
import com.zalriria.common.bean.Address;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest {

    private static Address address(String name) throws Exception {
        // Every card shares the same phone and address fields, so only the name tells the cards
        // apart.
        return Address.fromMTOP(new JSONObject().put("fullName", name).put("mobile", "13800000000")
                .put("province", "Zhejiang").put("city", "Hangzhou").put("area", "Xihu").put("addressDetail", "1 Road"));
    }

    private static AddressAdapter.AddressViewHolder bound(AddressAdapter adapter, FrameLayout parent, int position) {
        // Each call creates a fresh holder with view type 0, so both holders stay live for the
        // selection checks.
        AddressAdapter.AddressViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** The first card starts chosen; a click on another moves the choice there and reports its address. */
    @Test
    public void clickMovesTheChoiceAndReportsTheAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Address> addresses = new ArrayList<>();
        addresses.add(address("Li Lei"));
        addresses.add(address("Han Meimei"));
        AddressAdapter adapter = new AddressAdapter(context, addresses);
        final Address[] chosen = new Address[1];
        // Keeps the Address the adapter reports, so the test can compare it by identity with the
        // list entry.
        adapter.setOnAddressSelectListener(a -> chosen[0] = a);
        FrameLayout parent = new FrameLayout(context);

        AddressAdapter.AddressViewHolder first = bound(adapter, parent, 0);
        AddressAdapter.AddressViewHolder second = bound(adapter, parent, 1);
        assertTrue(first.itemView.isSelected());
        assertFalse(second.itemView.isSelected());
        // The name line joins the full name and the mobile number with three spaces.
        assertEquals("Li Lei   13800000000", ((TextView) first.itemView.findViewById(R.id.text_name)).getText().toString());

        // One click changes both holders: the second becomes selected and the first loses its
        // selection.
        second.itemView.performClick();

        assertSame(addresses.get(1), chosen[0]);
        assertTrue(second.itemView.isSelected());
        assertFalse(first.itemView.isSelected());
    }

    /** Left on the first card and right on the last are swallowed, so focus stays in the row. */
    @Test
    public void focusCannotLeaveTheRowSideways() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Address> addresses = new ArrayList<>();
        addresses.add(address("Li Lei"));
        addresses.add(address("Han Meimei"));
        AddressAdapter adapter = new AddressAdapter(context, addresses);
        FrameLayout parent = new FrameLayout(context);
        AddressAdapter.AddressViewHolder first = bound(adapter, parent, 0);
        AddressAdapter.AddressViewHolder last = bound(adapter, parent, 1);
        for (AddressAdapter.AddressViewHolder holder : new AddressAdapter.AddressViewHolder[]{first, last}) {
            // Gives each detached card bounds, and makes it focusable in touch mode so that
            // requestFocus can succeed even when the window is in touch mode.
            holder.itemView.layout(0, 0, 100, 50);
            holder.itemView.setFocusableInTouchMode(true);
        }
        // A no-op listener, since only the consumed key events are checked.
        adapter.setOnFocusPositionListener(position -> { });
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);

        first.itemView.requestFocus();
        // true means the event was consumed: left on the first card goes nowhere, while right on
        // it returns false and is left to normal focus search.
        assertTrue(first.itemView.dispatchKeyEvent(left));
        assertFalse(first.itemView.dispatchKeyEvent(right));
        last.itemView.requestFocus();
        // On the last card the roles swap: left passes through and right is consumed.
        assertFalse(last.itemView.dispatchKeyEvent(left));
        assertTrue(last.itemView.dispatchKeyEvent(right));
    }
}
