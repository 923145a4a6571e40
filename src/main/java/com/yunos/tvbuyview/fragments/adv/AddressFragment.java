/*
 * Shows the order summary for the address step and the delivery-address picker. onCreateView
 * builds and sizes the layout. updateOrderView fills the price, discount, delivery, tax and
 * quantity labels from the inherited orderBuilder. updateAddress fills a gallery of addresses,
 * with the chosen one moved to the front. Moving to a gallery item only posts a delayed handler
 * message, and handleMessage commits that address to the order if the gallery is still on it.
 * Clicking the buy button either hands the final submit data and total to the payment step through
 * mAction, or asks mAction to show the redirect dialog. onCreateView reads mAction and mContext,
 * which newInstance sets.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.bean.Address;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.AddressAdapter2;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.fragments.BuildOrderFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.FocusGallery;
import com.yunos.tvbuyview.widget.FocusLayout;
import com.yunos.tvbuyview.widget.RoundRectDrawListener;

import java.util.List;

/**
 * 下单页面的地址选择布局中显示fragment
 */
public class AddressFragment extends BuildOrderFragment implements Handler.Callback {

    private static final String LOG_TAG = "b";

    /**
     * Message code for the delayed address commit; each new selection removes any pending one, so
     * at most one is waiting at a time.
     */
    private final int MSG_FOCUS_CHANGED = 0x10010;

    /**
     * Stays null until updateAddress receives a non-empty list; the focus listener checks for that
     * before changing the toggle icon.
     */
    private AddressAdapter2 addressAdapter;

    private RoundRectDrawListener selector;

    private FocusPositionManager focusManager;

    private ImageView itemIcon;// 商品图标
    private LinearLayout addressTopLayout, labelContainer, addressContainer;

    private TextView orderPriceLabel, itemPriceLabel, numberLabel, deliveryLabel, discountLabel;// 合计，商品价格，数量，快递，优惠

    private AutoSplitTextView itemTitle;

    private View taobaoLogoView; // 淘宝图标

    private TextView taxLabel;

    private TextView payLabel;

    private TextView balanceLabel;

    private FocusLayout buyButtonLayout;

    private ImageView addressToggle;// 地址切换图标

    private FocusGallery addressGallery;

    /**
     * Panel around the address gallery; in this class only an empty address list hides it, and the
     * buy-button click needs it visible before it submits.
     */
    private FrameLayout addressWrapper;

    /**
     * Built in onCreateView with this fragment as its callback, so delayed messages arrive in
     * handleMessage.
     */
    private Handler handler;

    public AddressFragment() {

    }

    /**
     * 每次显示自己的fragment时，都调用这个，来对一些参数进行赋值
     *
     * @param context 上下文
     * @param action  回调
     * @return
     */
    public static AddressFragment newInstance(Context context, FragmentAction action) {
        // Sets the inherited callback and context directly on the new instance instead of passing
        // them through arguments.
        AddressFragment instance = new AddressFragment();
        instance.mAction = action;
        instance.mContext = context;
        return instance;
    }

    /**
     * 按钮点击事件
     */
    FocusLayout.OnFocusDropListener focusDropListener = new FocusLayout.OnFocusDropListener() {

        @Override
        public void onDeepFocusCleared(FocusLayout focusLayout, View... relatedView) {
        }

        @Override
        public void onDeepFocus(FocusLayout focusLayout, View focusedView, View... relatedView) {
        }

        @Override
        public void onDeepClick(FocusLayout focusLayout, View view, View... relatedView) {
            // 判断地址选择布局options合法性

            TvBuyUT.utAddressSubmitOrderClick();

            // Submission goes ahead only when the order builder reports a valid order and
            // updateAddress has not hidden the address panel; any other case falls through to the
            // redirect dialog.
            if (orderBuilder.submitOrderOk && addressWrapper.getVisibility() == View.VISIBLE) {

                // The final submit data and the display total go to the payment step, with empty
                // strings for the last two arguments.
                mAction.showFinalPay(buyEngine.generateFinalSubmitDataWithZip(),
                        orderBuilder.mGoodsDisplayInfo.getTotalPrice(), "", "");
            } else {
                // 无法提交订单，提示重新购买
                mAction.showReDirectDialog();
            }
        }
    };

    @Override
    public void onPayFailure(String resultStatus) {

    }

    @Override
    public void showAlipayDialog(String message, String title, String reedirectUrl) {

    }

