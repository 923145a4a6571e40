/*
 * Loads one program's detail for an attached view, shows it, and handles the trailer, ad-free,
 * price and favourite actions for that screen. loadAssetDetail shows any cached copy first and
 * then fetches fresh data. fetchAssetDetail retries on codes 3 or 5 and writes each successful
 * result back to the cache. The presenter keeps the view and the last loaded asset as shared
 * state, so attachView must run before any load, and every network callback returns early once the
 * view is gone or finishing. showAssetDetail then chains the trailer fetch, the statistics entry
 * and the favourite state after the view has the asset.
 */
package com.nornezo.cs.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuildType;
import basic.db.model.DBProgramFavorite;

import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TrailerModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.IQqbDetailView;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QqbDetailPresenter implements PlayerAuthImpl{
    private IQqbDetailView view;
    private DemandProgram asset;

    /**
     * Shared by every fetch: it counts down once per retry and goes back to 3 only when a fetch
     * succeeds.
     */
    private int retryCount = 3;
    /**
     * Sent as the source field of the PlayInfo built in addDataToStatistics.
     */
    private String source = "";
    /**
     * Stays -1 until adFreeQuery succeeds, after which it holds only 1 or 0.
     */
    public int adFree = -1;

    public void attachView(IQqbDetailView view) {
        this.view = view;
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public void loadAssetDetail(final String reqUrl) {
        // The cache key is the request URL plus the paging suffix, the same string
        // fetchAssetDetail uses as retryUrl, so the two must stay in step; a missing or empty
        // entry means a network fetch only.
        String strData = WasuCacheModule.getInstance().getAsString(reqUrl + "&page=1&psize=30");
        if (strData == null || strData.isEmpty()) {
            fetchAssetDetail(reqUrl, false);
        } else {
            // 有缓存时加载缓存数据并更新新的数据
            asset = JsonUtil.fromJson(strData, DemandProgram.class);
            showAssetDetail();

            // 加载新的数据
            fetchAssetDetail(reqUrl, true);
        }
    }

    private void fetchAssetDetail(final String reqUrl, final boolean loadNew) {
        // 超时或未知错误时最多重试三次, 请求地址添加 page=1, psize=30
        final String retryUrl = reqUrl+"&page=1&psize=30";
        // The same listener instance is passed again on each retry, so retried results keep the
        // same loadNew handling.
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int retCode, String retVar, ObjectBase object) {
                if(view==null || view.uiIsFinishing()) return;

                // The count starts at 3, so a request that keeps failing goes 3→2→1→0 over four
                // requests; the fourth failure falls through to loadAssetDetailFailed.
                if((retCode==3 || retCode==5) && retryCount>0){
                    DataFetchModule.getInstance().fetchObjectGet(retryUrl, DemandProgram.class, this);
                    retryCount--;
                } else if (retCode == 0) {
                    retryCount = 3;
                    asset = (DemandProgram) object;
                    // Stores the URL without the paging suffix; doFavorite later saves it as the
                    // favourite's detailUrl.
                    asset.setDetailUrl(reqUrl);

                    //如果是读取新数据，不更新ui
                    if (loadNew) {
                        // The old entry is removed and the put below writes the new JSON under the
                        // same key.
                        WasuCacheModule.getInstance().remove(retryUrl);
                    } else {
                        showAssetDetail();
                    }
                    WasuCacheModule.getInstance().put(retryUrl, JsonUtil.toJson(object));
                } else {
                    view.loadAssetDetailFailed(retCode, retVar);
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(retryUrl, DemandProgram.class, listener);
    }

    private void showAssetDetail() {
        if(view==null || view.uiIsFinishing()) return;
        // A nowItem below 1 is treated as an offline asset; returning here skips the trailer, the
        // statistics entry and the favourite state.
        if(asset.getNowItem()<1){
            view.fatalError("资产已下线");
            return;
        }

        view.loadAssetDetailSuccess(asset);

        // An empty relation URL makes loadTrailer return at once.
        loadTrailer(asset.getRelationUrl());
        addDataToStatistics(asset);

        boolean hasFavorite = FavAndHisModule.getInstance().hasFavorite(asset.getId());
        view.updateFavoriteUi(hasFavorite);
    }


    public void loadTrailer(String trailerUrl) {
        if (TextUtils.isEmpty(trailerUrl)) {
            return;
        }
        DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int retCode, String retVar, JSONObject json) {
                if(view==null || view.uiIsFinishing()) return;
                if (retCode == 0) {
                    // The JSONObject is turned back into a string so JsonUtil can map it onto
                    // TrailerModel; non-zero codes are dropped without telling the view.
                    TrailerModel model = JsonUtil.fromJson(json.toString(), TrailerModel.class);
                    view.loadTrailerSuccess(model);
                }
            }
        };
        DataFetchModule.getInstance().fetchJsonGet(trailerUrl, listener);
    }

    @Override
    public int getAdFree() {
        return 0;
    }


    public void adFreeQuery() {
        String userId = AuthSDK.getInstance().getValue("userKey");
        //如果userId为空，说明没有登录直接返回
        if (userId.isEmpty()) return;

        // Only runs for a logged-in user, since an empty userKey returned just above.
        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(int i, final String s, Object o) {
                if(view==null || view.uiIsFinishing()) return;

                if (i != 0) {
                    WLog.e("DetailPresenter", "adFreeQuery verifyUserIsAdFree fail:" + s);
                    view.adFreeQueryFailed(i,s);
                } else {
                    try {
                        // On success the result object is read as the UTF-8 bytes of a JSON
                        // document; a parse failure only prints a stack trace, and the view gets
                        // neither callback.
                        JSONObject json = new JSONObject(new String((byte[]) o, "utf-8"));
                        // optInt gives 0 when isFree is missing, and any value other than 1
                        // becomes 0, so isFree 2 is reported as 0.
                        adFree = json.optInt("isFree");
                        if (adFree != 1)
                            adFree = 0;
                        view.adFreeQuerySuccess(adFree);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 计费
     */
    @Override
    public void queryPrice(final boolean needPlay) {
        // With no asset loaded, neither the view nor the player hears anything.
        if (asset == null) return;
        Map<String, Object> param = new HashMap<>();
        param.put("resourceId", asset.getId());
        param.put("resourceName", asset.getTitle());
        param.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(param, new AuthListener() {
            @Override
            public void result(int i, String s, Object o) {
                if(view==null || view.uiIsFinishing() || asset==null){
                    return;
                }
                // Success and failure both end with notifyPlayerPriceChanged, which receives the
                // raw code, message and result.
                if (i != 0 || asset==null) {
                    view.queryPriceFailed(i, s);
                }else{
                    PriceInfo priceInfo = (PriceInfo)o;
                    view.queryPriceSuccess(priceInfo,needPlay);
                }

                //刷新播放器价格信息
                view.notifyPlayerPriceChanged(i,s,o);
            }
        });
    }

    // 添加/取消收藏
    public void doFavorite() {
        if(view==null || view.uiIsFinishing()) return;
        if (asset == null) return;

        // True when the asset is not yet a favourite, so each call toggles the state.
        boolean isFavorite = !FavAndHisModule.getInstance().hasFavorite(asset.getId());
        try {
            if (isFavorite) {
                if (asset == null) {
                    return;
                }
                DBProgramFavorite dbProgramFavorite = new DBProgramFavorite();
                // A non-numeric id throws here; the catch below swallows it, so nothing is saved
                // and the favourite icon is left as it was.
                dbProgramFavorite.programId = Integer.parseInt(asset.getId());
                dbProgramFavorite.domain = "";
                dbProgramFavorite.programPic = asset.getPicUrl();
                dbProgramFavorite.programName = asset.getTitle();
                dbProgramFavorite.detailUrl = asset.getDetailUrl();
                dbProgramFavorite.playUrl = "";
                dbProgramFavorite.showType = 4;
                dbProgramFavorite.preUpdateSeries = asset.getNowItem();
                // At save time both series counters hold the current nowItem.
                dbProgramFavorite.updateSeries = dbProgramFavorite.preUpdateSeries;
                dbProgramFavorite.totalSeries = asset.getItemNum();
                dbProgramFavorite.savefavoritetime = System.currentTimeMillis();

                dbProgramFavorite.insertOrUpdate();

                // The view object is cast to Context to read the string, so the view
                // implementation must be a Context.
                view.toastMsg(((Context) view).getString(R.string.tips_favorite_in));

                //发送关注行为数据
                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);

            } else {
                // Deletes the rows whose programId column matches the asset id.
                DBManage.deleteBy(DBProgramFavorite.class, "programId", asset.getId());
                view.toastMsg(((Context) view).getString(R.string.tips_favorite_out));
            }
            // Reached only after the database change went through without an exception.
            view.updateFavoriteUi(isFavorite);
        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailPresenter",e.toString());
        }
    }

    protected void addDataToStatistics(DemandProgram model) {
        if (model == null) {
            WLog.i("DetailPresenter", "addDataToStatistics mDemandInfo2=" + model);
            return;
        }

        // Registers the asset as a page element for WasuStatistics, with the price turned into
        // text by string concatenation.
        PlayInfo playInfo = new PlayInfo(model.getId(), model.getTitle(), "", "",
                model.getPpv(), BuildType.SITE_ID, source, "" + model.getPriceInfo().getPrice(),
                model.getAssetTypeText(), "-1");
        WasuStatistics.getInstance().addPageElem(playInfo);
    }
}
