/*
 * Drives a program detail screen. It takes the program's detail from cache or network, then fans
 * out to series list, favorite state, play history, recommendations, a big-data list and
 * statistics, sending each result to the attached DetailView. The program field is set by
 * loadAssetDetail's fetch and read by nearly every other method, so those calls expect a program
 * to be loaded first. Favorites are toggled through outgoing broadcasts and local DB tables, price
 * and ad-free status go through AuthSDK, and top bar texts come from Retrofit with RxJava.
 * Callbacks check getMvpView() because the view may be detached or finishing when a response
 * arrives.
 */
package com.nornezo.cs.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuildType;
import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.socks.library.KLog;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.TopBarModel;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.model.VdyRequestResult;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.TopBarDataInterface;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PlayerAuthImpl so player-side code can reach the price query through this presenter.
 */
public class DetailPresenter extends BasePresenter<DetailView> implements PlayerAuthImpl {
    private DemandProgram program;  // 当前节目的数据主线对象
    private DemandRecommand recommend;  // 关于此节目的你可能还喜欢的推荐数据列表
    /**
     * Built on the first loadBigData call and reused on later calls, so it keeps the asset id of
     * the program loaded at that time.
     */
    private String bigDataUrl;
    /**
     * Last play-history row found by readHistory for the current program id, or null when there is
     * none.
     */
    private DBProgramHistory history;
    private long lastUserCenterOpenTime;  // 上次打开用户中心的时间，用于防止短时间内重复打开
    /**
     * Retries left after responses with code 3 or 5; starts at 3 and is reset to 3 on success. The
     * recommendation listener also reads and resets this same counter.
     */
    private int assetRetryCount = 3;
    /**
     * Retries left for the series list; any non-zero code uses one, and success resets it to 3.
     */
    private int seriesRetryCount = 3;
    private final int retryLimit = 10;
    /**
     * Passed to statistics as the source page; setTraceid keeps it non-null.
     */
    private String sourcePage = "";
    /**
     * Stays -1 until adFreeQuery succeeds, then holds 1 for ad-free or 0 otherwise.
     */
    public int adFree = -1;
    /**
     * One-shot flag set after recommendations are shown; the next recommendation callback clears
     * it and is discarded.
     */
    private boolean recommendLoaded = false;
    /**
     * Once this list holds items, later big-data responses are ignored, so a repeated loadBigData
     * does not replace what is shown.
     */
    private List<AssetsDataModel> bigDataList = new ArrayList();
    /**
     * Sent as the scenarioCode query parameter of the big-data request.
     */
    public final String scenarioCode = "DetailPG";

    /**
     * Used as the srcApp extra when a favorite is removed through the external broadcast.
     */
    public static final String ACTION_PROGRAM = "com.wasuali.action.programinfo";
    /**
     * Used as the srcApp extra when a favorite is added, which differs from the value sent on
     * removal.
     */
    public static final String ACTION_FAVORITE_TCL = "com.nornezo.tcl.history";

    /** Where the screen was opened from: the page statistics' trace. */
    public void setTraceid(String traceid) {
        // A null trace maps to an empty string, so statistics calls never get null here.
        sourcePage = traceid == null ? "" : traceid;
    }

    /**
     * 加载资产详情，有缓存时先用缓存展示再刷新
     */
    public void loadAssetDetail(String detailUrl) {
        // The cache key is the full request URL with the paging suffix, the same key
        // fetchAssetDetail writes to.
        String detailJson = WasuCacheModule.getInstance().getAsString(detailUrl + "&page=1&psize=30");
        if (detailJson != null && !detailJson.isEmpty()) {
            program = JsonUtil.fromJson(detailJson, DemandProgram.class);
            // The cached copy is shown at once. The network fetch below then runs with hasCache
            // true, so its result only refreshes the cache and does not redraw this screen.
            refreshDetailUi();
            fetchAssetDetail(detailUrl, true);
        } else {
            // With no cached copy, the network result is what drives the UI.
            fetchAssetDetail(detailUrl, false);
        }
    }

