/*
 * Groups the three roles of the screen so that model, presenter and view refer to one another only
 * through these types.
 */
package com.yunos.tvbuyview.contract;

import com.zalriria.common.base.IModel;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.zalriria.common.bean.Address;

import java.util.List;

/**
 * Contract of the order confirmation (address) screen: the model fetches the addresses and adjusts the built
 * order, the presenter drives it, creates the order and pays, and the view shows each outcome.
 */
public interface AddressContract {

    interface IAddressModel extends IModel {
        void getAddressData(AddressModelListener listener);

        /**
         * The order is passed in as a string. The answer comes back unparsed through the same
         * listener type that the address fetch uses.
         */
        void buildOrder(String jsonData, AddressModelListener listener);
    }

    /** The raw answer of a model request. */
    interface AddressModelListener {
        void onSuccess(String result);

        void onError();
    }

    interface IAddressPresenter extends IPresenter {
        void requestAddressData();

        void adjustBuildOrder(String orderData);

        void createOrder(String postData);
    }

    interface IAddressView extends IView {
        void updateAddress(List<Address> addresses);

        void updateAddressError();

        /**
         * The view receives the built order as a raw string, not as parsed beans.
         */
        void buildOrderView(String addressData);

        void createOrderError(String errorInfo);

        void paySuccess(String orderId);

        void onPayFailure(String message);

        /**
         * The arguments come in the order payToken, bizOrderId, extra, while AlipayManager.pay
         * takes the order id first, so keep the two orders straight when passing values between
         * them.
         */
        void showAlipayDialog(String payToken, String bizOrderId, String extra);
    }
}
