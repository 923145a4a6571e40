/*
 * A row holder fills its recycled views from one component, and is passed the checkout controller
 * and the row's adapter position.
 */
package com.zalriria.tradelink.buildorder.holder;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.zalriria.tradelink.buildorder.CheckoutController;

/**
 * Implemented by the list's row holders; bind refills a recycled row for one component, and pos is
 * its adapter position.
 */
public interface ComponentBinder {
    void
    bind(Component data, CheckoutController controller, int pos);
}