    /**
     * Requests the detail and retries on codes 3 or 5. On success it stores the program, renders
     * it unless a cached copy is already shown, and writes the response to the cache.
     */
    private void fetchAssetDetail(String detailUrl, final boolean hasCache) {
        // 1. 获取详情协议连接地址（播放/详情）
        final String url = detailUrl + "&page=1&psize=30";
        DataFetchListener.ObjectListener assetListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                // The same listener is reused for each retry. With the counter at 3, that is one
                // request plus up to three retries. Other non-zero codes, or 3 and 5 once retries
                // run out, go to the failure branch.
                if ((code == 3 || code == 5) && assetRetryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, this);
                    assetRetryCount--;
                } else if (code == 0) {
                    // If the view is gone, the response is dropped, and neither program nor the
                    // cache is updated.
                    if (getMvpView() == null || getMvpView().uiIsFinishing())
                        return;
                    // Resets the counter so the next fetch starts with a full set of retries.
                    assetRetryCount = 3;
                    program = (DemandProgram) object;
                    // Stores the request URL on the program; saveFavoriteToDb writes it to the
                    // favorite rows.
                    program.setDetailUrl(detailUrl);
                    if (hasCache) {
                        // Removing and then putting below replaces the old cached entry with the
                        // fresh response.
                        WasuCacheModule.getInstance().remove(url);  // 移除缓存
                    } else {
                        refreshDetailUi();
                    }
                    WasuCacheModule.getInstance().put(url, JsonUtil.toJson(object));  // 添加缓存

                } else {
                    if (getMvpView() != null) {
                        getMvpView().loadAssetDetailFailed(code, message);
                    }
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, assetListener);
    }

    private void refreshDetailUi() {
        if (getMvpView() == null) {
            return;
        }
        // The series request starts before the offline check, so it is sent even for an asset that
        // is then reported offline.
        if (program.getAssetType() == 3) { // 资产类型3带有剧集列表
            loadSeriesSet(program.getOnlineEpisodesUrl()); // 获取在线剧集列表
        }
        // An episode count below 1 is treated as offline. fatalError is shown and the rest of the
        // refresh is skipped.
        if (program.getNowItem() < 1) {
            getMvpView().fatalError("资产已下线");
            return;
        }
        getMvpView().updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));
        // Runs before loadAssetDetailSuccess so the view gets the program with curPlayIndex
        // already set. loadSeriesSet is asynchronous, so readHistory only sees a series set the
        // program already carries.
        readHistory();
        getMvpView().loadAssetDetailSuccess(program);
        loadRecommend(program.getRecommendUrl());  // 3. 获取推荐数据
        // loadBigData reads program.getId(), so it needs the program assigned above.
        loadBigData();  // 加载大数据列表
        addDataToStatistics(program); // 统计进入播放详情信息
        WasuStatistics.getInstance().BigDatadetailView(program.getId(), sourcePage);
    }
    
    /**
     * 加载剧集列表
     */
    public synchronized void loadSeriesSet(String url) {
        WLog.i("DetailPresenter", "detail seriesSet url=" + url);
        DataFetchListener.ObjectListener seriesListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                // A detached or finishing view drops the callback, including failures, so no retry
                // is made in that case.
                if (getMvpView() == null || getMvpView().uiIsFinishing())
                    return;
                if (code == 0) {
                    DetailSeriesSet mDetailSeriesSet = (DetailSeriesSet) object;
                    WLog.i("DetailPresenter", "mDetailSeriesSet=" + mDetailSeriesSet);
                    // A null result still calls loadSeriesSetSuccess, with the program left
                    // unchanged.
                    if (mDetailSeriesSet != null) {
                        program.setDetailSeriesSet(mDetailSeriesSet);
                    }
                    getMvpView().loadSeriesSetSuccess(program);
                    seriesRetryCount = 3;

                } else {
                    if (seriesRetryCount > 0) {
                        DataFetchModule.getInstance().fetchObjectGet(url, DetailSeriesSet.class, this);
                        seriesRetryCount--;
                    } else if (seriesRetryCount <= 0) {
                        // After retries run out, the failure is only logged and the view is not
                        // told.
                        WLog.e("DetailPresenter", "fetchSeriesSet failed reach 3 times");
                    }
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(url, DetailSeriesSet.class, seriesListener);
    }

    /**
     *  加载推荐数据
     *  注意：推荐数据成功展示后，下一次回调的数据会被丢弃
     */
    public void loadRecommend(final String url) {
        DataFetchListener.ObjectListener recommendListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                if (getMvpView() == null)
                    return;
                // Clears the flag and drops this callback. For example, a success sets the flag,
                // the next response is discarded and clears it, and the response after that is
                // processed again.
                if (recommendLoaded) {
                    recommendLoaded = false;
                    return;
                }
                // Uses the shared asset counter, so retries spent on the detail fetch reduce the
                // retries left here, and a success here resets it for both.
                if ((code == 3 || code == 5) && assetRetryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandRecommand.class, this);
                    assetRetryCount--;
                } else if (code == 0) {
                    assetRetryCount = 3;
                    recommend = (DemandRecommand) object;
                    // A null or empty list shows nothing and reports no failure, and the flag
                    // stays false.
                    if (recommend != null && recommend.getRecommendItems() != null && recommend.getRecommendItems().size() > 0) {
                        // An odd count drops the last item so the list is even. For example, 7
                        // items become 6.
                        if (recommend.getRecommendItems().size() % 2 != 0)
                            recommend.getRecommendItems().remove(recommend.getRecommendItems().size() - 1);
                        getMvpView().loadRecommendSuccess(recommend);
                        recommendLoaded = true;
                    }
                } else {
                    // Reached for other non-zero codes, or for 3 and 5 once retries run out.
                    WLog.e("DetailPresenter", message);
                    getMvpView().loadRecommendFailed(code, message);
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(url, DemandRecommand.class, recommendListener);
    }

    /**
     * 加载大数据信息
     */
    public void loadBigData() {
        // Builds the URL only once. Later calls reuse the stored string.
        if (TextUtils.isEmpty(bigDataUrl)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Common.bigDataUrl);
            stringBuffer.append("&appId=").append("BIGDATA_APP_ID");
            stringBuffer.append("&userId=").append(UserUtils.getBigDataUserId());
            stringBuffer.append("&bizCode=apkdata");
            stringBuffer.append("&scenarioCode=").append(scenarioCode);
            stringBuffer.append("&assetId=").append(program.getId());
            stringBuffer.append("&num=7");

            bigDataUrl = stringBuffer.toString();
        }
        if (TextUtils.isEmpty(bigDataUrl) && getMvpView() != null) {
            getMvpView().loadBigDataFailed(-1, "大数据请求URL为null");
            return;
        }

        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject data) {
                if (getMvpView() == null) {
                    return;
                }

                // Codes 3 and 5 are reported straight away; this request is never retried.
                if (code == 3 || code == 5) {
                    WLog.e("DetailPresenter", "detail big data fetch error 0!");
                    getMvpView().loadBigDataFailed(code, message);
                    return;
                }

                // A list already loaded wins, and this response is ignored.
                if (bigDataList != null && bigDataList.size() > 0) {
                    return;
                }
                BodyListDataModel bodyListDataModel = new BodyListDataModel();
                bodyListDataModel.parseJson(data);

                if (bodyListDataModel.getBodyList() != null && bodyListDataModel.getBodyList().size() > 0) {
                    WLog.d("DetailPresenter", "getBigDataSuccess size: " + bodyListDataModel.getBodyList().size());
                    // The parsed list replaces the field, and its presence makes later responses
                    // be skipped.
                    bigDataList = bodyListDataModel.getBodyList();

                    if (bigDataList != null && bigDataList.size() > 0) {
                        getMvpView().loadBigDataSuccess(bigDataList);
                    } else {
                        WLog.e("DetailPresenter", "detail big data fetch error!");
                        getMvpView().loadBigDataFailed(code, "detail big data fetch error 2!");
                    }
                } else {
                    // An empty parse clears the list so a later response can still fill it, then
                    // reports -1.
                    bigDataList.clear();
                    getMvpView().loadBigDataFailed(-1, "detail big data fetch error 1!");
                }
            }
        });
    }

    /**
     * 查询用户是否为免广告用户
     */
    public void adFreeQuery() {
        // With no user key stored, nothing is queried and adFree keeps its current value.
        String value = AuthSDK.getInstance().getValue("userKey");
        if (value.isEmpty()) {
            return;
        }
        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(int resultCode, String resultMsg, Object object) {
                // On failure adFree is left unchanged, and the view is told only if it is still
                // active.
                if (resultCode != 0) {
                    WLog.e("DetailPresenter", "adFreeQuery verifyUserIsAdFree fail:" + resultMsg);
                    if (getMvpView() != null && !getMvpView().uiIsFinishing()) {
                        getMvpView().adFreeQueryFailed(resultCode, resultMsg);
                    }
                } else {
                    try {
                        // The success payload arrives as a byte array of UTF-8 JSON text.
                        JSONObject jObject = new JSONObject(new String((byte[]) object, "utf-8"));
                        // Any isFree value other than 1 becomes 0, including a missing key, where
                        // optInt gives 0. For example, 2 becomes 0 and 1 stays 1.
                        adFree = jObject.optInt("isFree");
                        if (adFree != 1) {
                            adFree = 0;
                        }
                        if (getMvpView() != null && !getMvpView().uiIsFinishing()) {
                            getMvpView().adFreeQuerySuccess(adFree);
                        }
                    } catch (Exception e) {
                        // A parse error is only printed: adFree keeps its prior value and the view
                        // is not notified.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getAdFree() {
        return 0;
    }

    /**
     * 查询价格信息
     *
     * @param ifPlay 查询成功后透传给 queryPriceSuccess 的标志
     */
    @Override
    public void queryPrice(final boolean ifPlay) {
        // No price request is made before a program is loaded.
        if (program == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", program.getId());
        map.put("resourceName", program.getTitle());
        map.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(map, new AuthListener() {
            @Override
            public void result(int code, String msg, Object object) {
                // A response that arrives after the view is gone or finishing is dropped entirely.
                if (getMvpView() == null || getMvpView().uiIsFinishing() || program == null)
                    return;
                if (code == 0 && program != null) {
                    PriceInfo priceInfo = (PriceInfo) object;
                    getMvpView().queryPriceSuccess(priceInfo, ifPlay);
                } else {
                    getMvpView().queryPriceFailed(code, msg);
                }
                // The player is notified with the raw code and object whether the query succeeded
                // or failed.
                getMvpView().notifyPlayerPriceChanged(code, msg, object);
            }
        });
    }

    /**
     * Builds the ad parameter map from the tv id and the current program, then asks the ad engine
     * for a view. The result or the failure goes to the DetailView.
     */
    public void loadAdData(AdViewListener listener) {
        WasuAdEngine.getInstance().clearCustomParams();
        // 广告公共参数
        Map adMaps = new HashMap();
        adMaps.put("userid", AuthSDK.getInstance().getValue("tvid"));
        // 栏目参数
        if (program != null) {
            adMaps.put("columnid", program.getCatId());
            adMaps.put("programid", program.getId());
            // Casts the view to Context, so the view must be a Context; getAppVersion then reads
            // that context's version name.
            adMaps.put("prol", "CS4.0_" + getAppVersion((Context) getMvpView()));
        }
        // 资产参数
        if (program != null) {
            adMaps.put("ccid", program.getCatId());
            adMaps.put("cid", program.getId());
            adMaps.put("ccName", program.getCatName());
            adMaps.put("cName", program.getTitle());
            // A price of exactly 0.0 counts as free. For example, 0.0 gives featureid "true" and
            // pay "0", while 1.5 gives "false" and "1".
            adMaps.put("featureid", program.getPrice() == 0.0d ? "true" : "false");  // featureid -> true: 免费单片; false: 收费单片
            //  0免费、1付费
            adMaps.put("pay", program.getPrice() == 0.0d ? "0" : "1");
        }

        AdView adView = WasuAdEngine.getInstance().createAdViewWithFlag(424, 0, true, adMaps, false, listener);
        if (adView != null) {
            // The view is not null-checked here, so this must be called while a view is attached.
            getMvpView().loadAdSuccess(adView);
        } else {
            getMvpView().loadAdFailed();
        }
    }

    /**
     * Sets the program's current play index from local history, so playback resumes where it
     * stopped.
     */
    public void readHistory() {
        if (program == null || TextUtils.isEmpty(program.getId()))
            return;
        try {
            // History rows are keyed by program id.
            history = DBManage.queryBy(DBProgramHistory.class, "programId", program.getId());
            if (history != null) {
                program.setCurPlayIndex(history.lastSeries);
            } else {
                // With no history, the first entry of an attached series list is used; otherwise
                // the program's minimum episode.
                if (program.getDetailSeriesSet() != null && program.getDetailSeriesSet().getSerieslist().size() > 0) {
                    program.setCurPlayIndex(program.getDetailSeriesSet().getSerieslist().get(0));
                } else {
                    program.setCurPlayIndex(program.getMinEpisode());
                }
            }
        } catch (Exception e) {
            // Database errors are only printed, and curPlayIndex keeps its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * 处理添加或取消收藏：同步到TCL系统、发送收藏广播并写入本地收藏库
     */
    public void doFavorite() {
        if (getMvpView() == null || program == null)
            return;
        // The new state is the opposite of the current local one: true means the program is being
        // added.
        boolean isFavorite = !FavAndHisModule.getInstance().hasFavorite(program.getId());

        // Both broadcasts are sent before the DB write, so they go out even if that write later
        // fails.
        syncFavoriteToTcl(isFavorite);
        sendFavoriteBroadcast(isFavorite);
        saveFavoriteToDb(isFavorite);

        // The UI switches to the new state whether or not the DB write succeeded.
        getMvpView().updateFavoriteUi(isFavorite);
        if (program != null) {
            if (isFavorite) {
                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);  // userGroup - 收藏
                getMvpView().toastMsg(((Context) getMvpView()).getString(R.string.tips_favorite_in));
                // 大数据统计 点击收藏
                WasuStatistics.getInstance().collect(program.getId());
            } else {
                getMvpView().toastMsg(((Context) getMvpView()).getString(R.string.tips_favorite_out));
            }
        }
    }

    /**
     * 根据收藏状态向TCL系统添加或移除收藏
     */
    private void syncFavoriteToTcl(boolean isFavorite) {
        // Sends either an add or a remove broadcast, depending on the new state.
        if (getMvpView() == null)
            return;
        if (isFavorite) {
            saveFavoriteToTcl();
        } else {
            cancelFavoriteToTcl();
        }
    }

    /**
     * 发送收藏状态变化广播
     */
    private void sendFavoriteBroadcast(boolean isFavorite) {
        if (getMvpView() == null)
            return;

        // Exceptions are swallowed so a failed broadcast does not stop doFavorite from writing the
        // DB.
        try {
            Intent intent = new Intent("com.wasuali.action.favorite");
            intent.putExtra("Id", program.getId());
            intent.putExtra("IsFavorite", isFavorite);
            intent.putExtra("poster", program.getPicUrl());
            intent.putExtra("proName", program.getTitle());
            intent.putExtra("showType", program.getAssetType());
            intent.putExtra("seriesCount", program.getNowItem());
            ((Context) getMvpView()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入收藏到TCL系统收藏库
     */
    private void saveFavoriteToTcl() {
        if (getMvpView() == null)
            return;

        WLog.i("DetailPresenter", "saveFavoriteToTcl");
        try {
            Intent intent = new Intent("com.tv.favorite.add");
            intent.putExtra("srcApp", ACTION_FAVORITE_TCL);
            intent.putExtra("videoId", program.getId());
            intent.putExtra("videoName", program.getTitle());
            intent.putExtra("videoImgUrl", program.getPicUrl());
            // Sent as a string of the index that readHistory set. The position and duration extras
            // are fixed at 0.
            intent.putExtra("episodeId", program.getCurPlayIndex() + "");
            intent.putExtra("episodeName", program.getTitle());
            intent.putExtra("episodeCount", program.getNowItem());
            intent.putExtra("currentPosition", 0);
            intent.putExtra("duration", 0);
            ((Context) getMvpView()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从TCL系统收藏库移除指定的收藏
     */
    private void cancelFavoriteToTcl() {
        if (getMvpView() == null)
            return;

        WLog.i("DetailPresenter", "cancleFavoriteToTcl");
        try {
            // Removal carries only the source and the video id.
            Intent intent = new Intent("com.tv.favorite.del.tolauncher");
            intent.putExtra("srcApp", ACTION_PROGRAM);
            intent.putExtra("videoId", program.getId());
            ((Context) getMvpView()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入或移除本地收藏库
     */
    private void saveFavoriteToDb(boolean isFavorite) {
        if (getMvpView() == null)
            return;

        if (program == null)
            return;

        try {
            if (isFavorite) {
                if (program == null)
                    return;
                DBProgramFavorite dbProgramfavorite = new DBProgramFavorite();
                // A non-numeric program id throws NumberFormatException, which the catch below
                // swallows, so nothing is saved.
                dbProgramfavorite.programId = Integer.parseInt(program.getId());
                dbProgramfavorite.domain = "";
                dbProgramfavorite.programPic = program.getPicUrl();
                dbProgramfavorite.programName = program.getTitle();
                dbProgramfavorite.detailUrl = program.getDetailUrl();
                dbProgramfavorite.playUrl = "";
                dbProgramfavorite.showType = program.getAssetType();
                dbProgramfavorite.preUpdateSeries = program.getNowItem();
                // The earlier and current episode counts both start as the count at save time.
                dbProgramfavorite.updateSeries = program.getNowItem();
                dbProgramfavorite.totalSeries = program.getItemNum();
                dbProgramfavorite.savefavoritetime = System.currentTimeMillis();
                dbProgramfavorite.insertOrUpdate();
                getMvpView().toastMsg(((Context) getMvpView()).getString(R.string.tips_favorite_in));
            } else {
                // Deletes every favorite row whose programId matches this program.
                DBManage.deleteBy(DBProgramFavorite.class, "programId", program.getId());
                getMvpView().toastMsg(((Context) getMvpView()).getString(R.string.tips_favorite_out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailPresenter", e.toString());
        }
    }

    /**
     * 处理加入或移除儿童收藏
     */
    public void doWasuChildFavorite() {
        // Toggles the child favorite: updates the UI, then inserts or deletes the matching row in
        // the child favorite table.
        if (getMvpView() == null || program == null) {
            return;
        }
        // Nothing is done until program has been loaded.
        // The UI is switched before the DB write and is not reverted if the write fails.
        boolean isFavorite = !ChildFavModule.getInstance().hasFavorite(program.getId());

        getMvpView().updateFavoriteUi(isFavorite);
        if (program == null)
            return;

        try {
            if (isFavorite) {

                if (program == null)
                    return;

                DBProgramChildFavorite dbProgramfavorite = new DBProgramChildFavorite();
                // As in saveFavoriteToDb, a non-numeric id makes parseInt throw and the insert is
                // skipped.
                dbProgramfavorite.programId = Integer.parseInt(program.getId());
                dbProgramfavorite.domain = "";
                dbProgramfavorite.programPic = program.getPicUrl();
                dbProgramfavorite.programName = program.getTitle();
                dbProgramfavorite.detailUrl = program.getDetailUrl();
                dbProgramfavorite.playUrl = "";
                dbProgramfavorite.showType = program.getAssetType();
                dbProgramfavorite.preUpdateSeries = program.getNowItem();
                dbProgramfavorite.updateSeries = program.getNowItem();
                dbProgramfavorite.totalSeries = program.getItemNum();
                dbProgramfavorite.savefavoritetime = System.currentTimeMillis();
                dbProgramfavorite.insertOrUpdate();
            } else {
                // Removal deletes by programId in the child favorite table only, and sends no
                // broadcast.
                DBManage.deleteBy(DBProgramChildFavorite.class, "programId", program.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailPresenter", e.toString());
        }
    }

    /**
     * 打开用户中心，1秒内的重复调用会被忽略
     */
    public void openUserCenter(String url) {
        try {
            long currentOpenTime = System.currentTimeMillis();
            // The first call passes because the field starts at 0. After that, a call 1000 ms
            // after the last open is ignored and one at 1001 ms goes through.
            if (lastUserCenterOpenTime != 0 && (currentOpenTime - lastUserCenterOpenTime <= 1000))
                return;
            // The time is recorded before launching, so a failed launch still blocks repeat calls
            // for a second.
            lastUserCenterOpenTime = currentOpenTime;
            Intent intent = new Intent();
            // The parameters are appended with no separator, so the caller's url has to end with
            // one.
            url = url + "vcType=2&deviceType=1";
            IntentMap.startIntent((Context) getMvpView(), intent, "Wasu_UserCenter", url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the app's versionName, or an empty string when the package lookup fails.
     */
    public String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    protected void addDataToStatistics(DemandProgram model) {
        // A null program is only logged, and no statistics entry is added.
        if (model == null) {
            WLog.i("DetailPresenter", "addDataToStatistics mDemandInfo2=" + model);
            return;
        }
        PlayInfo info = new PlayInfo(model.getId(),
                model.getTitle(),
                "",
                "",
                model.getPpv(),
                BuildType.SITE_ID,
                sourcePage,
                model.getPriceInfo().getPrice() + "",
                model.getAssetTypeText(),
                "-1");
        WasuStatistics.getInstance().addPageElem(info);
    }

    /**
     * Calls initVdy only when the request succeeds, the JSON parses, and the first data entry
     * reports isYP. Any other outcome is silently ignored.
     */
    public void requestVdy(String vdyUrlStr, final String vdyKey) {
        DataFetchModule.getInstance().fetchJsonGet(vdyUrlStr, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject data) {
                if (code == 0 && data != null) {
                    VdyRequestResult vdyRequestResult = JsonUtil.fromJson(data.toString(), VdyRequestResult.class);
                    if (getMvpView() != null && vdyRequestResult != null && vdyRequestResult.getData() != null
                            && !vdyRequestResult.getData().isEmpty()
                            && vdyRequestResult.getData().get(0).isYP()) {
                        getMvpView().initVdy(vdyKey, "9");
                    }
                }
            }
        });
    }

    public void queryTopBarVipInfo() {
        // Builds the request from the configured HTTP domain and site id.
        String url = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/?"
                + "s=" + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId()
                + "&" + "p=" + "sntMessage"
                + "&" + "k=" + 1 + "&v=3";
        KLog.d(" url : " + url);
        // The request runs on the io scheduler and results come back on the main thread, so the
        // view callbacks run on the UI thread. Errors are only logged.
        RetrofitManager.getInstance().getRetrofit()
                .create(TopBarDataInterface.class).getVipMessage(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleTopBarModel((TopBarModel) o);
                    }

                    private void handleTopBarModel(TopBarModel topBarModel) {
                        // Only a response with code 200 and data is used. Each message is
                        // forwarded on its own, and only when it is non-empty.
                        if (getMvpView() != null && topBarModel != null && topBarModel.getCode() == 200 && topBarModel.getData() != null) {
                            if (!TextUtils.isEmpty(topBarModel.getData().getMessage())) {
                                getMvpView().notifyTopBarVipInfoSucess(topBarModel.getData().getMessage());
                            }
                            if (!TextUtils.isEmpty(topBarModel.getData().getVipmessage())) {
                                getMvpView().notifyDescriptionVipInfoSucess(topBarModel.getData().getVipmessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.d("activimain", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void queryTopBarAdInfo() {
        String url = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/?"
                + "s=" + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId()
                + "&" + "p=" + "appPush"
                + "&" + "k=" + 1 + "&v=3";
        // Same threading and error handling as queryTopBarVipInfo: io for the request, main thread
        // for the result, errors only logged.
        RetrofitManager.getInstance().getRetrofit()
                .create(TopBarDataInterface.class).getPushInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handlePushInfo((TopBarPushInfoModel) o);
                    }

                    private void handlePushInfo(TopBarPushInfoModel topBarPushInfoModel) {
                        if (getMvpView() == null || topBarPushInfoModel == null) {
                            return;
                        }
                        // The whole data object goes to the view only on code 200 with non-null
                        // data; other responses are ignored.
                        if (topBarPushInfoModel.getCode() == 200 && topBarPushInfoModel.getData() != null) {
                            getMvpView().notifyTopBarAdInfoSucess(topBarPushInfoModel.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.d("activimain", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
