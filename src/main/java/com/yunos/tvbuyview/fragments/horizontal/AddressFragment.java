/*
 * Shows the horizontal order-confirmation step: a price summary beside a sideways list of delivery
 * addresses and a pay button. newInstance stores the callback and context. onCreateView builds the
 * views with the pay button disabled, and the order data then arrives through updateOrderView and
 * updateAddress, each of which re-enables the button. updateAddress puts the chosen address first
 * and rebuilds the list through refreshAddressList. The list's adapter reports picks to
 * onAddressSelected, and the button's click runs submitOrder. Both paths read the inherited
 * orderBuilder, so it must be set before they run.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.Address;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.AddressAdapter;
import com.yunos.tvbuyview.fragments.BuildOrderFragment;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单->地址选择界面
 */
public class AddressFragment extends BuildOrderFragment {

	private final String TAG2 = AddressFragment.class.getName();

	private RecyclerView recyclerView;
	public LinearLayoutManager layoutManager = null;
	private Button submitButton = null;
	private View rootView;
	private BorderView borderView = null;
	private AddressAdapter addressAdapter;
	private ImageView moreIcon;
	/**
	 * Starts empty rather than null, so refreshAddressList can run before any address data
	 * arrives; updateAddress replaces it with the caller's list itself, not a copy.
	 */
	private List<Address> addresses = new ArrayList<Address>();

	private TextView nameView; // 商品名称
	private TextView priceView;//商品单价或付定金
	private TextView balanceView;//余额付款
	private TextView fareView;//运费
	private TextView promotionView;//不等于0，显示活动优惠差价
	private TextView faxView;//税费
	private TextView totalView;
	private LinearLayout backgroundLayout;
	
	/**
	 * mContext is used without a null check in onCreateView, so instances must be created through
	 * this factory.
	 */
	public static AddressFragment newInstance(Context context,
			BuyActionCallback buyAction) {
		AddressFragment defaultFragment = new AddressFragment();
		defaultFragment.mAction = buyAction;
		defaultFragment.mContext = context;
		return defaultFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.layout_horizontal_address,
				container, false);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		submitButton = (Button) rootView.findViewById(R.id.btn_pay_id);
		moreIcon = (ImageView) rootView.findViewById(R.id.iv_address_more);
		
		// A non-zero float-layer background from the callback replaces the layout's own: it is
		// applied to the outer layout, and the two default background views are hidden when
		// present.
		if ((mAction != null) && (mAction.getFloatLayerBackground() != 0)){
			this.backgroundLayout = (LinearLayout) rootView.findViewById(R.id.ll_address_bg);
			this.backgroundLayout.setBackgroundResource(mAction.getFloatLayerBackground());
			
			View bgOne = rootView.findViewById(R.id.v_bg_one);
			if (bgOne != null){
				bgOne.setVisibility(View.GONE);
			}
			View bgTwo = rootView.findViewById(R.id.v_bg_two);
			if (bgTwo != null){
				bgTwo.setVisibility(View.GONE);
			}
		}
		
		// 地址加载完成前禁用提交按钮
		submitButton.setEnabled(false);

		totalView = (TextView) rootView
				.findViewById(R.id.txt_total_amount);
		nameView = (TextView) rootView.findViewById(R.id.item_name);
		priceView = (TextView) rootView.findViewById(R.id.item_price);
		balanceView = (TextView) rootView
				.findViewById(R.id.item_balance);
		fareView = (TextView) rootView.findViewById(R.id.item_fare);
		promotionView = (TextView) rootView
				.findViewById(R.id.item_promotion);
		faxView = (TextView) rootView.findViewById(R.id.item_fax);

		// The dp_4 dimension becomes the gap between address cards.
		int spaceHorizontal = mContext.getResources().getDimensionPixelSize(
				R.dimen.dp_4);

		layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(spaceHorizontal));

		// The frame drawn around the focused address is built from three dimensions and hooked to
		// the list through attachTo; destroyView releases it.
		borderView = new BorderView(mContext, mContext.getResources()
				.getDimensionPixelOffset(R.dimen.dp_481), mContext
				.getResources().getDimensionPixelOffset(R.dimen.dp_182), mContext
				.getResources().getDimensionPixelOffset(R.dimen.dp_20),
				rootView);

		borderView.setFocusDrawable(R.drawable.tvtao_address_select_bg_focus);

		borderView.attachTo(recyclerView);

		return loadViewWithAnimation(rootView);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 地址获取失败,显示重定向对话框
	 */
	@Override
	public void updateAddressError() {
		mAction.showReDirectDialog();
	}
	
	@Override
	public void destroyView() {
		// Releases the frame created in onCreateView; that method must have run first, because
		// borderView is not checked for null.
		borderView.release();
	}

	/**
	 * 填充中间订单信息的数据 单价 , 数量 , 总价, 邮费等.
	 */
	@Override
	public void updateOrderView() {

		orderBuilder.fillGoodsInfoComponents();

		nameView.setText(getTitleText());

		// 邮费
		String fareText = getDeliveryText();
		// An empty delivery text hides the fare row instead of showing a blank line.
		if (fareText.length() > 0){
			setColoredText(fareView, fareText, "#ff5500");
			fareView.setVisibility(View.VISIBLE);
		
		}else{
			fareView.setVisibility(View.GONE);
		}
		
		// 价格
		String priceText = getDiscountText();
		// For presale items the price row shows the deposit from getPayPriceText, the balance row
		// shows the discount text and the button reads 付定金. Otherwise the price row shows the
		// normal price, the discount text goes to the promotion row only when it is non-empty, and
		// the balance row is hidden.
		if (DetailModleType.PRESALE == dataCenter.getDetailModleType()) {
			setColoredText(priceView, getPayPriceText(), "#ff5500");
			setColoredText(balanceView, priceText, "#ff5500");
			balanceView.setVisibility(View.VISIBLE);
			
			submitButton.setText("付定金");
		}else{
			setColoredText(priceView, getPriceText(), "#ff5500");
			
			// 优惠
			if(priceText.length() > 0){
				setColoredText(promotionView, getDiscountText(), "#00cc33");
				promotionView.setVisibility(View.VISIBLE);
				
			}else{
				promotionView.setVisibility(View.GONE);
			}
			
			balanceView.setVisibility(View.GONE);
			submitButton.setText("付款");
		}

		String faxText = getTaxText();

		// 没有税费时使用较高的行高
		if (faxText.length() == 0){
			int height = mAction.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32);
			nameView.setHeight(height);
			balanceView.setHeight(height);
			fareView.setHeight(height);
			priceView.setHeight(height);
			promotionView.setHeight(height);
		
		}else {
			int height = mAction.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_28);
			nameView.setHeight(height);
			balanceView.setHeight(height);
			fareView.setHeight(height);
			priceView.setHeight(height);
			promotionView.setHeight(height);
			faxView.setHeight(height);
			setColoredText(faxView, faxText, "#ff5500");
		}

		// 合计
		String totalPriceText = getTotalPriceText();
		// When the total is empty, the total label keeps its previous text.
		if(!TextUtils.isEmpty(totalPriceText)){
			final String TOTAL = "合计: ";
			String totalMsg = TOTAL + totalPriceText;
			setColoredText(totalView, totalMsg, "#ff5500");
		}
		// Ends the disabled state set in onCreateView, so paying becomes possible once the summary
		// is filled.
		submitButton.setEnabled(true);
		recyclerView.setEnabled(true);
	}

	@Override
	public void updateAddress(List<Address> addressList) {

		// A null list keeps the previous addresses, so the list is still rebuilt from the old
		// data.
		if (addressList != null) {
			addresses = addressList;
		}

		// 如果选中了地址则将地址移动到列表首位，并跳转焦点
		String selectedAddressId = orderBuilder.getComponentSelectedAddress();
		if (!TextUtils.isEmpty(selectedAddressId)) {
			for (int i = 0; i < addresses.size(); i++) {
				Address address = addresses.get(i);
				if (address != null) {
					if (selectedAddressId.equals(address.getDeliverId())) {
						addresses.remove(i);
						addresses.add(0, address);
						break;
					}
				}
			}
		}

		refreshAddressList();
	}

	// 刷新地址列表
	public void refreshAddressList() {

		// The button is enabled here even when there are no addresses.
		submitButton.setEnabled(true);
		// 屏蔽左右按键
		submitButton.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
			}
		});
		if (addresses.size() > 0) {
			// When the button holds focus, it is made unfocusable so focus moves into the new
			// address list; onAddressSelected makes it focusable again when the current address is
			// picked.
			if (submitButton != null && submitButton.hasFocus()) {
				submitButton.clearFocus();
				submitButton.setFocusable(false);
				submitButton.setSelected(false);
			}

			// A new adapter is built on every refresh rather than updating the old one.
			addressAdapter = new AddressAdapter(mContext, addresses);

			addressAdapter
					.setOnFocusPositionListener(new AddressAdapter.OnFocusPositionListener() {

						@Override
						public void onPositionFocused(int position) {
							// The more arrow hides on the last address and is shown elsewhere only
							// when there are more than two addresses. With three addresses,
							// focusing index 0 or 1 shows it and index 2 hides it; with two, this
							// listener never makes it visible.
							if (position == addresses.size() - 1) {
								moreIcon.setVisibility(View.INVISIBLE);
							} else {
								if (addresses.size() > 2) {
									moreIcon.setVisibility(View.VISIBLE);
								}
							}
						}
					});
			addressAdapter
					.setOnAddressSelectListener(new AddressAdapter.OnAddressSelectListener() {

						@Override
						public void onAddressSelected(Address address) {
							AddressFragment.this.onAddressSelected(address);
						}
					});
			recyclerView.setAdapter(addressAdapter);
			recyclerView.setVisibility(View.VISIBLE);
			
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitOrder();
				}
			});
			// Posted so the layout pass has placed the items before the first fully visible one is
			// looked up and focused; if nothing is fully visible, the lookup yields no view and
			// focus is left alone. The button's parent row is revealed in the same step.
			recyclerView.post(new Runnable() {

				@Override
				public void run() {
					//加载到了数据,重新设置焦点
					int position = layoutManager.findFirstCompletelyVisibleItemPosition();
					if(layoutManager.findViewByPosition(position)!=null) {
						layoutManager.findViewByPosition(position).requestFocus();
					}
					((RelativeLayout) submitButton.getParent())
							.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// With no addresses, the list is hidden but keeps its space, and it cannot take focus.
			recyclerView.setFocusable(false);
			recyclerView.setVisibility(View.INVISIBLE);

		}
	}

	private void submitOrder() {

		TvBuyUT.utAddressSubmitOrderClick();
		// submitOrderOk in the builder decides the outcome. When it is set, focus leaves the
		// button, every attached address card is made unfocusable after the next layout, and the
		// zipped submit data with the total price goes to the final pay screen. Otherwise a
		// message says the address cannot be used for ordering.
		if (orderBuilder.submitOrderOk) {
			submitButton.clearFocus();
			recyclerView.post(new Runnable() {

				@Override
				public void run() {
					int count = recyclerView.getChildCount();
					for (int i = 0; i < count; i++) {
						View view = recyclerView.getChildAt(i);
						view.setFocusable(false);
					}
				}
			});
			mAction.showFinalPay(buyEngine.generateFinalSubmitDataWithZip(),
					orderBuilder.mGoodsDisplayInfo.getTotalPrice(), "", "");
		} else {
			mAction.showMessage(0, "该地址不支持下单");
		}
	}

	private void onAddressSelected(Address address) {
		// Picking the address that is already selected only makes the pay button focusable again;
		// a different address is written to the builder's address component as its selected id.
		String currentSelectedAddressId = orderBuilder
				.getComponentSelectedAddress();
		String newSelectedAddressId = address.getDeliverId();
		if ((orderBuilder == null)
				|| newSelectedAddressId.equals(currentSelectedAddressId)) {
			submitButton.setFocusable(true);
			return;
		}

		if (orderBuilder != null && orderBuilder.mAddressComponent != null) {

			orderBuilder.mAddressComponent.setSelectedId(newSelectedAddressId);
		}
	}

	@Override
	protected boolean isTitleTruncated() {
		return true;
	}

	@Override
	public void showAlipayDialog(String errorCode, String errorMessage,
			String errorExtraInfo) {
		// 横版不处理该事件
	}

	@Override
	public void paySuccess(String orderId) {
		// 横版不处理该事件
	}

	@Override
	public void createOrderError(String alipayState) {
	}

	@Override
	public void onPayFailure(String alipayState) {
	}
}
