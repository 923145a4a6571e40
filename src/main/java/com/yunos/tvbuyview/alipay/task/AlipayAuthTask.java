package com.yunos.tvbuyview.alipay.task;

import android.os.AsyncTask;

/**
 * Binds the user's Alipay account for paying on the TV: step 0 brings the text of the QR code to
 * scan, step 1 says that the scan authorized the payment. The Alipay service is not rebuilt: step 0
 * fails (status -1), so no code is shown and nothing is authorized.
 */
public class AlipayAuthTask extends AsyncTask<Void, AlipayAuthTask.AlipayAuthTaskResult, Void> {

    public interface AlipayAuthTaskListener {
        void onReceivedAlipayAuthStateNotify(AlipayAuthTaskResult result);
    }

    public static class AlipayAuthTaskResult {
        private final int step;
        private final int status;
        private final Object object;

        public AlipayAuthTaskResult(int step, int status, Object object) {
            this.step = step;
            this.status = status;
            this.object = object;
        }

        public int getStep() {
            return step;
        }

        public int getStatus() {
            return status;
        }

        public Object getObject() {
            return object;
        }
    }

    private String alipayUserId;
    private AlipayAuthTaskListener listener;
    private volatile boolean stopped;

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public void setListener(AlipayAuthTaskListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        publishProgress(new AlipayAuthTaskResult(0, -1, null));
        return null;
    }

    @Override
    protected void onProgressUpdate(AlipayAuthTaskResult... values) {
        if (!stopped && listener != null) {
            listener.onReceivedAlipayAuthStateNotify(values[0]);
        }
    }
}
