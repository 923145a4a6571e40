package com.yunos.tvbuyview.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.interfaces.BannerMergeListener;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.yunos.tvbuyview.request.BannerInfoRequest;
import com.yunos.tvbuyview.util.JsonResolver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BannerMergeTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = "BannerMergeTask";

    private String filePath;

    private String activityCode;

    private String bizCode;

    private String extCode;

    private BannerInfoBean bannerInfo;

    private BannerMergeListener mergeResultListener;

    private ImageLoaderManager imageLoaderManager;

    private ImageLoadingListener loadingListener;

    /**
     * Scaled, corner-rounded goods pictures keyed by image URL; identical URLs share one entry.
     */
    private Map<String, Bitmap> filletBitmaps;

    /**
     * The banner picture scaled to its design size; null if it failed to load.
     */
    private Bitmap mergedBitmap;

    /**
     * Loads that have reported so far (success, failure or cancel), compared with needImageCount
     * to detect completion.
     */
    private int loadedImageCount;
    private int needImageCount;

    public BannerMergeTask(Context contx, String filepath, String activity_Code,
            BannerMergeListener listener) {
        // With no biz or ext code, the banner is requested by activity code alone.
        this(contx, filepath, null, null, activity_Code, listener);
    }

    public BannerMergeTask(Context context, String path, String biz_Code, String ext_Code,
            String activity_Code, BannerMergeListener listener) {

        // A null context leaves the loader null and the path as passed, which later makes
        // loadBannerImages skip merging.
        if (context != null) {
            if (TextUtils.isEmpty(path)) {
                // A blank path gets a unique file in the cache directory, built as
                // cache/tvBuyBanner/ followed by System.nanoTime() and .jpg.
                path = context.getCacheDir().getAbsolutePath() + File.separator + "tvBuyBanner";
                path = path + File.separator + System.nanoTime() + ".jpg";
            }
            File bannerDir = new File(path).getParentFile();
            // The parent directory is created up front so that saveBitmap has somewhere to write.
            if (bannerDir != null && !bannerDir.exists()) {
                bannerDir.mkdirs();
            }
            imageLoaderManager = ImageLoaderManager.getImageLoaderManager(context);

        }
        this.filePath = path;

        this.bizCode = biz_Code;
        this.extCode = ext_Code;
        this.activityCode = activity_Code;
        this.mergeResultListener = listener;

    }

    @Override
    protected Void doInBackground(Void... params) {

        // The result arrives later through the mtop and image-loader callbacks, after this method
        // has already returned.
        if (loadingListener == null) {
            createImageListener();
        }

        if (bannerInfo == null) {
            requestBannerInfo();
        }

        return null;
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);

        if (null != mergeResultListener) {
            mergeResultListener.onFailed(activityCode, "BannerMergeTask cancelled");
        }
    }

    private void requestBannerInfo() {
        // Without a listener nothing could be reported, so no request is sent.
        if (mergeResultListener == null) {
            TvBuyLog.i(TAG, "bannerMergeListener  is null");
            return;
        }

        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        BannerInfoRequest request = new BannerInfoRequest(bizCode, extCode, null, activityCode);
        TvBuyLog.v(TAG, "getBusinessByActivityCode.request = " + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onError(int requestType, NetworkResponse response) {
                mergeResultListener.onFailed(activityCode, response.errorMsg);

                TvBuyLog.e(TAG,
                        new StringBuilder().append("getBusiness  error: errorMsg : ")
                                .append(response.errorMsg).append(", errorCode :")
                                .append(response.errorCode).toString());

            }

            @Override
            public void onSuccess(int requestType, NetworkResponse response) {

                String result = response.jsonData;
                TvBuyLog.i(TAG, "getBusinessByActivityCode response :" + result);

                // bannerInfo must be set before loading starts, because onImageLoaded ignores
                // callbacks while it is null.
                bannerInfo = JsonResolver.resolveBannerInfo(result);

                loadBannerImages();
            }
        }, request);
    }

    private void loadBannerImages() {
        if (bannerInfo != null) {

            // An empty filePath means nowhere to save, and without a loader nothing can be
            // merged, so the remote banner URL is reported without merging.
            if (TextUtils.isEmpty(filePath) || imageLoaderManager == null) {
                mergeResultListener.onSuccess(activityCode, bannerInfo.getPic(), bannerInfo);
                return;
            }
            // Reset before any load is issued so that callbacks count from zero.
            loadedImageCount = 0;
            // the banner picture plus one picture per goods coordinate
            needImageCount = bannerInfo.getCoordinateSize() + 1;
            // The banner callback is recognised in onImageLoaded by comparing its URL with
            // getPic().
            imageLoaderManager.loadImage(bannerInfo.getPic(), loadingListener);

            if (needImageCount > 1 && bannerInfo.getGoodItems() != null
                    && bannerInfo.getUiInfoBean() != null) {

                // Goods items are fetched by index up to the coordinate count, so the goods list
                // must hold at least that many entries.
                for (int i = 0; i < bannerInfo.getCoordinateSize(); i++) {
                    GoodItem goodItem = bannerInfo.getGoodItems().get(i);
                    imageLoaderManager.loadImage(goodItem.getPicUrl(), loadingListener);
                }
            }

        } else {
            // A null parse result is reported as a failure with a fixed message.
            mergeResultListener.onFailed(activityCode, "获取数据异常");
        }
    }

    private void createImageListener() {
        if (loadingListener != null) {
            return;
        }

        loadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failures and cancellations pass a null bitmap, so every issued load still
                // advances the counter.
                onImageLoaded(null, imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onImageLoaded(loadedImage, imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                onImageLoaded(null, imageUri);
            }
        };

    }

    private void onImageLoaded(Bitmap bitmap, String url) {
        // The lock on the task makes callbacks update the counter, mergedBitmap and filletBitmaps
        // one at a time.
        synchronized (BannerMergeTask.this) {
            TvBuyLog.i(TAG, "needLoadImageNum : " + needImageCount + "  loadImageCount : "
                    + loadedImageCount + "  url : " + url);

            if (bannerInfo == null) {
                return;
            }
            loadedImageCount++;

            if (url.equals(bannerInfo.getPic())) {

                int bitmapWidth = 0;
                int bitmapHeight = 0;
                try {
                    // Unparsable sizes are swallowed and leave the width or height at 0.
                    bitmapWidth = Integer.parseInt(bannerInfo.getWidth());
                    bitmapHeight = Integer.parseInt(bannerInfo.getHeight());
                } catch (Exception e) {
                }

                // A failed banner load leaves mergedBitmap null, which later forces the remote-URL
                // fallback.
                mergedBitmap = bitmap == null ? null
                        : BitmapUtil.changeByDesignSize(bitmap, bitmapWidth, bitmapHeight, -1);

            } else if (bitmap != null) {
                if (bannerInfo.getUiInfoBean() == null) {
                    return;
                }
                if (filletBitmaps == null) {
                    filletBitmaps = new HashMap<String, Bitmap>();
                }

                int bitmapWidth = 0;
                int bitmapHeight = 0;
                try {
                    bitmapWidth = Integer.parseInt(bannerInfo.getUiInfoBean().getWidth());
                    bitmapHeight = Integer.parseInt(bannerInfo.getUiInfoBean().getHeight());
                } catch (Exception e) {

                }
                Bitmap temp = BitmapUtil.changeByDesignSize(bitmap, bitmapWidth, bitmapHeight, -1);
                if (temp != null) {
                    // Corners are rounded with radius 6 after scaling; if either step returns null
                    // the picture is dropped but has still been counted.
                    Bitmap goodsBitmap = BitmapUtil.fillet(temp, 6);
                    if (goodsBitmap != null) {
                        filletBitmaps.put(url, goodsBitmap);
                    }
                }

            }
            // Merging runs only when every load has reported and at least one goods picture is
            // usable; with 3 coordinates, whichever callback comes fourth triggers it.
            if (loadedImageCount != 0 && loadedImageCount == needImageCount
                    && filletBitmaps != null && !filletBitmaps.isEmpty()) {
                if (mergedBitmap == null) {
                    mergeResultListener.onSuccess(activityCode, bannerInfo.getPic(), bannerInfo);
                    return;
                }

                // Up to three goods pictures fill the slots in the map's iteration order, which is
                // not tied to coordinate order; unused slots stay null.
                Bitmap goodsBitmaps[] = new Bitmap[3];
                int index = 0;

                for (Map.Entry<String, Bitmap> entry : filletBitmaps.entrySet()) {
                    goodsBitmaps[index] = entry.getValue();
                    index++;
                }

                BannerInfoBean.UiInfoBean bean = bannerInfo.getUiInfoBean();
                Bitmap merge = BitmapUtil.mergeBitmap(mergedBitmap, goodsBitmaps[0],
                        bean.getCoordinateLeft(bean.getCoordinate_1()),
                        bean.getCoordinateTop(bean.getCoordinate_1()), goodsBitmaps[1],
                        bean.getCoordinateLeft(bean.getCoordinate_2()),
                        bean.getCoordinateTop(bean.getCoordinate_2()), goodsBitmaps[2],
                        bean.getCoordinateLeft(bean.getCoordinate_3()),
                        bean.getCoordinateTop(bean.getCoordinate_3()));

                // The source pictures are released after merging and the map is emptied, so only
                // the merged result is kept.
                for (Bitmap currBitmap : goodsBitmaps) {
                    if (currBitmap == null) {
                        continue;
                    }
                    if (!currBitmap.isRecycled()) {
                        currBitmap.recycle();
                    }
                }
                mergedBitmap.recycle();
                filletBitmaps.clear();
                TvBuyLog.e(TAG, "filePath = " + filePath);
                // If the save fails, the remote banner URL is reported instead.
                if (BitmapUtil.saveBitmap(merge, filePath)) {
                    TvBuyLog.i(TAG, "save bitmap suc, path : " + filePath);
                    mergeResultListener.onSuccess(activityCode, "file://" + filePath, bannerInfo);
                } else {
                    TvBuyLog.i(TAG, "save bitmap error, return url : " + bannerInfo.getPic());
                    mergeResultListener.onSuccess(activityCode, bannerInfo.getPic(), bannerInfo);
                }
            } else if (needImageCount == 1 || loadedImageCount == needImageCount) {
                if (mergedBitmap != null) {
                    if (!mergedBitmap.isRecycled()) {
                        mergedBitmap.recycle();
                        mergedBitmap = null;
                    }
                }
                mergeResultListener.onSuccess(activityCode, bannerInfo.getPic(), bannerInfo);
            }

        }

    }
}
