/*
 * Static entry points that run each Alipay task at once, on the calling thread: checkAuth runs an
 * AgreementTask and pay runs an AlipayTask. Each one reports only through the listener passed in.
 */
package com.yunos.tvbuyview.alipay;

import com.yunos.tvbuyview.alipay.task.AgreementTask;
import com.yunos.tvbuyview.alipay.task.AlipayTask;

/**
 * Pays an order with Alipay. Alipay's own payment service is not part of this SDK and is not
 * rebuilt: no agreement (password-free pay) is ever found, so every order goes to the QR pay step,
 * and a payment started here is not made (the order stays unpaid).
 */
public class AlipayManager {

    public static void checkAuth(AgreementTask.AgreementTaskListener listener) {
        new AgreementTask(listener).run();
    }

    public static void pay(String bizOrderId, String payToken, AlipayTask.AlipayTaskListener listener) {
        new AlipayTask(bizOrderId, payToken, listener).run();
    }
}
