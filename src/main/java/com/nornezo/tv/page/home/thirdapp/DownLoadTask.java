/*
 * Downloads an APK to a given file path, reports status and percent progress to a
 * DownloadStatusListener, and then signals the end of the download through a
 * DownloadTaskFinishListener. downloadAPK uses the system DownloadManager when the downloads
 * provider is enabled, and otherwise streams the file with OkHttp. The DownloadManager path
 * enqueues a request and calls checkStatus every 200 ms on the main looper. It also calls
 * checkStatus when the download-complete broadcast arrives, and both stop on success, pause or
 * failure. The OkHttp path reads the body on a background thread and relays each outcome as a
 * Message to okHttpHandler, so its listener callbacks run on the main thread.
 */
package com.nornezo.tv.page.home.thirdapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadTask {

    /**
     * Holds the id returned by DownloadManager.enqueue. checkStatus filters its query on this id,
     * so only this task's row is read even though the completion broadcast is sent for every
     * download.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    /**
     * Drives the 200 ms polling loop on the main thread. It is set to null once the download ends,
     * and that is what stops task from posting itself again.
     */
    private Handler downLoadManagerHanlder = new Handler(Looper.getMainLooper());
    /**
     * Makes sure the completion receiver is registered at most once and is unregistered only if it
     * was registered.
     */
    private boolean isRegisterReceiver = false;
    private OkHttpClient okHttpClient;
    private Context mContext;
    private DownloadUtils.DownloadStatusListener downloadStatusListener;
    private DownloadTaskFinishListener downloadTaskFinishListener;

    public interface DownloadTaskFinishListener {
        void onDownloadFinish();
    }

    public DownLoadTask(Context ct){
        this.mContext = ct;
    }

    /**
     * Both listeners are stored before either path starts, because okHttpHandler and checkStatus
     * read these fields rather than the listener argument.
     */
    public void downloadAPK(Context context,String downloadUrl, String path, DownloadUtils.DownloadStatusListener listener, DownloadTaskFinishListener taskFinishListener) {
        this.mContext = context;
        this.downloadStatusListener = listener;
        this.downloadTaskFinishListener = taskFinishListener;
        if (isDownloadManagerAvailable(mContext)){
            downloadManagerDownloadAPK(downloadUrl,path,listener);
        } else {
            httpDownloadAPK(downloadUrl,path);
        }
    }

    /**
     * A new OkHttpClient is created for each call. enqueue runs the request off the calling
     * thread, and the callbacks below post message code 1 for failure, 2 for progress and 3 for
     * success to okHttpHandler.
     */
    private void httpDownloadAPK(final String downloadUrl, final String path) {
        okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(downloadUrl).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // A failure with no response at all is reported as code 1 with no progress.
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = okHttpHandler.obtainMessage();
                message.what =1;
                message.arg1 =0;
                okHttpHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx response is turned into an exception so it reaches the catch
                    // block's failure message, and no bytes are written in that case.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The content length is narrowed to int and used as the denominator for the
                    // percent below.
                    int total = (int)response.body().contentLength();
                    int sum = 0;
                    int len = 0;
                    File file = new File(path);
                    fos = new FileOutputStream(file);
                    // One progress message is sent for each buffer of up to 2048 bytes, so a
                    // listener can receive the same percent many times in a row.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum+=len;
                        Message message = okHttpHandler.obtainMessage();
                        message.what =2;
                        // Percent of bytes written so far: for example, sum 1024 of total 4096
                        // gives 0.25*100 = 25.
                        message.arg1 =(int)(((1.0f*sum)/total)*100);
                        okHttpHandler.sendMessage(message);
                    }
                    fos.flush();
                    // Success is sent only after the loop reaches end of stream and the file has
                    // been flushed.
                    Message message = okHttpHandler.obtainMessage();
                    message.what = 3;
                    message.arg1 = 100;
                    okHttpHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = okHttpHandler.obtainMessage();
                    message.what =1;
                    message.arg1 =0;
                    okHttpHandler.sendMessage(message);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main looper and translates message codes into DownloadUtils statuses. Codes 1
     * and 3 also fire onDownloadFinish, which lets DownloadUtils drop the URL from its task map.
     */
    Handler okHttpHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            switch (msg.what) {
                case 1:
                    downloadStatusListener.onDownloadStatus(DownloadUtils.FAILED,0);
                    downloadTaskFinishListener.onDownloadFinish();
                    break;
                case 2:
                    downloadStatusListener.onDownloadStatus(DownloadUtils.RUNNING,progress);
                    break;
                case 3:
                    downloadStatusListener.onDownloadStatus(DownloadUtils.SUCCESSFUL,100);
                    downloadTaskFinishListener.onDownloadFinish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The listener argument is used only for the first RUNNING/0 report, which runs on the
     * caller's thread; later reports go through the downloadStatusListener field.
     */
    private void downloadManagerDownloadAPK(String downloadUrl, String path,DownloadUtils.DownloadStatusListener listener) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(false);
        // This second call replaces the VISIBILITY_VISIBLE set above, so the system notification
        // is hidden.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        File file = new File(path);
        // The destination is a file Uri built from the caller's path, and the MIME type marks the
        // download as an Android package archive.
        Uri uri = Uri.fromFile(file);

        request.setDestinationUri(uri);
        request.setMimeType("application/vnd.android.package-archive");

        //获取下载管理器
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求入队，返回一个下载id
        downloadId = downloadManager.enqueue(request);
        listener.onDownloadStatus(DownloadUtils.RUNNING,0);
        //定时查询下载进度
        if (downLoadManagerHanlder != null) {
            // Polling starts 200 ms after enqueue, and task posts itself again for as long as the
            // handler field is non-null.
            downLoadManagerHanlder.postDelayed(task, 200);
        }

        // The receiver gives a prompt check when the system announces that a download is complete,
        // in addition to the polling.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            checkStatus();
            if (downLoadManagerHanlder != null)
                downLoadManagerHanlder.postDelayed(this, 200);
        }
    };

    /**
     * Reads this download's row from DownloadManager and maps its status onto the listener. On
     * success, pause or failure it removes the pending poll, sets the handler to null so no new
     * poll is scheduled, reports, fires onDownloadFinish and unregisters the receiver. Other
     * statuses, such as pending, are ignored, so polling continues. If no row is found, nothing is
     * reported.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Percent from the two byte columns: for example, 3,000,000 of 12,000,000 bytes gives
            // 0.25*100 = 25.
            int progress = (int)((1.0f* cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) / cursor
                    .getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))) * 100);
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                    downloadStatusListener.onDownloadStatus(DownloadUtils.RUNNING,progress);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (downLoadManagerHanlder != null) {
                        downLoadManagerHanlder.removeCallbacks(task);
                        downLoadManagerHanlder = null;
                    }
                    downloadStatusListener.onDownloadStatus(DownloadUtils.SUCCESSFUL,progress);
                    downloadTaskFinishListener.onDownloadFinish();
                    if (isRegisterReceiver) {
                        isRegisterReceiver = false;
                        mContext.unregisterReceiver(receiver);
                    }
                    break;
                // 暂停与失败同样按失败处理
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_FAILED:
                    if (downLoadManagerHanlder != null) {
                        downLoadManagerHanlder.removeCallbacks(task);
                        downLoadManagerHanlder = null;
                    }
                    downloadStatusListener.onDownloadStatus(DownloadUtils.FAILED,progress);
                    downloadTaskFinishListener.onDownloadFinish();
                    if (isRegisterReceiver) {
                        isRegisterReceiver = false;
                        mContext.unregisterReceiver(receiver);
                    }
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Treats the download provider package as available unless its enabled setting is one of the
     * three disabled states. Any exception, such as the package not being installed, counts as
     * unavailable and selects the OkHttp path.
     */
    private boolean isDownloadManagerAvailable(Context context) {
        try {
            return !(context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") ==
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") ==
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") ==
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