    @Override
    public void paySuccess(String order) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container; the view is returned later through
        // loadViewWithAnimation.
        View foregroundview = inflater.inflate(R.layout.layout_vertical_address, container, false);
        this.taobaoLogoView = foregroundview.findViewById(R.id.view_taobao);
        // 消息
        handler = new Handler(this);
        // 焦点管理
        focusManager = (FocusPositionManager) foregroundview.findViewById(R.id.focusmanage);
        selector = new RoundRectDrawListener(Color.WHITE, mContext.getResources().getDimensionPixelSize(R.dimen.dp_2),
                0, 5);
        focusManager.setSelector(this.selector);
        // 焦点button
        buyButtonLayout = (FocusLayout) foregroundview.findViewById(R.id.ll_buy_button);
        payLabel = (TextView) foregroundview.findViewById(R.id.tv_pay);
        buyButtonLayout.setOnFocusDropListener(focusDropListener);
        // 定义地址选择面板
        addressWrapper = (FrameLayout) foregroundview.findViewById(R.id.addressWrapper);
        // 定义地址显示gallery
        addressGallery = (FocusGallery) foregroundview.findViewById(R.id.address_gallery);
        // Ten frames per fling by default; in reduced-experience mode the count drops to five and
        // each step is capped at 200.
        addressGallery.setCanDraw(false);
        addressGallery.setFlingScrollFrameCount(10);
        // 低端设备性能优化
        if (CommonConstans.getReduceExperience()) {
            addressGallery.setFlingScrollMaxStep(200.0f);
            addressGallery.setFlingScrollFrameCount(5);
        }
        // 切换按钮
        addressToggle = (ImageView) foregroundview.findViewById(R.id.address_toggle);
        // 标题
        itemTitle = (AutoSplitTextView) foregroundview.findViewById(R.id.text_item_title);
        // 商品主价
        itemPriceLabel = (TextView) foregroundview.findViewById(R.id.label_itemprice);
        // 数量
        numberLabel = (TextView) foregroundview.findViewById(R.id.label_number);
        // 快递
        deliveryLabel = (TextView) foregroundview.findViewById(R.id.label_delivery);
        // 优惠信息
        discountLabel = (TextView) foregroundview.findViewById(R.id.label_discount);
        // 合计
        orderPriceLabel = (TextView) foregroundview.findViewById(R.id.label_orderprice);
        // 商品图标
        itemIcon = (ImageView) foregroundview.findViewById(R.id.img_item_icon);
        // 税款
        taxLabel = (TextView) foregroundview.findViewById(R.id.label_tax);
        // 定金
        balanceLabel = (TextView) foregroundview.findViewById(R.id.label_balance);

        addressTopLayout = ((LinearLayout) foregroundview.findViewById(R.id.ll_address_top));
        labelContainer = ((LinearLayout) foregroundview.findViewById(R.id.labelContainer));
        addressContainer = ((LinearLayout) foregroundview.findViewById(R.id.ll_address_content));

        ViewGroup.LayoutParams focusLayoutLP = focusManager.getLayoutParams();
        focusLayoutLP.width = mAction.getDisplayPixel();
        FrameLayout.LayoutParams orderLayoutLP = (FrameLayout.LayoutParams) addressTopLayout.getLayoutParams();
        float widthRatio = 0.04f;
        // The side padding is 4% of the display width. For example, a 1000 px display gives
        // widthPadding 40, and if dp_4 is 4 px, the gallery and buy button use 36 px margins and
        // the gallery is 1000 - 72 = 928 px wide.
        int widthPadding = (int) (mAction.getDisplayPixel() * widthRatio);
        int labelPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        orderLayoutLP.leftMargin = widthPadding;
        orderLayoutLP.rightMargin = widthPadding;
        FrameLayout.LayoutParams labelLP = (FrameLayout.LayoutParams) labelContainer.getLayoutParams();
        labelLP.leftMargin = widthPadding;
        labelLP.rightMargin = widthPadding;

        FrameLayout.LayoutParams addressContetLp = (FrameLayout.LayoutParams) addressContainer.getLayoutParams();
        addressContetLp.leftMargin = widthPadding;

