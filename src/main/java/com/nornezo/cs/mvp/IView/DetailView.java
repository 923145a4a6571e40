/*
 * Declares the callbacks a program detail screen implements to receive results. Most remote
 * requests get a success method carrying the parsed data and a failed method carrying a code and
 * message. PlayerOberserver casts its Context to this type to push refreshed details and favourite
 * state, and to read the entry value for play statistics.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.ad.AdView;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface DetailView extends MvpView {
	public void updateFavoriteUi(boolean isFavorite);
	/**
	 * PlayerOberserver also calls this with the program it already holds when the player reports
	 * info code 0, so it must accept a program that was loaded earlier.
	 */
	public void loadAssetDetailSuccess(DemandProgram program);
	public void loadAssetDetailFailed(int code,String msg);
	public void loadRecommendSuccess(DemandRecommand recommand);
	public void loadRecommendFailed(int code,String msg);
	public void loadSeriesSetSuccess(DemandProgram program);
	
	public void adFreeQuerySuccess(int result);
	public void adFreeQueryFailed(int code,String msg);

	public void loadAdSuccess(AdView ad);
	public void loadAdFailed();

	public void queryPriceSuccess(PriceInfo priceInfo, boolean isFav);
	public void queryPriceFailed(int code,String msg);
	
	/**
	 * Receives the list that AssetsDataModel entries are parsed into.
	 */
	public void loadBigDataSuccess(List<AssetsDataModel> list);
	public void loadBigDataFailed(int code,String msg);
	
	public void notifyPlayerPriceChanged(int assetType,String value,Object programDetail);
	
	public boolean uiIsFinishing();
	public void toastMsg(String msg);

	public void initVdy(String ads, String vdyUrl);


	void notifyTopBarVipInfoSucess(String vipName);
	void notifyDescriptionVipInfoSucess(String vipName);
	void notifyTopBarAdInfoSucess(TopBarPushInfoModel.DataBean notifyTopBarAdInfo);


	public void fatalError(String msg);


	/**
	 * Passed as the second argument to each playBegin and setPlayinfo statistics call in
	 * PlayerOberserver.
	 */
	public String getEnter();
}
