/*
 * Declares the three top bar and description notices a short video screen receives, the same trio
 * DetailView declares.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.TopBarPushInfoModel;

public interface IShortVideoView extends MvpView{
	public void notifyTopBarVipInfoSucess(String vipName);

	void notifyDescriptionVipInfoSucess(String info);

	void notifyTopBarAdInfoSucess(TopBarPushInfoModel.DataBean info);
}
