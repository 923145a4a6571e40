/*
 * Bridges the trade engine's linkage callbacks to the order page. The engine calls
 * respondToLinkage when a component changes. For a change that must go to the server, this builds
 * the zipped async request data for the triggering component and hands it to the presenter's
 * adjustBuildOrder.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;

import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.yunos.tvbuyview.contract.AddressContract;
import com.zalriria.common.util.TvBuyLog;

import java.lang.ref.WeakReference;

/**
 * The overlay order page's side of the trade engine: a component change that needs the server
 * (a REQUEST) goes to the address presenter as an adjust call; nothing happens once the page's
 * context is gone.
 */
public class BuildOrderLinkageDelegate implements LinkageDelegate {
    /**
     * Held weakly so this delegate does not keep the page's context alive; once the reference is
     * cleared, every callback does nothing.
     */
    private final WeakReference<Context> contextRef;
    private final BuyEngine engine;
    private final AddressContract.IAddressPresenter presenter;

    public BuildOrderLinkageDelegate(WeakReference<Context> contextRef, BuyEngine engine,
                                     AddressContract.IAddressPresenter presenter) {
        this.contextRef = contextRef;
        this.engine = engine;
        this.presenter = presenter;
    }

    @Override
    public void respondToLinkage(LinkageNotification notification) {
        // Only REQUEST actions need a server round trip; every other linkage action is left alone.
        if (contextRef.get() == null || notification.getLinkageAction() != LinkageAction.REQUEST) {
            return;
        }
        TvBuyLog.i("BuildOrderLinkageDelegate", "respondToLinkage " + notification.getTrigger());
        // The trigger is the changed component; the engine packs the order data for that change,
        // and the presenter sends it.
        presenter.adjustBuildOrder(engine.generateAsyncRequestDataWithZip(notification.getTrigger()));
    }
}
