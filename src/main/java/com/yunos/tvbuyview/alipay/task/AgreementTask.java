/*
 * A Runnable that answers an agreement check synchronously, through its listener.
 */
package com.yunos.tvbuyview.alipay.task;

/**
 * Asks whether the user has an Alipay agreement for paying without a scan. The Alipay service is
 * not rebuilt: the answer is always "no agreement", so the caller shows the scan-to-pay step.
 */
public class AgreementTask implements Runnable {

    public interface AgreementTaskListener {
        /** onAlipauth: the user must authorize (scan) first; payToken and extra then stay null. */
        void checkAuthCallback(boolean onAlipauth, String payToken, String extra);
    }

    private final AgreementTaskListener listener;

    public AgreementTask(AgreementTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // With a null listener, run does nothing. Otherwise the callback fires once per run, on
        // the thread that called run, always with onAlipauth true.
        if (listener != null) {
            listener.checkAuthCallback(true, null, null);
        }
    }
}
