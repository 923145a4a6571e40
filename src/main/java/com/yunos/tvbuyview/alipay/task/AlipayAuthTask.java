/*
 * The work runs on an AsyncTask worker thread. The first binding request carries no code and
 * returns one; every later request carries that code to poll the binding's state. Results go
 * through publishProgress, so onProgressUpdate hands them to the listener on the UI thread. stop()
 * sets a volatile flag that both the polling loop and the delivery check. Set the user id and the
 * listener before execute, because the worker reads alipayUserId for each request.
 */
package com.yunos.tvbuyview.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.yunos.tvbuyview.request.AlipayAuthRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the user's Alipay account for paying on the TV: step 0 brings the text of the QR code to
 * scan (status -1 when the binding service gives none), step 1 says that the scan authorized the
 * payment. After step 0 the binding's state is asked every second until it is authorized or the
 * task is stopped.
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

    /**
     * Time between state requests. stop is noticed only after the current sleep and request
     * finish, but cancel(true) interrupts the sleep and ends the task at once.
     */
    private static final long STATE_INTERVAL_MS = 1000;

    private String alipayUserId;
    private AlipayAuthTaskListener listener;
    /**
     * stop writes this on the UI thread and the worker reads it, so volatile lets the loop see the
     * change.
     */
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
        // A failed or unparsable answer becomes an empty object. qrCode is then empty, so step 0
        // reports status -1 and no polling starts.
        String qrCode = ask(new AlipayAuthRequest(alipayUserId, null)).optString("qrCode");
        if (TextUtils.isEmpty(qrCode)) {
            publishProgress(new AlipayAuthTaskResult(0, -1, null));
            return null;
        }
        publishProgress(new AlipayAuthTaskResult(0, 0, qrCode));
        // A failed state request counts as not yet authorized, because optBoolean on an empty
        // object returns false. Polling therefore continues until authorized, stopped or
        // cancelled.
        while (!stopped && !isCancelled()) {
            try {
                Thread.sleep(STATE_INTERVAL_MS);
            } catch (InterruptedException e) {
                return null;
            }
            if (ask(new AlipayAuthRequest(alipayUserId, qrCode)).optBoolean("authorized")) {
                // Step 1 carries the user id as its object, not the QR code.
                publishProgress(new AlipayAuthTaskResult(1, 0, alipayUserId));
                return null;
            }
        }
        return null;
    }

    /** The answer of the binding service, empty when the request failed. */
    private static JSONObject ask(AlipayAuthRequest request) {
        NetworkResponse response = AlibcMtop.getInstance().sendRequest(request);
        try {
            // When isSuccess is false, the result is an empty object and jsonData is never read.
            return response.isSuccess ? new JSONObject(response.jsonData) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    protected void onProgressUpdate(AlipayAuthTaskResult... values) {
        // A result published before stop but delivered after it is dropped, so no callback reaches
        // the listener once stop has been called.
        if (!stopped && listener != null) {
            listener.onReceivedAlipayAuthStateNotify(values[0]);
        }
    }
}
