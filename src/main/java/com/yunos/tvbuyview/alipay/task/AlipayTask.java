/*
 * A Runnable that reports a payment result synchronously, through its listener.
 */
package com.yunos.tvbuyview.alipay.task;

/**
 * Pays an order through the Alipay agreement. The Alipay service is not rebuilt: the payment is
 * refused and the order stays unpaid.
 */
public class AlipayTask implements Runnable {

    public interface AlipayTaskListener {
        void onPaySuccess();

        void onPayFailure(String message);
    }

    private final String bizOrderId;
    private final String payToken;
    private final AlipayTaskListener listener;

    public AlipayTask(String bizOrderId, String payToken, AlipayTaskListener listener) {
        this.bizOrderId = bizOrderId;
        this.payToken = payToken;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With a listener, run always calls onPayFailure once, with a message that names
        // bizOrderId. onPaySuccess is never called here, and a null listener makes run do nothing.
        if (listener != null) {
            listener.onPayFailure("订单" + bizOrderId + "未支付：支付宝服务不可用");
        }
    }
}
