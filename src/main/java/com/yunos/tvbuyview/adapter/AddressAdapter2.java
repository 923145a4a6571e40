/*
 * Shows a list of Address objects as address item views, each with the full name, a
 * province/city/area line, the address detail and the mobile number. The constructor records the
 * list size once and preselects the first address whose status is 1. getView inflates or reuses an
 * AddressView, keeps its four text views on that view's fields, then fills them from the address
 * at that position.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalriria.common.bean.Address;
import com.yunos.tv.app.widget.AbsGallery;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.widget.AddressView;

import java.util.List;

public class AddressAdapter2 extends BaseAdapter {
	private Context context;
	private List<Address> addresses;
	private boolean ready = false;
	private String text;
	private int count = 0;

	public AddressAdapter2(Context ctx, List<Address> address) {
		context = ctx;
		addresses = address;
		// getCount returns this stored size, so later additions to or removals from the list are
		// not reflected.
		count = addresses.size();
		// Preselect the first address whose status is 1
		for (int i = 0; i < count; i++) {
			if (address.get(i).getStatus() == 1) {
				setSelectedPosition(i);
				break;
			}
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getCount() {
		return count;

	}

	@Override
	public Object getItem(int position) {
		return getAddress(position);
	}
	/**
	 * Stays -1 when no address has status 1.
	 */
	private int selectedPosition = -1;
	public Address getAddress(int position) {
		return addresses.get(position);
	}

	public void setSelectedPosition(Integer position) {
		selectedPosition = position;
	}

	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressView lAddressView;
		View lView = null;
		// A new view gets its text views looked up once and kept on its fields, so a recycled view
		// skips those lookups.
		if (convertView == null) {
			lAddressView = (AddressView) LayoutInflater.from(context).inflate(
					R.layout.item_vertical_address, null);
			lAddressView.nameText = (TextView) lAddressView.findViewById(R.id.name);
			lAddressView.districtText = (TextView) lAddressView
					.findViewById(R.id.district);
			lAddressView.addressText = (TextView) lAddressView
					.findViewById(R.id.address);
			lAddressView.phoneText = (TextView) lAddressView.findViewById(R.id.phone);
			lView = lAddressView;
		} else {
			lAddressView = (AddressView) convertView;
			lView = convertView;
		}

		Address address = getAddress(position);
		lAddressView.nameText.setText(address.getFullName());
		// A province "A", a null city and an area "C" give "A    C", because strNull turns the
		// missing city into an empty string between the two separators.
		lAddressView.districtText.setText(String.format("%s  %s  %s",
				strNull(address.getProvince()), strNull(address.getCity()),
				strNull(address.getArea())));
		lAddressView.addressText.setText(address.getAddressDetail());
		lAddressView.phoneText.setText(address.getMobile());
		lView.setLayoutParams(new AbsGallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return lView;

	}

	private String strNull(String s) {

		return s != null ? s : "";
	}

}