        FrameLayout.LayoutParams galleryLP = (FrameLayout.LayoutParams) addressGallery.getLayoutParams();
        galleryLP.leftMargin = widthPadding - labelPadding;
        // The gallery width is the full focus width minus the reduced margin on both sides, so
        // gallery items reach labelPadding further out than the text rows.
        galleryLP.width = focusLayoutLP.width - 2 * (widthPadding - labelPadding);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buyButtonLayout.getLayoutParams();
        layoutParams.leftMargin = widthPadding - labelPadding;
        layoutParams.rightMargin = widthPadding - labelPadding;

        // Replaces the logo's XML layout params with a fixed dp_200 by dp_40 box that lines up
        // with the left text padding.
        FrameLayout.LayoutParams taobaoLogoLayoutParams = new FrameLayout.LayoutParams(
                (int) mContext.getResources().getDimension(R.dimen.dp_200), (int) mContext.getResources()
                .getDimension(R.dimen.dp_40));
        taobaoLogoLayoutParams.leftMargin = widthPadding;
        taobaoLogoView.setLayoutParams(taobaoLogoLayoutParams);

        // logoUrl stays null when the type is neither "zalriria" nor "tvsearch".
        String logoUrl = null;
        // The static analytics type string picks which configured logo URL gets loaded.
        if (UTAnalyUtils.Type.equals("zalriria")) {
            logoUrl = CommonConstans.buyVLogo;
        } else if (UTAnalyUtils.Type.equals("tvsearch")) {
            logoUrl = CommonConstans.searchVLogo;
        }
        this.loadLogoImage(taobaoLogoView, logoUrl);

