/*
 * Process-wide entry point that starts at most one DownLoadTask per download URL. The static
 * mtasks map holds each running task keyed by its URL, and the entry is removed when the task
 * reports that it has finished. RUNNING, SUCCESSFUL and FAILED are the status values that both
 * download paths pass to DownloadStatusListener.
 */
package com.nornezo.tv.page.home.thirdapp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadUtils {

    public static final int RUNNING = 1;//下载中
    public static final int SUCCESSFUL = 2;//成功
    public static final int FAILED = 3;//失败
    private static DownloadUtils downloadUtils;
    private volatile static Map<String, DownLoadTask> mtasks = new LinkedHashMap<>();

    private DownloadUtils() {
    }

    public static DownloadUtils getInstance() {
        if (downloadUtils == null) {
            synchronized (DownloadUtils.class) {
                if (downloadUtils == null) {
                    downloadUtils = new DownloadUtils();
                }
            }
        }
        return downloadUtils;
    }

    /**
     * 下载
     * @param context 上下文
     * @param downloadUrl 下载地址
     * @param path 存储的路径
     */
    public void downloadAPK(final Context context, final String downloadUrl, final String path, final DownloadStatusListener listener) {
        final DownLoadTask downLoadTask = new DownLoadTask(context);
        // A URL is rejected while an earlier task for it is still in the map, and the task built
        // above is then never started.
        if (mtasks.get(downloadUrl) != null){
            Toast.makeText(context,"正在下载，请稍后",Toast.LENGTH_SHORT).show();
            return;
        }
        // The URL is recorded before the download starts, so the finish callback below always
        // finds the entry it removes.
        mtasks.put(downloadUrl, downLoadTask);
        downLoadTask.downloadAPK(context, downloadUrl, path, listener, new DownLoadTask.DownloadTaskFinishListener() {
            @Override
            public void onDownloadFinish() {
                mtasks.remove(downloadUrl);
            }
        });
    }

    /**
     * Clears a URL so that a later downloadAPK call for it is accepted again; an empty or null URL
     * is ignored.
     */
    public void removeDownLoadTask(String downloadUrl){
        if (!TextUtils.isEmpty(downloadUrl))
            mtasks.remove(downloadUrl);
    }

    public interface DownloadStatusListener {
        void onDownloadStatus(int status,int progress);
    }

}
