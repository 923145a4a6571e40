/*
 * Covers a video player with a poster image, a corner shelter image and a short-lived title strip,
 * driven by the IMediaListener callbacks. The poster hides the video while it starts, on errors
 * and after completion. It is removed once preparation completes or an ad reports status 1. Its
 * image is a play-cover URL cached in the "configData" shared preferences; without one, a bundled
 * bitmap is shown while the config is fetched and saved back. After preparation, and on leaving
 * full screen, the price of assetInfo is queried; a zero price with a positive original price
 * shows an expiry toast and briefly attaches the title strip. Callbacks that need assetInfo skip
 * their work while it is null, and destroy releases the poster image and the background bitmap.
 */
package com.nornezo.cs.widget.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.socks.library.KLog;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.ConfigData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PlayerMask extends FrameLayout implements IMediaListener {

    /**
     * Its id, title, source and type drive the shelter layout, the price query and the completion
     * handling.
     */
    private DemandProgram assetInfo;
    /**
     * Read only in handleFullScreen, to check the playback state before laying out the shelter.
     */
    private IMediaControl player;
    private SimpleDraweeView posterView;
    private ImageView shelterView;
    private TextView titleView;
    /**
     * Decoded from defaultImageRes when no play cover is known, and recycled in destroy.
     */
    private Bitmap backgroundBitmap;
    /**
     * Set once a play-cover URL is found, either in preferences or in the fetched config; while
     * true, refreshBackground leaves the poster background alone.
     */
    private boolean hasPlayCover = false;
    private int defaultImageRes = R.drawable.backview_new;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private boolean fullScreen;
    private Context context;
    private boolean showTitle = false;
    /**
     * Throttle for queryPrice2: set when a query starts and cleared by a timer 3 seconds later, so
     * calls inside that window send no request.
     */
    private boolean priceQueryPending = false;

    private static final String vipPicUrl = "res://" + TvApp.getContext().getPackageName() + "/2131230832";
    private static final String loadingPicUrl = "res://" + TvApp.getContext().getPackageName() + "/2131230831";
    /**
     * Stays empty until a play cover is found; showVideoLoadingPic prefers it over loadingPicUrl.
     */
    private String playCoverUrl = "";

    public DemandProgram getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(DemandProgram assetInfo) {
        this.assetInfo = assetInfo;
    }

    public IMediaControl getPlayer() {
        return player;
    }

    public void setPlayer(IMediaControl player) {
        this.player = player;
    }

    /**
     * Made non-focusable and transparent so the mask never takes focus itself and only its
     * children draw.
     */
    public PlayerMask(Context context) {
        super(context);
        this.context = context;
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(Color.TRANSPARENT);
        initViews(context);
    }

    /**
     * Only the poster is attached here, full size and stretched with FIT_XY; the shelter and the
     * bottom-aligned, half-transparent title strip are built now but attached later by
     * layoutShelter and queryPrice2.
     */
    private void initViews(Context context) {
        posterView = new SimpleDraweeView(context);
        setLoadingViewBackground(context);
        posterView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        posterView.setLayoutParams(params);
        // Guard used throughout: a child is added only when detached, because Android throws when
        // adding a view that already has a parent.
        if (posterView.getParent() == null) {
            addView(posterView);
        }

        shelterView = new ImageView(context);
        shelterView.setBackgroundResource(R.drawable.player_wasu_shelter);

        titleView = new TextView(context);
        titleView.setBackgroundColor(Color.parseColor("#80000000"));
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_16dp));
        LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.BOTTOM;
        titleView.setLayoutParams(titleParam);
    }

    /**
     * 设置 loading view 的背景
     * 优先展示播放预置页，如过没有再展示默认背景图
     *
     * @param context
     */
    private void setLoadingViewBackground(final Context context) {
        // A cached cover wins: it is attached and the method returns without fetching, so the
        // config is fetched and saved only when no cover was cached.
        SharedPreferences sp = getContext().getSharedPreferences("configData", Context.MODE_PRIVATE);
        playCoverUrl = sp.getString("playCover", "");
        if (!TextUtils.isEmpty(playCoverUrl)) {
            hasPlayCover = true;
            FrescoImageFetcherModule.getInstance().attachImage(playCoverUrl, posterView);
            return;
        }
        // No cover is cached, so the bundled bitmap is shown at once and the config is fetched in
        // the background.
        backgroundBitmap = BitmapUtils.readBitMapByDecodeStream(context, defaultImageRes, bitmapConfig);
        posterView.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), backgroundBitmap));
        // 预加载配置文件，用于后续使用
        DataFetchModule.getInstance().fetchJsonGet(Common.CONFIG_URL, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                // Code 0 is success; any other code is only logged and the default background
                // stays.
                if (i == 0) {
                    try {
                        ConfigData configData = new Gson().fromJson(jsonObject.toString(), ConfigData.class);
                        // A non-empty cover URL in the fetched config replaces the bundled bitmap
                        // straight away.
                        if (!configData.getData().getPlayCoverPicUrl().isEmpty()) {
                            hasPlayCover = true;
                            playCoverUrl = configData.getData().getPlayCoverPicUrl();
                            FrescoImageFetcherModule.getInstance().attachImage(playCoverUrl, posterView);
                        }
                        // Saved even when the cover URL is empty, so the next construction reads
                        // the current config.
                        saveConfigData(configData);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        WLog.e("PlayerMask", "Json data error");
                    }
                } else {
                    WLog.e("PlayerMask", "fetch config data failure, retcode = " + i);
                }
            }
        });
    }

    @SuppressLint("CommitPrefEdits")
    public void saveConfigData(ConfigData configData) {
        SharedPreferences sp = getContext().getSharedPreferences("configData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        if (configData.getData().getCornerMarks().size() > 0)
            for (ConfigData.DataEntity.CornerMarksEntity entity : configData.getData().getCornerMarks()) {
                edit.putString(entity.getCmark(), entity.getPicUrl());
            }
        edit.putString("playCover", configData.getData().getPlayCoverPicUrl());
        edit.commit();
    }

    /**
     * Posted so it runs after a layout pass and sizes the shelter from this view's measured size.
     * Source 93 anchors it top-right at 16% by 12% with a 4% right margin; any other source
     * anchors it top-left at 14% by 10% with a 3% left margin. For example, 1280x720 with source
     * 93 gives 204x86, right margin 51 and top margin 28. Both callers check that assetInfo is
     * set.
     */
    private void layoutShelter() {
        post(new Runnable() {
            @Override
            public void run() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                LayoutParams params = null;
                if (assetInfo.getAssetFrom() == 93) {
                    params = new LayoutParams((int) (width * 0.16f), (int) (height * 0.12f));
                    params.gravity = Gravity.RIGHT;
                    params.rightMargin = (int) (width * 0.04f);
                } else {
                    params = new LayoutParams((int) (width * 0.14f), (int) (height * 0.1f));
                    params.leftMargin = (int) (width * 0.03f);
                }
                params.topMargin = (int) (height * 0.04f);
                shelterView.setLayoutParams(params);
                // On a later call the attached view only gets the new params.
                if (shelterView.getParent() == null) {
                    addView(shelterView);
                }
            }
        });
    }

    /**
     * Asks AuthSDK for the price of assetInfo with order type 0 and updates the overlay from the
     * PriceInfo reply. Skipped when there is no asset, in full screen, or within 3 seconds of the
     * previous query.
     */
    private void queryPrice2() {
        if (assetInfo == null || fullScreen || priceQueryPending) return;
        priceQueryPending = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                priceQueryPending = false;
            }
        }, 3000);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("resourceId", assetInfo.getId());
        paramsMap.put("resourceName", assetInfo.getTitle());
        paramsMap.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(paramsMap, new AuthListener() {
            @Override
            public void result(int i, String s, Object o) {
                // Only result 0 is handled; any other code leaves the overlay unchanged.
                if (i == 0) {
                    PriceInfo priceInfo = (PriceInfo) o;
                    double originalPrice = priceInfo.getOriginalPrice();
                    long restTime = priceInfo.getRestTime();
                    // The item is priced 0 while its original price is positive: an original price
                    // of exactly 99999 selects the VIP message and any other value selects the
                    // free-viewing message. Both show the end moment from formatRestTime in a
                    // custom toast at the top.
                    if (priceInfo.getPrice() == 0 && originalPrice > 0) {
                        if (originalPrice == 99999) {
                            titleView.setText("");
                            View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                            TextView tv = (TextView) toastRoot.findViewById(cn.com.nornezo.main.R.id.text);
                            tv.setText("VIP到期时间：" + formatRestTime(restTime));
                            Toast toast = new Toast(getContext());
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.setView(toastRoot);
                            toast.show();
                        } else {
                            titleView.setText("");
                            View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                            TextView tv = (TextView) toastRoot.findViewById(cn.com.nornezo.main.R.id.text);
                            tv.setText("免费观看到期时间：" + formatRestTime(restTime));
                            Toast toast = new Toast(getContext());
                            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setView(toastRoot);
                            toast.show();
                        }
                        // The strip is attached only when detached and removed 5 seconds later; a
                        // reply while it is already showing neither re-adds it nor schedules a
                        // second removal.
                        if (titleView.getParent() == null) {
                            addView(titleView);
                            //5秒后隐藏
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeView(titleView);
                                }
                            }, 5000);
                        }
                    } else if (priceInfo.getPrice() > 0) {
                        titleView.setText("");
                        if (titleView.getParent() != null) {
                            removeView(titleView);
                        }
                    }
                }
            }
        });
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * restTime is taken as seconds: 3600 gives the wall-clock time one hour from now, formatted
     * with Chinese date and time fields down to seconds.
     */
    private String formatRestTime(long restTime) {
        long time = System.currentTimeMillis();
        long endTime = time + restTime * 1000;
        SimpleDateFormat source = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINESE);
        String durationText = source.format(new Date(endTime));
        return durationText;
    }

    /**
     * Public entry to rerun the price query; it does nothing in full screen.
     */
    public void refresh() {
        if (!fullScreen) {
            queryPrice2();
        }
    }

    /**
     * The mode is stored first because queryPrice2 reads it. Leaving full screen requeries the
     * price and entering it detaches the title strip. The shelter is laid out again only while
     * content from source 91 or 93 is playing.
     */
    public void handleFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        refreshBackground();
        if (player != null && player.isInPlaybackState() && assetInfo != null && (assetInfo.getAssetFrom() == 91
                || assetInfo.getAssetFrom() == 93)) {
            layoutShelter();
        }
        if (!fullScreen) {
            queryPrice2();
        } else if (titleView.getParent() != null) {
            removeView(titleView);
        }
    }

    /**
     * With no cover, decodes the bundled bitmap again and sets it as the poster background; with a
     * cover it does nothing.
     */
    private void refreshBackground() {
        if (!hasPlayCover) {
            backgroundBitmap = BitmapUtils.readBitMapByDecodeStream(context, defaultImageRes, bitmapConfig);
            posterView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), backgroundBitmap));
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
        // The poster hides the surface until preparation completes.
        if (posterView.getParent() == null) {
            addView(posterView);
        }
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        // The shelter is detached while a new item loads and comes back in onPrepareComplete.
        if (shelterView.getParent() != null) {
            removeView(shelterView);
        }
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        if (posterView.getParent() != null) {
            removeView(posterView);
        }
        if (shelterView.getParent() == null && assetInfo != null &&
                (assetInfo.getAssetFrom() == 91
                        || assetInfo.getAssetFrom() == 93)) {
            layoutShelter();
        }
        queryPrice2();
    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int framework_err, int impl_err) {
        // On a playback error the poster covers the surface again.
        if (posterView.getParent() == null) {
            addView(posterView);
        }
    }

    @Override
    public void onProgress(int cPos, int bPercent, int sPercent) {

    }

    @Override
    public void onStop(MediaPlayer mp) {
        if (shelterView.getParent() != null) {
            removeView(shelterView);
        }
    }

    @Override
    public void onAdStatusChanged(int status, int adPos) {
        // Status 1 detaches the poster; every other status leaves it as it is.
        if (status == 1 && posterView.getParent() != null) {
            removeView(posterView);
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Set through isLastSeriesFinish and read by onCompletion for series items.
     */
    boolean lastSeriesFinished;

    public void isLastSeriesFinish(boolean isLastSeriesFinish) {
        this.lastSeriesFinished = isLastSeriesFinish;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (assetInfo != null && assetInfo.getAssetType() == 1) {
            showVideoLoadingPic();
        } else if (assetInfo != null && assetInfo.getAssetType() == 3) {
            KLog.d("PlayerMask", " onCompletion mDemandInfo.getCurPlayIndex()=" + assetInfo.getCurPlayIndex());
            boolean b = (findSeriesIndex(assetInfo.getCurPlayIndex()) == assetInfo
                    .getTotal() - 1 && lastSeriesFinished);
            if (b) {
                showVideoLoadingPic();
            }
        } else {
            if (posterView.getParent() == null) {
                addView(posterView);
            }
        }
    }

    public void showVideoLoadingPic() {
        // Prefers the cached play cover, otherwise uses the bundled loading picture.
        if (!TextUtils.isEmpty(playCoverUrl)) {
            FrescoImageFetcherModule.getInstance().attachImage(playCoverUrl, posterView);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(loadingPicUrl, posterView);
        }
        if (posterView.getParent() == null) {
            addView(posterView);
        }
    }

    public void showVideoVipPic() {
        // The VIP picture is attached only for a non-VIP user on a priced asset; otherwise the
        // poster keeps its current image but is still attached.
        if (!UserUtils.checkIsVipBoolen() && assetInfo != null && assetInfo.getPrice() > 0) {
            FrescoImageFetcherModule.getInstance().attachImage(vipPicUrl, posterView);
        }
        if (posterView.getParent() == null) {
            addView(posterView);
        }
    }


    /**
     * Linear search of the series list for an episode number, returning its position, or -1 when
     * it is absent or there is no series set. For example, list [3, 5, 7] and 5 give 1. The caller
     * must check that assetInfo is set.
     */
    private int findSeriesIndex(int seriesIndex) {
        if (assetInfo.getDetailSeriesSet() == null)
            return -1;
        ArrayList<Integer> list = assetInfo.getDetailSeriesSet().getSerieslist();
        for (int i = 0; i < list.size(); i++) {
            if (seriesIndex == list.get(i))
                return i;
        }
        return -1;
    }

    @Override
    public void onWasuError(int errCode, String msg) {
        // On this error too the poster covers the surface again.
        if (posterView.getParent() == null) {
            addView(posterView);
        }
    }

    @Override
    public void onWasuPlayLimit(int errCode, String msg) {
    }

    /**
     * Releases the poster image and the background bitmap, then detaches every child view.
     */
    public void destroy() {
        BitmapUtils.releaseImageViewResources(posterView);
        BitmapUtils.recycleBitmap(backgroundBitmap);
        removeAllViews();
    }
}