        // 绑定地址选中事件，获取聚焦的item，当其被聚焦超过500毫秒时，选中它
        addressGallery.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(View parent, int position, boolean requestFocus, View child) {
                // Clearing the pending message first means fast scrolling commits only the last
                // item. For example, moving 0, 1, 2 within 500 ms commits only position 2.
                handler.removeMessages(MSG_FOCUS_CHANGED);
                if (requestFocus) {
                    Message msg = handler.obtainMessage(MSG_FOCUS_CHANGED);
                    msg.arg1 = position;
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        });
        // 绑定焦点变化时的切换图标
        addressGallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Before any addresses are loaded, the toggle icon is left as it is.
                if (addressAdapter == null) {
                    return;
                }
                addressToggle.setImageResource(hasFocus ? R.drawable.tvtao_v_address_toggle_focus
                                                : R.drawable.tvtao_v_address_toggle);
            }
        });
        // 绑定地址点击事件
        addressGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are only logged; the address is chosen through the timed selection path
                // instead.
                TvBuyLog.d("test", "clicked position:" + position);
            }
        });

        // The focus manager takes focus first, then the buy button gets it, so the page opens on
        // the button.
        focusManager.requestFocus();
        focusManager.requestFocus(buyButtonLayout, View.FOCUS_DOWN);

        return loadViewWithAnimation(foregroundview);
    }

    @Override
    protected boolean isTitleTruncated() {
        return false;// 地址页面标题全显示
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 加载商品图标
        TvBuyLog.d(LOG_TAG, "pic : " + orderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg");
        ImageLoaderManager.getImageLoaderManager(mContext).displayImage(
                orderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg", itemIcon);
        // Each resume moves focus back to the buy button, even if it was on the address gallery.
        buyButtonLayout.requestFocus();

    }

    /**
     * 更新地址的显示，已选中的地址排在首位
     *
     * @param deliveryAddrList 送货地址列表
     */
    @Override
    public void updateAddress(List<Address> deliveryAddrList) {
        // The caller's list is reordered in place. For example, [A, B, C] with B's id selected
        // becomes [B, A, C]. If no id is selected, A's id is used and the order stays the same. A
        // selected id that matches no entry also leaves the order unchanged.
        String selectedId = orderBuilder.getComponentSelectedAddress();
        if (deliveryAddrList != null && deliveryAddrList.size() > 0) {
            if (!TextUtils.isEmpty(selectedId)) {
                String id = null;
                int size = deliveryAddrList.size();
                for (int i = 0; i < size; i++) {
                    Address addr = deliveryAddrList.get(i);
                    if (addr != null) {
                        id = addr.getDeliverId();
                        if (selectedId.equals(id)) {
                            deliveryAddrList.remove(i);
                            deliveryAddrList.add(0, addr);
                            break;
                        }
                    }
                }
            } else {
                selectedId = deliveryAddrList.get(0).getDeliverId();
            }
            this.addressAdapter = new AddressAdapter2(mContext, deliveryAddrList);
            this.addressAdapter.setText(selectedId);
            this.addressGallery.setAdapter(addressAdapter);
            // Position 0 is the chosen address after the reordering above, so the gallery opens on
            // it.
            this.addressGallery.setSelection(0);
        } else {
            // A null or empty list hides the panel and disables the gallery; the hidden panel then
            // blocks submission on the buy-button click.
            addressWrapper.setVisibility(View.GONE);
            addressContainer.setVisibility(View.GONE);
            addressGallery.setEnabled(false);
        }
    }

    @Override
    public void updateAddressError() {
        mAction.showReDirectDialog();
    }

    /**
     * Returns an empty string when there is no display info or no quantity, so the label then
     * reads with no number between the prefix and the unit.
     */
    private String getGoodsQuantity() {
        TVBuyGoodsDisplayInfo displayInfo = orderBuilder.mGoodsDisplayInfo;
        if (displayInfo == null || TextUtils.isEmpty(displayInfo.getQuantity())) {
            return "";
        }
        return displayInfo.getQuantity();
    }

    @Override
    public void updateOrderView() {
        // Runs before the text getters below read the goods data.
        orderBuilder.fillGoodsInfoComponents();
        this.itemTitle.setText(getTitleText());
        String discountText = getDiscountText();
        String balanceText = getPayPriceText();

        // For presale, the price label shows the pay-price text, the balance label shows the
        // discount text, the discount label is hidden and the button reads as a deposit payment.
        // Otherwise the price text is shown, the discount label appears only when its text is
        // non-empty, and the balance label is hidden.
        if (DetailModleType.PRESALE == this.dataCenter.getDetailModleType()) {// 预售
            this.setColoredText(this.itemPriceLabel, balanceText, "#ff5500");
            this.setColoredText(this.balanceLabel, discountText, "#ff5500");
            this.balanceLabel.setVisibility(View.VISIBLE);
            this.discountLabel.setVisibility(View.GONE);
            this.payLabel.setText("付定金");
        } else {
            this.setColoredText(this.itemPriceLabel, getPriceText(), "#ff5500");
            if (discountText.length() > 0) {
                this.setColoredText(this.discountLabel, getDiscountText(), "#00cc33");
                this.discountLabel.setVisibility(View.VISIBLE);
            } else {
                this.discountLabel.setVisibility(View.GONE);
            }

            this.balanceLabel.setVisibility(View.GONE);
            this.payLabel.setText("付款");
        }

        // The delivery and tax labels are shown only when their text is non-empty, and otherwise
        // hidden.
        String deliveryFee = getDeliveryText();
        if (deliveryFee.length() > 0) {
            this.setColoredText(this.deliveryLabel, deliveryFee, "#ff5500");
            this.deliveryLabel.setVisibility(View.VISIBLE);
        } else {
            this.deliveryLabel.setVisibility(View.GONE);
        }

        String taxString = getTaxText();
        if (!TextUtils.isEmpty(taxString)) {

            this.setColoredText(this.taxLabel, taxString, "#ff5500");
            this.taxLabel.setVisibility(View.VISIBLE);
        } else {
            this.taxLabel.setVisibility(View.GONE);
        }

        String quantityStr = "数量: " + getGoodsQuantity() + "件";
        this.numberLabel.setText(quantityStr);

        // The total label is hidden when the total text is empty.
        if (!TextUtils.isEmpty(getTotalPriceText())) {
            this.orderPriceLabel.setText(getTotalPriceText());
        } else {
            this.orderPriceLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOCUS_CHANGED:
                int newPosition = msg.arg1;
                // The address is committed only if the gallery is still on the posted position 500
                // ms later and that position is non-negative. The id is written to the address
                // component when one exists, and is always passed to the adapter as the marked
                // address.
                if (newPosition == addressGallery.getSelectedItemPosition() && newPosition >= 0) {
                    Address address = addressAdapter.getAddress(newPosition);
                    if (this.orderBuilder != null && this.orderBuilder.mAddressComponent != null) {
                        this.orderBuilder.mAddressComponent.setSelectedId(address.getDeliverId());
                    }
                    this.addressAdapter.setText(address.getDeliverId());
                }
                break;
            default:
                // Returning false for other message codes leaves them to the handler's normal
                // handling; true marks the commit message as handled.
                return false;
        }
        return true;
    }

    @Override
    public void createOrderError(String errorInfo) {

    }

}
