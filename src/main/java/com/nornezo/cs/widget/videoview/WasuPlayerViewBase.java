/*
 * Drives the preparation of an on-demand video for playback as a chain of steps run one after
 * another by a Handler. Each step records itself in currentStatus and then either posts
 * PROCESS_NEXT at once or starts an asynchronous fetch or auth call whose callback posts it later.
 * StatusHandler reads currentStatus to pick the next step: check input, load the asset (and, for
 * continuous play, its list page), query the price, choose a default bitrate, load the watch
 * history, then hand off to the subclass's playAuth, play and done. Failures call postOnWasuError
 * and do not post PROCESS_NEXT here, so the chain halts. The steps share assetInfo, urlProperty,
 * the static DEFAULT_PLAY_RATE and a "player" preference. getFitPlayUrl resolves the final stream
 * URL by walking the asset's bitrate map toward the nearest rate that carries the current episode.
 */
package com.nornezo.cs.widget.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import basic.BuilderTypeManager.BuildType;
import basic.app.TvApp;
import basic.db.model.DBProgramHistory;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.comp.videoview.UrlProperty;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class WasuPlayerViewBase extends RelativeLayout {
    /**
     * Bitrates in the same units as the keys of the asset's play-info map. DEFAULT_PLAY_RATE is
     * static and mutable, so each run of adjustPlayBitrate overwrites it for every instance. It
     * also serves as the fallback when no preference is saved.
     */
    public static final long PLAY_RATE_4K = 8000000;
    public static final long PLAY_RATE_BD = 3800000;
    public static final long PLAY_RATE_NORMAL_H = 2500000;
    public static final long PLAY_RATE_NORMAL_L = 1300000;
    public static long DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_L;

    /**
     * Compared with equals on every price, history and node-id decision, so it must not be null.
     * The value "Education_Detail" switches several of those decisions.
     */
    public String mLayout = "";

    public static final int PLAY_TYPE_NORMAL = 0;          // 非连播资产
    public static final int PLAY_TYPE_LOOP = 1;            // 连播资产

    public static final int STATUS_INIT = 0;               // 未开始
    public static final int STATUS_PARSE_INTENT = 1;       // 解析输入数据
    public static final int STATUS_FETCH_ASSET_INFO = 2;   // 获取节目详情
    public static final int STATUS_QUERY_PRICE = 3;        // 获取价格
    public static final int STATUS_ADJUST_PLAY_BITRATE = 4;// 调整播放码率
    public static final int STATUS_QUERY_HISTORY = 5;      // 查询历史信息
    public static final int STATUS_PLAY_AUTH = 6;          // 鉴权，获取播放地址
    public static final int STATUS_DONE = 7;               // 结束
    /**
     * The only message code StatusHandler acts on; any other what value is ignored.
     */
    public static final int PROCESS_NEXT = 0;

    public static final int MSG_ASSET_CHANGED = 0;
    public String assetUrl;                                     // 入口参数
    public String domain;
    public int playIndex;                                       // 入口参数
    public int playType;                                        // 入口参数
    public int subPlayType;                                     // 入口参数
    public DemandProgram assetInfo;                             // 入口参数

    public DBProgramHistory assetHistory;
    public IAssetList assetList;
    public UrlProperty urlProperty;
    public DemandProgram assetInfoBackup;                       // 节目数据的备份
    public int currentStatus;                                   // 当前流程状态

    /**
     * A value of zero or more makes queryHistory skip the database lookup and use an empty history
     * record.
     */
    private int position = -1;

    /**
     * The list entry URL the current continuous-play asset was fetched from.
     */
    private String loopDetailUrl;

    /**
     * Captured during construction. getFitRate and getFitPlayUrl call get() on it without a null
     * check.
     */
    public SoftReference<Context> softContext = new SoftReference<>(getContext());
    /**
     * Set by onPriceQueried. mOriginPrice is read by adjustPlayBitrate to choose between the two
     * normal rates for users who are not logged in.
     */
    public boolean mbNeedPay = false;
    public double mOriginPrice = 0;

    /**
     * Iterated without a null check in onAssetFetched and onSeriesSetFetched whenever
     * assetInfoBackup is set.
     */
    public List<IMediaListener> mediaListeners;
    public List<WasuPlayerView.OnPlayIndexChangedListener> playIdxChgListener;

    /**
     * Preferred bitrate. getFitRate returns it only when the asset's play-info map has an entry
     * under exactly this key.
     */
    public long bitrate;
    /**
     * Written only by getFitPlayUrl. onPriceQueried reads its preview time, so that value comes
     * from the most recent URL resolution, if there was one.
     */
    public DemandSeries assetSeries;

    /**
     * Created by a field initializer, so the Handler binds to the Looper of the thread that
     * constructs the view. All step methods and callbacks that post to it therefore advance the
     * chain on that thread.
     */
    public Handler processHandler = new StatusHandler();

    public WasuPlayerViewBase(Context context) {
        super(context);
    }

    public WasuPlayerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WasuPlayerViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String name) {
        mLayout = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * A normal play needs either assetInfo or a non-blank assetUrl. A loop play needs either
     * assetList or a non-blank assetUrl. Any other playType value passes straight through. Only on
     * success is the next step posted, and because currentStatus is now STATUS_PARSE_INTENT, the
     * handler goes on to fetchAsset or queryPrice3.
     */
    private void validateInput() {
        currentStatus = STATUS_PARSE_INTENT;
        //检查assetInfo/assetList与assetUrl中是否有其中之一才进行数据加载操作
        if (PLAY_TYPE_NORMAL == playType && assetInfo == null && (assetUrl == null || "".equals(assetUrl.trim()))) {
            postOnWasuError(-4, "传入数据为空");
            WLog.e("WasuPlayerViewBase", "传入数据为空");
        } else if (PLAY_TYPE_LOOP == playType && assetList == null && (assetUrl == null || (assetUrl != null && "".equals(assetUrl.trim())))) {
            postOnWasuError(-4, "传入数据为空");
            WLog.e("WasuPlayerViewBase", "传入数据为空");
        } else {
            processHandler.sendEmptyMessage(PROCESS_NEXT);
        }
    }

    /**
     * For a normal play, it loads the program detail from assetUrl. For a loop play, it resolves
     * the entry at playIndex, either from an already loaded list page or by first fetching the
     * page that contains it. Results arrive in the callbacks below, which post PROCESS_NEXT
     * themselves.
     */
    private void fetchAsset() {
        currentStatus = STATUS_FETCH_ASSET_INFO;

        switch (playType) {
            case PLAY_TYPE_NORMAL:
                DataFetchListener.ObjectListener listener = (ret, msg, result) -> onAssetFetched(ret, msg, result);
                WLog.i("WasuPlayerViewBase", "assetUrl=" + assetUrl);
                DataFetchModule.getInstance().fetchObjectGet(assetUrl, DemandProgram.class, listener);
                break;
            case PLAY_TYPE_LOOP:
                DataFetchListener.ObjectListener assetInfoListener = (ret, msg, result) -> onAssetInfoLoaded(ret, msg, result);
                DataFetchListener.ObjectListener assetListListener = (ret, msg, result) -> onAssetListLoaded(assetInfoListener, ret, msg, result);

                //已有节目数据时直接进入下一步
                if (assetInfo != null) {
                    // Asset type 3 marks an asset with episodes, tracked as subPlayType 1;
                    // queryHistory uses that to resume at the last watched episode.
                    subPlayType = (assetInfo.getAssetType() == 3) ? 1 : 0;
                    processHandler.sendEmptyMessage(PROCESS_NEXT);
                    return;
                }

                if (assetList != null) {
                    String url = assetList.getJsonUrl(playIndex);
                    loopDetailUrl = url;
                    // An empty URL means the list has no entry at playIndex yet, so the 50-item
                    // page that holds it is requested instead.
                    if (TextUtils.isEmpty(url)) {
                        // Existing page and psize parameters are stripped first so they are not
                        // repeated. Only occurrences preceded by "&" match. With playIndex 120 the
                        // request asks for page 120/50+1 = 3 with psize 50, which holds indexes
                        // 100 to 149.
                        String baseUrl = assetUrl.replaceAll("&page=[\\d]*", "").replaceAll("&psize=[\\d]*", "");
                        int page = playIndex / 50 + 1;
                        int size = 50;
                        url = Uri.parse(baseUrl).buildUpon().appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("psize", String.valueOf(size)).build().toString();
                        DataFetchModule.getInstance().fetchObjectGet(url, DemandListNew.class, assetListListener);
                    } else {
                        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, assetInfoListener);
                    }
                } else {
                    // No list yet: assetUrl is non-blank here because validateInput rejected loop
                    // plays that had neither a list nor a URL.
                    String baseUrl = assetUrl.replaceAll("&page=[\\d]*", "").replaceAll("&psize=[\\d]*", "");
                    int page = playIndex / 50 + 1;
                    int size = 50;
                    String url = Uri.parse(baseUrl).buildUpon().appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("psize", String.valueOf(size)).build().toString();
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandListNew.class, assetListListener);
                }
                break;
            default:
        }
    }

    /**
     * A nonzero ret or a null result stops the chain with an error. Otherwise, assets of type 3
     * first load their online episode set. Other assets take assetUrl as their detail URL. When a
     * backup object exists, it receives a copy of the new data and listeners get onInfo(null, 0,
     * 0) so they can refresh before the chain continues.
     */
    private void onAssetFetched(int ret, String msg, ObjectBase result) {
        // A nonzero ret is reported as a failure, the same as a missing result.
        if (ret != 0 || result == null) {
            postOnWasuError(-4, "获取资产数据失败");
            WLog.e("WasuPlayerViewBase", "获取资产数据失败");
        } else {
            assetInfo = (DemandProgram) result;
            if (assetInfo.getAssetType() == 3) {
                DataFetchModule.getInstance().fetchObjectGet(assetInfo.getOnlineEpisodesUrl(), DetailSeriesSet.class,
                        (ret1, msg1, result1) -> onSeriesSetFetched(ret1, msg1, result1));
            } else {
                assetInfo.setDetailUrl(assetUrl);
                if (assetInfoBackup != null) {
                    assetInfoBackup.copyProperties(assetInfo);

                    for (IMediaListener listener : mediaListeners) {
                        listener.onInfo(null, 0, 0);
                    }
                }
                processHandler.sendEmptyMessage(PROCESS_NEXT);
            }
        }
    }

    /**
     * A failed or empty episode fetch is tolerated: the asset keeps whatever series data it
     * already had, and the chain continues exactly as in the success case.
     */
    private void onSeriesSetFetched(int ret, String msg, ObjectBase result) {
        if (ret == 0) {
            DetailSeriesSet detailSeriesSet = (DetailSeriesSet) result;
            if (detailSeriesSet != null) {
                assetInfo.setDetailSeriesSet(detailSeriesSet);
            }
        }
        assetInfo.setDetailUrl(assetUrl);
        if (assetInfoBackup != null) {
            assetInfoBackup.copyProperties(assetInfo);

            for (IMediaListener listener : mediaListeners) {
                listener.onInfo(null, 0, 0);
            }
        }
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    /**
     * Loop-play version of onAssetFetched. It uses loopDetailUrl as the detail URL and neither
     * touches assetInfoBackup nor notifies mediaListeners. Type 3 assets set subPlayType to 1
     * before loading their episode set.
     */
    private void onAssetInfoLoaded(int ret, String msg, ObjectBase result) {
        if (ret != 0) {
            postOnWasuError(-4, "获取资产数据失败");
            WLog.e("WasuPlayerViewBase", "获取资产数据失败");
        } else {
            assetInfo = (DemandProgram) result;
            if (assetInfo == null) {
                postOnWasuError(-4, "获取资产数据失败");
                WLog.e("WasuPlayerViewBase", "获取资产数据失败");
            } else {
                if (assetInfo.getAssetType() == 3) {
                    subPlayType = 1;
                    DataFetchModule.getInstance().fetchObjectGet(assetInfo.getOnlineEpisodesUrl(), DetailSeriesSet.class,
                            (ret1, msg1, result1) -> onDetailSeriesLoaded(ret1, msg1, result1));
                } else {
                    assetInfo.setDetailUrl(loopDetailUrl);
                    processHandler.sendEmptyMessage(PROCESS_NEXT);
                }
            }
        }
    }

    /**
     * Like onSeriesSetFetched, a failed fetch still advances the chain, but the detail URL comes
     * from the list entry.
     */
    private void onDetailSeriesLoaded(int ret, String msg, ObjectBase result) {
        if (ret == 0) {
            DetailSeriesSet detailSeriesSet = (DetailSeriesSet) result;
            if (detailSeriesSet != null) {
                assetInfo.setDetailSeriesSet(detailSeriesSet);
            }
        }
        assetInfo.setDetailUrl(loopDetailUrl);
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    /**
     * The local assetList shadows the field. The first page becomes the field as is, and the
     * entry's position inside it is playIndex % 50. A later page is appended, so the entry's index
     * is shifted by the number of assets held before appending. For example, with 50 assets
     * already loaded and playIndex 73, the index is 23 + 50 = 73. updateAssetList runs after the
     * detail request has been started, not after it completes.
     */
    private void onAssetListLoaded(DataFetchListener.ObjectListener assetInfoListener, int ret, String msg, ObjectBase result) {
        if (ret != 0) {
            postOnWasuError(-4, "获取连播数据失败");
            WLog.e("WasuPlayerViewBase", "获取连播数据失败");
        } else {
            DemandListNew assetList = ((DemandListNew) result);
            if (assetList == null || assetList.getDatum() == null) {
                postOnWasuError(-4, "获取连播数据失败");
                WLog.e("WasuPlayerViewBase", "获取连播数据失败");
            } else {
                int offset = 0;
                if (this.assetList == null) {
                    this.assetList = assetList;
                    String url = this.assetList.getJsonUrl(playIndex % 50);
                    loopDetailUrl = url;
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, assetInfoListener);
                } else {
                    // The cast assumes the stored list is a DemandListNew, which holds when it
                    // came from a previous call of this method.
                    offset = ((DemandListNew) this.assetList).getDatum().getAssets().size();
                    //连播追加处理
                    this.assetList.append(assetList);
                    int index = playIndex % 50;
                    index += offset;

                    String url = this.assetList.getJsonUrl(index);
                    loopDetailUrl = url;
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, assetInfoListener);
                }
                updateAssetList();
            }
        }
    }

    /**
     * Builds a fresh UrlProperty for the asset and asks AuthSDK for its price. When there is no
     * asset or no resource id, it skips the query and continues, and an asset without a resource
     * id is marked free. The education layout prefixes the category id with "c" and sends that
     * node id as the resourceId of the price query.
     */
    private void queryPrice3() {
        currentStatus = STATUS_QUERY_PRICE;
        if (assetInfo == null) {
            processHandler.sendEmptyMessage(PROCESS_NEXT);
            return;
        }
        urlProperty = new UrlProperty();
        // These two device identities are given the system player; all other devices get the
        // default preference.
        if (TextUtils.equals(Build.BRAND, "MBX") || TextUtils.equals(Build.DEVICE, "mt5880")) {
            urlProperty.setPreferPlayer(com.nornezo.comp.videoview.IMediaControl.PreferPlayer.SYSTEM);
        } else {
            urlProperty.setPreferPlayer(com.nornezo.comp.videoview.IMediaControl.PreferPlayer.DEFAULT);
        }
        urlProperty.setResourceId(assetInfo.getId());
        urlProperty.setResourceName(assetInfo.getTitle());
        if (mLayout.equals("Education_Detail")) {
            urlProperty.setNodeId("c" + assetInfo.getCatId());
        } else {
            urlProperty.setNodeId(assetInfo.getCatId());
        }

        urlProperty.setPpvPath(assetInfo.getPpv());
        urlProperty.setIsFree(assetInfo.getIsFree() == 1);
        AuthListener listener = (retCode, result, object) -> onPriceQueried(retCode, (String) result, (Object) object);
        if (TextUtils.isEmpty(urlProperty.getResourceId())) {
            urlProperty.setIsFree(true);
            processHandler.sendEmptyMessage(PROCESS_NEXT);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("resourceId", mLayout.equals("Education_Detail") ? urlProperty.getNodeId() : urlProperty.getResourceId());
            params.put("resourceName", urlProperty.getResourceName());
            params.put("orderType", 0);
            AuthSDK.getInstance().queryPrice(params, listener);
        }
    }

    /**
     * In the education layout a VIP user is treated as free, and the PriceInfo is not read at all.
     * A positive price reports play limit 1 with the preview length in milliseconds: the series
     * preview time times 1000, or 5 * 60 * 1000 = 300000 when no series has been resolved. A zero
     * price reports limit 2 with "-1". If the query fails, price data is reset; the chain then
     * stops with error -2 unless the asset is flagged free.
     */
    private void onPriceQueried(int ret, String msg, Object result) {
        if (ret == 0) {
            if (mLayout.equals("Education_Detail")) {
                if (UserUtils.checkIsVip().equals("1")) {
                    mbNeedPay = false;
                    urlProperty.setPrice(0.0);
                    mOriginPrice = 0;
                    processHandler.sendEmptyMessage(PROCESS_NEXT);
                    return;
                }
            }
            PriceInfo priceInfo = (PriceInfo) result;
            urlProperty.setPrice(priceInfo.mPrice);
            mOriginPrice = priceInfo.mOriginalPrice;
            if (priceInfo.mPrice > 0) {
                mbNeedPay = true;
                int maxPreviewTime = assetSeries != null ? assetSeries.getPreviewTime() * 1000 : 5 * 60 * 1000;
                postOnWasuPlayLimit(1, String.valueOf(maxPreviewTime));
            } else {
                mbNeedPay = false;
                postOnWasuPlayLimit(2, "-1");
            }
        } else {
            WLog.e("WasuPlayerViewBase", "询价失败: ret=" + ret + ";msg=" + msg);
            mbNeedPay = false;
            urlProperty.setPrice(0.0);
            mOriginPrice = 0;
            if (!urlProperty.IsFree()) {
                postOnWasuError(-2, msg);
                return;
            }
        }
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    /**
     * The 4K category (3) is demoted to 0 when the device lacks the 4K hardware-decode flag, which
     * changes assetInfo itself. Category 3 then uses the 4K rate and category 1 the Blu-ray rate.
     * Other categories use the price when nobody is logged in (empty "userKey"), or an
     * asynchronous ad-free check otherwise. A negative mOriginPrice leaves DEFAULT_PLAY_RATE as it
     * was.
     */
    private void adjustPlayBitrate() {
        currentStatus = STATUS_ADJUST_PLAY_BITRATE;
        if (assetInfo == null) {
            processHandler.sendEmptyMessage(PROCESS_NEXT);
            return;
        }

        //未获得4K硬解标识，4K强制转为普通资源
        if (!TvApp.isHardDecode4K && assetInfo.getCatProp() == 3) {
            assetInfo.setCatProp(0);
        }
        //设置默认播放码率
        if (urlProperty == null) {
            urlProperty = new UrlProperty();
        }
        switch (assetInfo.getCatProp()) {
            case 3:
                // 如果是4K资源，码率直接默认最高
                DEFAULT_PLAY_RATE = PLAY_RATE_4K;
                // The value stored in urlProperty comes from getFitRate, which prefers the bitrate
                // field and the saved preference over DEFAULT_PLAY_RATE, and the long is cast to
                // int.
                urlProperty.setBitrate((int) getFitRate());
                processHandler.sendEmptyMessage(PROCESS_NEXT);
                break;
            case 1:
                // 如果是蓝光资源，默认使用蓝光码率
                DEFAULT_PLAY_RATE = PLAY_RATE_BD;
                urlProperty.setBitrate((int) getFitRate());
                processHandler.sendEmptyMessage(PROCESS_NEXT);
                break;
            default:
                // 未登录时按价格选择默认码率(收费2.5M，免费1.3M)，已登录时判断用户是否为广告会员
                if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                    if (mOriginPrice > 0) {
                        DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_H;
                    } else if (mOriginPrice == 0) {
                        DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_L;
                    }
                    urlProperty.setBitrate((int) getFitRate());
                    processHandler.sendEmptyMessage(PROCESS_NEXT);
                } else {
                    AuthSDK.getInstance().verifyUserIsAdFree((ret, msg, data) -> onAdFreeVerified(ret, (String) msg, (Object) data));
                }
                break;
        }
    }

    //判断是否为广告会员
    private void onAdFreeVerified(int ret, String msg, Object data) {
        try {
            if (ret == 0) {
                byte[] respData = (byte[]) data;
                String str = new String(respData, "utf-8");
                JSONObject jobj = new JSONObject(str);
                boolean isAdUser = (jobj.optInt("isFree") == 1);
                if (isAdUser) {
                    DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_H;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlProperty.setBitrate((int) getFitRate());
        processHandler.sendEmptyMessage(PROCESS_NEXT);
    }

    /**
     * Ensures assetHistory is never null for later steps. A set position or a missing asset yields
     * an empty record. A failed lookup also yields one: that includes a null result, because
     * setting its domain throws inside the try. For episodic assets with no episode chosen,
     * playback resumes at the history's last series. Loop listeners are then told the list index,
     * episode and series count.
     */
    private void queryHistory() {
        currentStatus = STATUS_QUERY_HISTORY;
        if (getPosition() >= 0) {
            assetHistory = new DBProgramHistory();
            processHandler.sendEmptyMessage(PROCESS_NEXT);
            return;
        }

        if (assetInfo == null) {
            assetHistory = new DBProgramHistory();
            assetHistory.domain = BuildType.HTTP_DOMAIN;
            processHandler.sendEmptyMessage(PROCESS_NEXT);
            return;
        }

        try {
            assetHistory = DBManage.queryBy(DBProgramHistory.class, "programId", assetInfo.getId());
            assetHistory.domain = BuildType.HTTP_DOMAIN;
        } catch (Exception e) {
            WLog.e("WasuPlayerViewBase", "查询历史记录出错");
            e.printStackTrace();
            assetHistory = new DBProgramHistory();
            assetHistory.domain = BuildType.HTTP_DOMAIN;
        }
        if (subPlayType == 1) {
            if (assetInfo.getCurPlayIndex() == 0) {
                assetInfo.setCurPlayIndex(assetHistory.lastSeries);
            }
        }
        if (playType == PLAY_TYPE_LOOP && playIdxChgListener != null) {
            for (WasuPlayerView.OnPlayIndexChangedListener listener : playIdxChgListener) {
                listener.onPlayIndexChanged(playIndex, assetInfo.getCurPlayIndex(), assetInfo.getSeriesCount());
            }
        }
        // When the chosen episode is missing from the loaded play info and is 30 or later, the
        // 30-item page that contains it is requested. Episode 45 gives page 45/30+1 = 2. Episode
        // 60 divides evenly, so it uses page 60/30 = 2, where it is the last item. The parameters
        // are appended with a leading "&" onto the detail URL.
        if (!hasCurrentEpisode() && assetInfo != null && assetInfo.getCurPlayIndex() >= 30) {
            int page = assetInfo.getCurPlayIndex() / 30 + 1;
            if (assetInfo.getCurPlayIndex() % 30 == 0) {
                page = assetInfo.getCurPlayIndex() / 30;
            }
            int size = 30;
            String url = assetInfo.getDetailUrl() + "&page=" + page + "&psize=" + size;
            DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, (ret, msg, result) -> onSeriesLoaded(ret, msg, result));
        } else {
            processHandler.sendEmptyMessage(PROCESS_NEXT);
        }
    }

    /**
     * On success the fetched page's series data is merged into assetInfo before the chain
     * continues. On failure it stops with an error.
     */
    private void onSeriesLoaded(int ret, String msg, ObjectBase result) {
        if (ret != 0) {
            postOnWasuError(-4, "获取对应的剧集出错");
            WLog.e("WasuPlayerViewBase", "获取对应的剧集出错");
        } else {
            assetInfo.addPlaySeriesInfo((DemandProgram) result);
            processHandler.sendEmptyMessage(PROCESS_NEXT);
        }
    }

    /**
     * Returns null when there is no asset, no play info, no rate entry, or no episode. It starts
     * at getFitRate and, if that key is missing, steps to strictly lower rates and then strictly
     * higher ones, at most 10 steps each way. It then looks for the current episode at that rate,
     * and if missing, at lower and then higher rates. As a last resort it takes the first series
     * of the initially found rate and moves curPlayIndex to it. The episode index is clamped to at
     * least 1 and written back.
     */
    public String getFitPlayUrl() {
        if (assetInfo == null || assetInfo.getPlayinfoList().size() == 0) {
            return null;
        }

        int playSeries = assetInfo.getCurPlayIndex();
        if (playSeries <= 0) {
            playSeries = 1;
            assetInfo.setCurPlayIndex(playSeries);
        }

        long bitRate = getFitRate();
        int i;
        long minBitrate = getMinRate();
        long maxBitrate = getMaxRate();

        DemandPlayinfo playinfo = assetInfo.getPlayinfoList().get(bitRate);
        if (playinfo == null) {
            i = 0;
            long tmprate = bitRate;
            tmprate = findNearestRate(tmprate, false);
            // findNearestRate returns its input unchanged when no lower rate exists, so without
            // the 10-step cap this loop could keep retrying the same key.
            while (tmprate >= minBitrate && (i++) < 10) {
                playinfo = assetInfo.getPlayinfoList().get(tmprate);

                if (playinfo != null) {
                    bitRate = tmprate;
                    break;
                }
                tmprate = findNearestRate(tmprate, false);
            }
        }
        //比它小的找不到，找比它大的
        if (playinfo == null) {
            i = 0;
            long tmprate = bitRate;
            tmprate = findNearestRate(tmprate, true);
            while (tmprate <= maxBitrate && (i++) < 10) {
                playinfo = assetInfo.getPlayinfoList().get(tmprate);

                if (playinfo != null) {
                    bitRate = tmprate;
                    break;
                }
                tmprate = findNearestRate(tmprate, true);
            }
        }
        if (playinfo == null) {
            return null;
        }
        List<DemandSeries> seriesList = playinfo.getSeriesList();
        DemandSeries series = null;
        for (int j = 0; j < seriesList.size(); j++) {
            DemandSeries si = seriesList.get(j);
            if (si.getEpisode() == playSeries) {
                series = si;
                break;
            }
        }

        //当前码率找不到该集，找比它小的
        if (series == null) {
            i = 0;
            long tmprate = bitRate;
            boolean findSeries = false;
            tmprate = findNearestRate(tmprate, false);
            while (tmprate >= minBitrate && (i++) < 10) {
                playinfo = assetInfo.getPlayinfoList().get(tmprate);

                if (playinfo != null) {
                    List<DemandSeries> rateSeriesList = playinfo.getSeriesList();
                    for (int j = 0; j < rateSeriesList.size(); j++) {
                        DemandSeries si = rateSeriesList.get(j);
                        if (si.getEpisode() == playSeries) {
                            series = si;
                            findSeries = true;
                            break;
                        }
                    }
                    if (findSeries) {
                        bitRate = tmprate;
                        break;
                    }
                } else if (tmprate == minBitrate) {
                    break;
                }

                // Stops once the lowest rate has been examined, because stepping down from it
                // would return the same rate again.
                if (tmprate == minBitrate)
                    break;
                tmprate = findNearestRate(tmprate, false);
            }
        }
        //比它小的找不到，找比它大的
        if (series == null) {
            i = 0;
            long tmprate = bitRate;
            boolean findSeries = false;
            tmprate = findNearestRate(tmprate, true);
            while (tmprate <= maxBitrate && (i++) < 10) {
                playinfo = assetInfo.getPlayinfoList().get(tmprate);

                if (playinfo != null) {
                    List<DemandSeries> rateSeriesList = playinfo.getSeriesList();
                    for (int j = 0; j < rateSeriesList.size(); j++) {
                        DemandSeries si = rateSeriesList.get(j);
                        if (si.getEpisode() == playSeries) {
                            series = si;
                            findSeries = true;
                            break;
                        }
                    }
                    if (findSeries)
                        break;
                } else if (tmprate == maxBitrate) {
                    break;
                }

                if (tmprate == maxBitrate)
                    break;
                tmprate = findNearestRate(tmprate, true);
            }
        }

        if (series == null && seriesList.size() != 0) {
            series = seriesList.get(0);
            if (series != null) {
                assetInfo.setCurPlayIndex(series.getEpisode());
            }
        }

        // Stored even when null, so onPriceQueried later reads the preview time of this episode or
        // falls back to five minutes.
        assetSeries = series;
        if (series == null) {
            return null;
        }

        if (playinfo != null) {
            // Saves the rate of the play info looked up last under key "1"; getFitRate reads that
            // key as the preferred default on the next resolution.
            SharedPreferences sharedPreferences = softContext.get().getSharedPreferences("player", Context.MODE_PRIVATE);
            sharedPreferences.edit().putLong("1", playinfo.getRate()).apply();
        }

        return series.getEncryUrl();
    }

    /**
     * Uses the same rate selection as getFitPlayUrl but checks only that rate's series list,
     * without searching other rates. Like getFitPlayUrl, it writes 1 back as the episode index
     * when none is set.
     */
    private boolean hasCurrentEpisode() {
        if (assetInfo == null || assetInfo.getPlayinfoList().size() == 0) {
            return false;
        }

        int playSeries = assetInfo.getCurPlayIndex();
        if (playSeries <= 0) {
            playSeries = 1;
            assetInfo.setCurPlayIndex(playSeries);
        }

        boolean hasCurrentEpisode = false;

        long bitRate = getFitRate();
        int i;
        long minBitrate = getMinRate();
        long maxBitrate = getMaxRate();

        DemandPlayinfo playinfo = assetInfo.getPlayinfoList().get(bitRate);
        if (playinfo == null) {
            i = 0;
            long tmprate = bitRate;
            tmprate = findNearestRate(tmprate, false);
            while (tmprate >= minBitrate && (i++) < 10) {
                playinfo = assetInfo.getPlayinfoList().get(tmprate);

                if (playinfo != null) {
                    bitRate = tmprate;
                    break;
                }
                tmprate = findNearestRate(tmprate, false);
            }
        }
        //比它小的找不到，找比它大的
        if (playinfo == null) {
            i = 0;
            long tmprate = bitRate;
            tmprate = findNearestRate(tmprate, true);
            while (tmprate <= maxBitrate && (i++) < 10) {
                playinfo = assetInfo.getPlayinfoList().get(tmprate);

                if (playinfo != null) {
                    break;
                }
                tmprate = findNearestRate(tmprate, true);
            }
        }

        if (playinfo == null) {
            return false;
        }

        List<DemandSeries> seriesList = playinfo.getSeriesList();
        for (int j = 0; j < seriesList.size(); j++) {
            DemandSeries si = seriesList.get(j);
            if (si.getEpisode() == playSeries) {
                hasCurrentEpisode = true;
                break;
            }
        }

        return hasCurrentEpisode;
    }

    /**
     * Order of preference: the bitrate field, then the saved "player" preference (defaulting to
     * DEFAULT_PLAY_RATE), then the map key closest to that preference. Ties go to the key iterated
     * later, because the comparison uses <=. For example, with a preference of 2500000 and keys
     * 1300000 and 3800000, the differences are 1200000 and 1300000, so 1300000 is chosen. With an
     * empty map the preference itself is returned.
     */
    private long getFitRate() {
        if (assetInfo == null) {
            return DEFAULT_PLAY_RATE;
        }

        if (assetInfo.getPlayinfoList().get(bitrate) != null) {
            return bitrate;
        }

        SharedPreferences sharedPreferences = softContext.get().getSharedPreferences("player", Context.MODE_PRIVATE);
        long defaultBitrate = sharedPreferences.getLong("1", DEFAULT_PLAY_RATE);
        if (assetInfo.getPlayinfoList().get(defaultBitrate) != null) {
            return defaultBitrate;
        } else {
            long nearestRate = defaultBitrate;
            long deValue = Long.MAX_VALUE;

            //缺省的码率 找不到，就找码率最接近的那个
            Iterator<Map.Entry<Long, DemandPlayinfo>> iter = assetInfo.getPlayinfoList().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, DemandPlayinfo> entry = iter.next();
                long bRate = entry.getKey();
                long diff = defaultBitrate - bRate;
                if (Math.abs(diff) <= deValue) {
                    deValue = Math.abs(diff);
                    nearestRate = bRate;
                }
            }

            return nearestRate;
        }
    }

    /**
     * Considers only keys strictly above (isbigger) or strictly below the given rate and returns
     * the closest one, or the rate itself when none qualifies. With keys 1300000, 2500000 and
     * 3800000, stepping down from 2500000 gives 1300000, and stepping down from 1300000 gives
     * 1300000 again.
     */
    private long findNearestRate(long rate, boolean isbigger) {
        long nearestRate = rate;
        long deValue = Long.MAX_VALUE;
        Iterator<Map.Entry<Long, DemandPlayinfo>> iter = assetInfo.getPlayinfoList().entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Long, DemandPlayinfo> entry = iter.next();
            long bRate = entry.getKey();
            if (isbigger) {
                if (bRate <= rate)
                    continue;
            } else {
                if (bRate >= rate)
                    continue;
            }

            long diff = bRate - rate;
            if (Math.abs(diff) <= deValue) {
                deValue = Math.abs(diff);
                nearestRate = bRate;
            }
        }

        return nearestRate;
    }

    /**
     * Returns -1 when the map is null or empty, so the upward loops in getFitPlayUrl and
     * hasCurrentEpisode do not run.
     */
    private long getMaxRate() {
        if (assetInfo == null || assetInfo.getPlayinfoList() == null) {
            return -1;
        }

        long max = -1;
        Iterator<Map.Entry<Long, DemandPlayinfo>> iter = assetInfo.getPlayinfoList().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, DemandPlayinfo> entry = iter.next();
            long bitrate = entry.getKey();

            if (max == -1 || max <= bitrate) {
                max = bitrate;
            }
        }

        return max;
    }

    /**
     * Returns -1 when the map is null or empty, which leaves every real rate above the downward
     * loops' lower bound.
     */
    private long getMinRate() {
        if (assetInfo == null || assetInfo.getPlayinfoList() == null) {
            return -1;
        }

        long min = -1;
        Iterator<Map.Entry<Long, DemandPlayinfo>> iter = assetInfo.getPlayinfoList().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, DemandPlayinfo> entry = iter.next();
            long bitrate = entry.getKey();

            if (min == -1 || min >= bitrate) {
                min = bitrate;
            }
        }

        return min;
    }

    /**
     * Skipped for a negative play time, a total of 0 or -1, or no asset. The show type is 4 for
     * asset source 94, 5 for the education layout, and the asset type otherwise. The education
     * layout always records assetUrl as the detail URL. Calling getFitPlayUrl here also rewrites
     * the saved rate preference and assetSeries. Any exception, such as a non-numeric id or a null
     * history record, is logged and swallowed.
     */
    public void saveHistory(int playTime, int totalTime) {
        if (playTime < 0 || totalTime == 0 || totalTime == -1) {
            return;
        }
        if (assetInfo == null)
            return;
        try {
            assetHistory.programId = Integer.parseInt(assetInfo.getId());
            assetHistory.programPic = assetInfo.getPicUrl();
            assetHistory.programName = assetInfo.getTitle();
            assetHistory.domain = domain;
            if (assetInfo.getAssetFrom() == 94) {
                assetHistory.showType = 4;
            } else {
                if (mLayout.equals("Education_Detail")) {
                    assetHistory.showType = 5; // 教育类型
                } else {
                    assetHistory.showType = assetInfo.getAssetType();
                }
            }
            assetHistory.lastPlayTime = playTime;
            assetHistory.duration = totalTime;
            assetHistory.catClass = assetInfo.getCatClass();
            assetHistory.lastSeries = assetInfo.getCurPlayIndex();
            assetHistory.totalSeries = assetInfo.getTotal();
            assetHistory.updateSeries = assetInfo.getFirstPlayinfo().getSeriesList().size();
            assetHistory.preUpdateSeries = assetHistory.updateSeries;
            if (TextUtils.isEmpty(assetInfo.getDetailUrl())) {
                assetHistory.detailUrl = assetUrl;
            } else {
                assetHistory.detailUrl = assetInfo.getDetailUrl();
            }
            assetHistory.detailUrl = mLayout.equals("Education_Detail") ? assetUrl : assetHistory.detailUrl;

            assetHistory.playUrl = getFitPlayUrl();
            assetHistory.savehistorytime = System.currentTimeMillis();
            FavAndHisModule.getInstance().saveHistory(assetHistory);
        } catch (Exception e) {
            WLog.e("WasuPlayerViewBase", "保存历史记录失败");
            e.printStackTrace();
        }
    }


    /**
     * currentStatus names the step that just ran, so each PROCESS_NEXT moves to its successor. The
     * last two transitions fire only if subclass steps set currentStatus to STATUS_PLAY_AUTH or
     * STATUS_DONE, since nothing in this class does.
     */
    @SuppressLint("HandlerLeak")
    class StatusHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Log.d("WasuPlayerViewBase", "currentStatus=" + currentStatus);
            if (message.what == PROCESS_NEXT) {
                switch (currentStatus) {
                    case STATUS_INIT:
                        validateInput();
                        break;
                    case STATUS_PARSE_INTENT:
                        if (assetInfo == null) {
                            fetchAsset();
                        } else {
                            queryPrice3();
                        }
                        break;
                    case STATUS_FETCH_ASSET_INFO:
                        queryPrice3();
                        break;
                    case STATUS_QUERY_PRICE:
                        adjustPlayBitrate();
                        break;
                    case STATUS_ADJUST_PLAY_BITRATE:
                        queryHistory();
                        break;
                    case STATUS_QUERY_HISTORY:
                        playAuth();
                        break;
                    case STATUS_PLAY_AUTH:
                        play();
                        break;
                    case STATUS_DONE:
                        done();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Runs after the history step, with assetInfo, urlProperty and assetHistory filled in.
     */
    public abstract void playAuth();

    /**
     * Called after a list page has been stored or appended, while the selected entry's detail is
     * still loading.
     */
    public abstract void updateAssetList();

    public abstract void done();

    public abstract void play();

    /**
     * Called with what 1 and the preview length in milliseconds for paid assets, or with what 2
     * and "-1" for free ones.
     */
    public abstract void postOnWasuPlayLimit(int what, String extra);

    /**
     * Receives -4 for input and data-fetch failures and -2 for a failed price query on a non-free
     * asset.
     */
    public abstract void postOnWasuError(int code, String msg);
}
