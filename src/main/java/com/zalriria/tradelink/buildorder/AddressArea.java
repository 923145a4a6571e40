/*
 * Shows the buyer's delivery address for an order and decides what a click on the address view
 * does. The constructor inflates the area layout into the container and subscribes to the
 * CheckoutController. Every later refresh comes through onResult, which takes the address
 * component from the controller's current components and passes it to showAddress. showAddress
 * picks a display case from the selected address option, the pre-sell receipt flag and the
 * controller's address list, and each case sets its own click listener on the one TVTBAddressView.
 */
package com.zalriria.tradelink.buildorder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;
import com.zalriria.android.buildorderwares.styled_a.TVTBAddressView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.activity.FullAddressActivity;
import com.yunos.tvbuyview.util.TvBuyUT;

public class AddressArea implements CheckoutController.ResultListener {
    Context context;
    ViewGroup container;
    CheckoutController controller;
    TVTBAddressView addressView;

    /**
     * The container is emptied first so the inflated layout is its only content. bindViews must
     * run after the inflate because it looks up the address view inside that container.
     */
    public AddressArea(Context context, ViewGroup container, CheckoutController controller) {
        this.context = context;
        this.container = container;
        this.controller = controller;
        this.controller.addListener(this.getClass().getSimpleName(), this);
        this.container.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.tvtao_new_order_address_area_layout, this.container);
        bindViews();
    }

    private void bindViews() {
        addressView = container.findViewById(R.id.zalriria_address_view);
        // Focus styling is registered only when the context is an Activity, because FocusAssist is
        // obtained from the Activity's window; with any other context the view gets no focus
        // drawable.
        if (context instanceof Activity) {
            FocusAssist.obtain(((Activity) context).getWindow()).register(addressView,
                    null, context.getResources().getDrawable(R.drawable.buildorderwares_focus_style_b), null);
        }
    }

    @Override
    public void onResult(CheckoutController.ResultMsg msg) {
        // Only successful confirm-order, address-list query and adjust-order results refresh the
        // view. Every other message type is ignored, and nothing is refreshed while the controller
        // has no components.
        if (msg.what == CheckoutController.MsgType.reqConfirmOrderSuccess
                || msg.what == CheckoutController.MsgType.qryAddressListSuccess
                || msg.what == CheckoutController.MsgType.reqAdjustBuildOrderSuccess) {
            if (controller.getComponents() != null) {
                AddressComponent addressComponent = TradeComponentUtils.getAddressComponent(controller.getComponents());
                showAddress(addressComponent);
            }
        }
    }

    private void showAddress(final AddressComponent addressComponent) {
        if (addressComponent != null) {
            // The option shown is the one whose id matches the component's selected id; when none
            // matches, the no-address text is shown and the view is made unfocusable.
            AddressOption addressOption = addressComponent.getOptionById(addressComponent.getSelectedId());
            if (addressOption != null) {
                // Address parts are joined with single spaces in province, city, area, town,
                // detail order; the second line is full name followed by mobile number.
                String area = addressOption.getProvinceName() + " " + addressOption.getCityName() + " " +
                        addressOption.getAreaName() + " " + addressOption.getTownName() + " " + addressOption.getAddressDetail();
                String info = addressOption.getFullName() + " " + addressOption.getMobile();
                if (controller.hasPreSellReceipt()) {
                    addressView.showNormalAndPreSellAddressDesc(addressOption.getAgencyReceiveDesc());
                }
                addressView.showAddress(info, area);
                addressView.setFocusable(true);
                addressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TvBuyUT.utAddressChangeClick();

                        TvBuyUT.utAddressChangeExpose();

                        // Each click builds a new dialog bound to the controller's current address
                        // list and to the component captured when this listener was set.
                        AddressDialog dialog = new AddressDialog(context, R.style.ui3wares_RoundCornerDialog);
                        dialog.bindData(controller.getAddressList(), addressComponent);
                        dialog.show();
                    }
                });
            } else {
                addressView.showNoAddress("没有随订单地址");
                addressView.setFocusable(false);
            }
        } else {
            // Without an address component, a pre-sell receipt takes priority: the view shows
            // fixed text and a click only opens a button-less message dialog.
            if (controller.hasPreSellReceipt()) {
                addressView.showNoAddress("预售收货地址（付定金时已选，不可修改）");
                addressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setType(CustomDialog.Type.no_btn);
                        builder.setOneLineResultMessage("地址详见商品信息区");
                        builder.create().show();
                    }
                });
            } else {
                addressView.showNoAddress(controller.getReceiveHint());
                // A null or empty address list sends a click to the address editor, and only when
                // the context is a FullAddressActivity. With a non-empty list a click just shows a
                // message dialog.
                if (controller.getAddressList() == null || controller.getAddressList().isEmpty() == true) {
                    addressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FullAddressActivity) {
                                CheckoutDialogs.openAddressEdit((FullAddressActivity) context);
                            }
                        }
                    });
                } else {
                    addressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setType(CustomDialog.Type.no_btn);
                            builder.setOneLineResultMessage("该商品不需要收货地址");
                            builder.create().show();
                        }
                    });
                }
            }
        }
        // postInvalidate requests a redraw once whichever branch ran has updated the view.
        addressView.postInvalidate();
    }
}
