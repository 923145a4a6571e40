/*
 * Runs two independent fetches for the shop video page. The first is a CatProtocol category whose
 * success or failure is always reported to the view. The second is a program detail read as
 * DemandProgram, which reaches the view only when it arrives with code 0.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.mvp.IView.IShopDetailView;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

/**
 * The shop video page's data: its channels (the page's category address) and the detail of the
 * program chosen to play.
 */
public class ShopDetailPresenter extends BasePresenter<IShopDetailView> {

    public void requestChannelList(String url) {
        CatProtocol.fetchData(null, url, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isSuccess, CatData catData) {
                // The view is checked first, since the answer can arrive after the view has
                // detached.
                if (getMvpView() == null) {
                    return;
                }
                if (isSuccess) {
                    getMvpView().requestChannelListSuccess(catData);
                } else {
                    getMvpView().requestChannelListFailed();
                }
            }
        });
    }

    public void requestAssetDetail(String url) {
        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                // A failed detail fetch produces no view callback at all, so the view has no
                // failure path for it.
                if (getMvpView() != null && code == 0 && object != null) {
                    getMvpView().loadAssetDetailSuccess((DemandProgram) object);
                }
            }
        });
    }
}
