/*
 * Runs one update as a blocking sequence on the calling thread: query, user confirmation, download
 * with optional retries, then install. Each step sets waiting, hands a callback to an action from
 * ActionConfig, and parks on a lock condition until that callback stores its result or error in
 * shared fields, clears waiting and signals. checkState then reads those fields. Every listener
 * call is posted to the given Handler, so execute must run off that Handler's thread, or the
 * posted prompts never run and each step waits until its timeout.
 */
package com.nornezo.update;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import com.nornezo.update.action.ActionConfig;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.callback.Callback;
import com.nornezo.update.callback.DownloadListener;
import com.nornezo.update.callback.UpdateListener;
import com.nornezo.update.exception.CancelExceptipn;
import com.nornezo.update.exception.FatalException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final public class UpdateTask implements Comparable {

    @Override
    public int compareTo(@NonNull Object o) {
        // A non-UpdateTask argument fails the cast with ClassCastException.
        return compareVersion((UpdateTask) o);
    }

    private UpdateInfo appInfo;
    private UpdateListener listener;
    private ActionConfig actions;
    private Handler handler;

    /**
     * Volatile because it is read both by the worker thread in checkState and by the download
     * thread in onProgress.
     */
    private volatile boolean cancelled = false;

    private Lock lock;
    private Condition condition;
    /**
     * Set by notifyRetry on the download thread and consumed by the download loop in execute;
     * retryDelayMs is replaced by the delay the downloader asks for.
     */
    private boolean retryRequested = false;
    private int retryDelayMs = 5000;
    /**
     * Used only by waitRetry: the first call leaves 2 and sleeps, the second leaves 1 and sleeps,
     * and the third reaches 0 and throws.
     */
    private int retriesLeft = 3;

    private UpdateConfig updateInfo;
    private String downloadedPath;
    private Thread workerThread;

    /**
     * Set when the listener calls cancel on confirmAction, whether from the update prompt or the
     * download-finished prompt.
     */
    private volatile boolean confirmCancelled = false;
    private volatile boolean waiting = false;
    /**
     * Zero means no failure; any onFailed stores a code here and nothing clears it, so the next
     * checkState ends the task.
     */
    private int errorCode;
    private String errorMessage;
    private ProgressReporter progressReporter = new ProgressReporter();

    public UpdateTask(Handler handler, UpdateInfo appInfo, ActionConfig actions,
                      UpdateListener listener) {
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        this.handler = handler;
        this.actions = actions;
        this.listener = listener;
        this.appInfo = appInfo;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void waitRetry() {
        if (--retriesLeft <= 0) {
            throw new FatalException();
        }
        try {
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void execute() throws TimeoutException,
            CancelExceptipn, IOException {

        workerThread = Thread.currentThread();

        // Posted states: 1 query, 2 confirm, 3 download, 4 install, 5 done; checkState posts -1, 0
        // or -2 when it aborts.
        notifyStateChange(1);
        // Set before starting the action, so a callback that fires synchronously inside doQuery
        // clears it and awaitResponse returns at once instead of missing the signal.
        waiting = true;
        actions.querier.doQuery(appInfo, queryCallback);
        awaitResponse();
        checkState();

        notifyStateChange(2);
        waiting = true;
        // The worker stays blocked until the listener calls process or cancel on confirmAction.
        notifyConfirmUpdate(updateInfo, confirmAction);
        awaitResponse();
        checkState();

        notifyStateChange(3);
        do {
            if (retryRequested) {
                try {
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared before each attempt so that only a fresh notifyRetry from this attempt
            // repeats the loop, after sleeping the delay it supplied.
            retryRequested = false;

            waiting = true;
            actions.statistics.downloadStart(appInfo, updateInfo);
            actions.downloader.doDownload(appInfo, updateInfo,
                    downloadCallback);

            // A successful download does not signal here; only the confirmAction passed with the
            // download-finished notification wakes the worker, so the listener must confirm again
            // before installing.
            awaitResponse();
            checkState();
        }
        while (retryRequested);

        notifyStateChange(4);
        waiting = true;
        actions.installer.doInstall(appInfo, downloadedPath, installCallback);

        awaitResponse();
        checkState();
        notifyStateChange(5);
    }

    /**
     * Waits in 30-minute slices; any slice that ends without a signal throws TimeoutException, and
     * the while loop absorbs spurious wakeups while waiting is still true.
     */
    private void awaitResponse() throws TimeoutException {
        if (!waiting)
            return;
        lock.lock();
        try {
            while (waiting) {
                if (!condition.await(30, TimeUnit.MINUTES)) {
                    throw new TimeoutException("异步等待超时！");
                }
            }
        } catch (InterruptedException e) {
        } finally {
            lock.unlock();
        }

    }

    private void signalResponse() {
        // Cleared before taking the lock, so if this runs before the worker reaches await, its
        // while loop sees false and never blocks.
        waiting = false;
        lock.lock();
        try {
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Order decides the reported state: a task cancel wins over a declined prompt, which wins over
     * a recorded error; only the error case also posts onFailed.
     */
    private void checkState() {
        if (isCancelled()) {
            notifyStateChange(-1);
            throw new CancelExceptipn();
        }
        if (confirmCancelled) {
            notifyStateChange(0);
            throw new CancelExceptipn();
        }
        if (errorCode != 0) {
            notifyStateChange(-2);
            notifyFailed(errorCode, errorMessage);
            throw new FatalException();
        }
    }

    Callback<UpdateConfig> queryCallback = new Callback<UpdateConfig>() {
        @Override
        public void onSuccess(UpdateConfig updateInfo) {
            onQuerySuccess(updateInfo);
        }

        public void onQuerySuccess(UpdateConfig updateInfo) {
            UpdateTask.this.updateInfo = updateInfo;
            signalResponse();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            UpdateTask.this.errorCode = errCode;
            UpdateTask.this.errorMessage = errMsg;
            signalResponse();
        }
    };
    DownloadListener<String> downloadCallback = new DownloadListener<String>() {
        @Override
        public void onFinish(String data) {
            onDownloadSuccess(data);
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            UpdateTask.this.errorCode = errCode;
            UpdateTask.this.errorMessage = errMsg;
            signalResponse();
            // Statistics get the failure code after the worker has already been released.
            actions.statistics.downloadEnd(appInfo, updateInfo, errCode);
        }

        public void onDownloadSuccess(String path) {
            UpdateTask.this.downloadedPath = path;
            // No signalResponse here; the worker is released through confirmAction from the
            // download-finished prompt.
            notifyDownloadFinish(updateInfo, downloadedPath, confirmAction);
            actions.statistics.downloadEnd(appInfo, updateInfo, 0);
        }

        @Override
        public boolean onProgress(long soFar, long totalBytes) {
            // Returning false tells the downloader to stop writing.
            if (isCancelled())
                return false;
            progressReporter.reportProgress(soFar, totalBytes);
            return true;
        }

        @Override
        public void notifyRetry(int delayMilli) {
            UpdateTask.this.retryRequested = true;
            UpdateTask.this.retryDelayMs = delayMilli;
            signalResponse();
        }
    };

    Callback<String> installCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s) {
            onInstallSuccess(s);
        }

        public void onInstallSuccess(String fileName) {
            signalResponse();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            UpdateTask.this.errorCode = errCode;
            UpdateTask.this.errorMessage = errMsg;
            signalResponse();
        }
    };

    ConfirmAction confirmAction = new ConfirmAction<UpdateConfig>() {
        @Override
        public void process(UpdateConfig data) {
            onConfirm(data);
        }

        public void onConfirm(UpdateConfig updateInfo) {
            signalResponse();
        }

        @Override
        public void cancel() {
            confirmCancelled = true;
            signalResponse();
        }
    };

    public void notifyFailed(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(code, message);
            }
        });
    }

    public void notifyConfirmUpdate(final UpdateConfig updateInfo,
                                    final ConfirmAction<UpdateConfig> confirmAction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConfirmUpdate(updateInfo, confirmAction);
            }
        });
    }

    public void notifyDownloadFinish(final UpdateConfig updateInfo,
                                     final String apkPath, final ConfirmAction<UpdateConfig> confirmAction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinish(updateInfo, apkPath, confirmAction);
            }
        });
    }

    private void notifyStateChange(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChange(state);
            }
        });
    }

    /**
     * One shared Runnable: each report overwrites the fields and posts the same object, so queued
     * runs read the latest values and several may show identical numbers.
     */
    class ProgressReporter implements Runnable {

        private long downloadedBytes;
        private long totalBytes;

        public ProgressReporter() {
        }

        public void reportProgress(long downloaded, long total) {
            this.downloadedBytes = downloaded;
            this.totalBytes = total;
            handler.post(this);
        }

        @Override
        public void run() {
            listener.onDownloadProgress(downloadedBytes, totalBytes);
        }
    }

    /**
     * Orders tasks by appInfo.getStatus(), the higher status comparing greater.
     */
    public int compareVersion(@NonNull UpdateTask other) {
        if (appInfo.getStatus() > other.appInfo.getStatus()) {
            return 1;
        }
        if (appInfo.getStatus() < other.appInfo.getStatus()) {
            return -1;
        }

        return 0;
    }
}
