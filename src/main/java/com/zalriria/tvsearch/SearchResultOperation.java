/*
 * Runs an image search as three chained asynchronous steps. The bitmap is compressed to a JPEG
 * file, the file goes through the uploader manager, and the key taken from the returned URL is
 * sent in an AlibcMtop search request. Failures reach the caller as a SearchError through
 * onSearchFail, and save and upload errors carry a code naming the step. A successful search
 * stores the parsed result in RtEnv under KEY_SEARCH_RESULT before calling onSearchSuccess. The
 * uploadTask field holds the latest upload, and the listener ignores callbacks of any other task,
 * so a new call supersedes an older upload still in flight.
 */
package com.zalriria.tvsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvsearch.analytics.SearchUtTracker;
import com.zalriria.tvsearch.callback.SearchResultCallBack;
import com.zalriria.tvsearch.mode.SearchError;
import com.zalriria.tvsearch.request.RequestTvTaoSearch;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.yunos.tvbuyview.utils.TvSearchInit;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SearchResultOperation {
    private static final String TAG = SearchResultOperation.class.getSimpleName();
    private Context context;

    /**
     * Key under which searchImage stores the parsed search result in RtEnv, for onSearchSuccess
     * listeners to read.
     */
    public static final String KEY_SEARCH_RESULT = "key_search_result";

    public SearchResultOperation(Context context) {
        this.context = context;
    }

    /**
     * The shorter overloads pass null for the save path and tracking names, so the image goes to
     * the default cache file.
     */
    public void setImageBitmap(Bitmap bitmap, SearchResultCallBack callBack) {
        setImageBitmap(bitmap, null, null, null, null, callBack);
    }

    public void setImageBitmap(Bitmap bitmap, String savePath, SearchResultCallBack callBack) {
        setImageBitmap(bitmap, savePath, null, null, null, callBack);
    }

    /**
     * Tracking page data is updated first, before the image is saved or uploaded.
     */
    public void setImageBitmap(Bitmap bitmap, String savePath, String platformName, String screenName, String softwareName, SearchResultCallBack callBack) {
        // 设置ut相关信息
        SearchUtTracker.videoName = platformName;
        UTAnalyUtils.utUpdatePage(context, "biankanbianmai", "tvsearch", platformName, softwareName);

        // An empty or null savePath falls back to compressPic.jpg in the cache directory, so each
        // call without a path reuses that same file.
        final String imagePath = TextUtils.isEmpty(savePath) ? context.getCacheDir().getAbsolutePath() + File.separator + "compressPic.jpg" : savePath;
        File file = new File(imagePath);
        try {
            BitmapUtil.compressBitmapToFile(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
            if (callBack != null) {
                SearchError searchError = new SearchError();
                searchError.code = "PICTURE_SAVE_FAIL";
                searchError.info = e.getMessage();
                callBack.onSearchFail(searchError);
            }
            // After a save failure the upload is skipped; the callback, if any, has already been
            // told.
            return;
        }
        uploadImage(imagePath, callBack);
    }

    //上传图片
    private IUploaderTask uploadTask;
    /**
     * Replacing uploadTask here makes any earlier task stale to the listeners; each listener
     * captures this call's filePath and callBack.
     */
    private void uploadImage(final String filePath, final SearchResultCallBack callBack) {
        IUploaderManager uploaderManager = TvSearchInit.getUploaderManager();
        // Task handed to the uploader: the local file, a fixed business type, a .jpg file type and
        // no meta info.
        uploadTask = new IUploaderTask() {
            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public String getBizType() {
                return "zalriria";
            }

            @Override
            public String getFileType() {
                return ".jpg";
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        ITaskListener taskListener = new ITaskListener() {
            @Override
            public void onWait(IUploaderTask task) {
                logTask("IUploaderTask.onWait", task);
            }

            @Override
            public void onStart(IUploaderTask task) {
                logTask("IUploaderTask.onStart", task);
            }

            @Override
            public void onResume(IUploaderTask task) {
                logTask("IUploaderTask.onResume", task);
            }

            @Override
            public void onPause(IUploaderTask task) {
                logTask("IUploaderTask.onPause", task);
            }

            @Override
            public void onSuccess(IUploaderTask task, @Nullable ITaskResult iTaskResult) {
                // Callbacks for a task other than the latest are ignored, so only the newest
                // upload can trigger a search.
                if (uploadTask != task) return;
                TvBuyLog.i(TAG, "IUploaderTask.onSuccess");
                // A null result or empty file URL ends the flow here without calling
                // onSearchSuccess or onSearchFail.
                if (iTaskResult == null) return;
                String fileUrl = iTaskResult.getFileUrl();
                if (TextUtils.isEmpty(fileUrl)) return;
                // The key is the last path segment: a URL ending in /img/abc.jpg gives abc.jpg,
                // and a URL with no slash gives the whole string, since lastIndexOf returns -1.
                String fileKey = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                TvBuyLog.i(TAG, "图片上传成功！url = " + fileUrl + " , tfskey = " + fileKey);
                searchImage(fileKey, fileUrl, callBack);
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError taskError) {
                if (uploadTask != task) return;
                if (callBack != null) {
                    SearchError searchError = new SearchError();
                    searchError.code = "PICTURE_UPLOAD_FAIL";
                    searchError.info = taskError.info;
                    TvBuyLog.i(TAG, "uploader Image Failure code = " + taskError.code + " ,info = " + taskError.info);
                    callBack.onSearchFail(searchError);
                }
            }

            @Override
            public void onCancel(IUploaderTask task) {
                if (uploadTask != task) return;
                if (callBack != null) {
                    SearchError searchError = new SearchError();
                    searchError.code = "PICTURE_UPLOAD_CANCEL";
                    searchError.info = "图片取消上传";
                    TvBuyLog.i(TAG, "uploader Image Cancel");
                    callBack.onSearchFail(searchError);
                }
            }

            @Override
            public void onProgress(IUploaderTask task, int i) {
                logTask("IUploaderTask.onPause progress = " + i, task);
            }

            // For a stale task the state event is logged and that task is cancelled
            // asynchronously, so only the latest upload keeps running.
            private void logTask(String msg, IUploaderTask task) {
                if (uploadTask != task) {
                    TvBuyLog.i(TAG, msg + " , mLastUploadTask!=task  mLastUploadTask = " + uploadTask.toString() + " ,task = " + task.toString());
                    uploaderManager.cancelAsync(task);
                }
                TvBuyLog.i(TAG, msg + ".....");
            }
        };
        // Runs asynchronously; every outcome arrives through taskListener.
        uploaderManager.uploadAsync(uploadTask, taskListener, null);
    }

    private void searchImage(String uploadImgKey, String uploadImgUrl, final SearchResultCallBack callBack) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        // The request carries the uploaded key and URL along with the app key and fixed string
        // parameters.
        RequestTvTaoSearch request = new RequestTvTaoSearch("api4etao", uploadImgKey, uploadImgUrl, CommonConstans.appkey, "20");
        TvBuyLog.i(TAG, "search request : " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.v(TAG, "search response : " + networkResponse.jsonData);
                //进行业务处理
                RtEnv.set(KEY_SEARCH_RESULT, CommonJsonResolver.resolveADVData(networkResponse.jsonData, true));
                // The parsed result was stored just before this call, so onSearchSuccess carries
                // no data and listeners read it from RtEnv.
                if (callBack != null) {
                    callBack.onSearchSuccess();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                //进行异常处理
                Log.e(TAG, "plt picSearch  : fail . why : " + networkResponse.errorMsg + " , code " + networkResponse.errorCode);
                // The network error code and message are passed on unchanged inside the
                // SearchError.
                if (callBack != null) {
                    SearchError searchError = new SearchError();
                    searchError.code = networkResponse.errorCode;
                    searchError.info = networkResponse.errorMsg;
                    callBack.onSearchFail(searchError);
                }
            }
        }, request);
    }
}
