/*
 * Loads the children's song list and keeps it. For a chosen song it runs a chain: fetch the song's
 * program from its jsonUrl, ask the billing SDK for the price, report the fee flag, then tell the
 * view to play. queryPriceToPlay does nothing until loadData has succeeded, because it reads the
 * kept list. Every step checks that the view is still attached and its screen is not finishing.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.ChildrenData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.mvp.IView.IChildrenSongView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The children's songs page's data: the songs (the page's dataUrl); for the focused song its
 * program (the song's jsonUrl) and its price from the billing service, which give the song's fee
 * (0 free, 1 paid) and then the program to play.
 */
public class ChildrenSongPresenter extends BasePresenter<IChildrenSongView> {

    /**
     * Set only by a successful loadData with a non-empty list; a later failed load keeps the
     * previous list.
     */
    private ChildrenData childrenData;

    public void loadData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                if (getMvpView() == null || getMvpView().uiIsFinishing()) {
                    return;
                }
                ChildrenData data = code == 0 && json != null ? JsonUtil.fromJson(json.toString(), ChildrenData.class) : null;
                // An empty song list is treated as a failure, the same as a bad code.
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    childrenData = data;
                    getMvpView().onDataLoaded(data);
                } else {
                    getMvpView().showErrorExitDlg();
                }
            }
        });
    }

    /**
     * @param isAutoScroll the position was restored rather than moved to; the song plays either way
     */
    public void queryPriceToPlay(final int position, boolean isAutoScroll) {
        // Ignores calls made before the data arrives and positions outside the list, such as
        // position 5 in a five-song list.
        if (childrenData == null || position < 0 || position >= childrenData.getList().size()) {
            return;
        }
        DataFetchModule.getInstance().fetchObjectGet(childrenData.getList().get(position).getJsonUrl(), DemandProgram.class,
                new DataFetchListener.ObjectListener() {
                    @Override
                    public void onObjectGet(int code, String message, ObjectBase object) {
                        // A failed or mistyped program answer stops the chain silently: there is
                        // no price query and no playback.
                        if (getMvpView() == null || getMvpView().uiIsFinishing() || code != 0 || !(object instanceof DemandProgram)) {
                            return;
                        }
                        queryPrice((DemandProgram) object, position);
                    }
                });
    }

    private void queryPrice(final DemandProgram program, final int position) {
        // The price query is keyed by the program's id and title.
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", program.getId());
        map.put("resourceName", program.getTitle());
        map.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(map, new AuthListener() {
            @Override
            public void result(int code, String msg, Object object) {
                if (getMvpView() == null || getMvpView().uiIsFinishing()) {
                    return;
                }
                if (code == 0 && object instanceof PriceInfo) {
                    // The fee flag is 1 for any price above zero and 0 otherwise; the view hears
                    // of it only when the price query succeeded.
                    getMvpView().onPriceChange(position, ((PriceInfo) object).getPrice() > 0 ? 1 : 0);
                }
                // Playback follows whether or not the price query succeeded, so a billing failure
                // leaves the song's shown fee as it was but still plays it.
                getMvpView().playVideo(program, position);
            }
        });
    }
}
