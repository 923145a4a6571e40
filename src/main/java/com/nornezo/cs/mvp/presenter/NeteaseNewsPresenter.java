/*
 * Loads a header news subject through CatProtocol and routes it by its shape. A category with
 * child categories becomes a row of tabs, and their titles and addresses go to the view. A
 * category with no children is treated as one video, and its first asset's detail is fetched as a
 * DemandProgram. Tab addresses are remembered per tabType, so getCatData for a tab position works
 * only after a subject fetch for that tabType has succeeded.
 */
package com.nornezo.cs.mvp.presenter;

import android.util.SparseArray;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.mvp.IView.INeteaseNewsView;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

/**
 * A news subject of the recommend header (NeteaseNews_Subject, Pear_Video): a subject with tabs gives
 * its tabs' titles and addresses, then each tab's category on getCatData; a subject without tabs is
 * one video, whose detail is fetched.
 */
public class NeteaseNewsPresenter extends BasePresenter<INeteaseNewsView> {

    /**
     * Tab addresses are keyed first by the caller's tabType and then by tab position; a later
     * subject fetch for the same tabType replaces its whole row.
     */
    private final SparseArray<SparseArray<String>> tabUrls = new SparseArray<SparseArray<String>>();

    public void getNeteaseNewsData(String url, final int tabType) {
        CatProtocol.fetchData(null, url, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isSuccess, CatData catData) {
                if (getMvpView() == null) {
                    return;
                }
                if (!isSuccess) {
                    getMvpView().ongetDataFailed(new IllegalStateException("news subject not loaded"));
                    return;
                }
                // With no child categories only the first asset is used; if there are no assets
                // either, the view gets no callback at all.
                if (catData.getChildCats().isEmpty()) {
                    if (!catData.getAssets().isEmpty()) {
                        loadVideo(catData.getAssets().get(0).getJsonUrl(), tabType);
                    }
                    return;
                }
                // Titles and addresses share the child's index as key, so position i in both
                // arrays names the same tab.
                SparseArray<String> titles = new SparseArray<String>();
                SparseArray<String> urls = new SparseArray<String>();
                for (int i = 0; i < catData.getChildCats().size(); i++) {
                    titles.put(i, catData.getChildCats().get(i).getName());
                    urls.put(i, catData.getChildCats().get(i).getJsonUrl());
                }
                tabUrls.put(tabType, urls);
                // The addresses are stored before the view hears of them, so a getCatData call
                // made from these callbacks already finds them.
                getMvpView().onGetJsonUrls(urls);
                getMvpView().onGetTabTitle(titles, tabType);
            }
        });
    }

    private void loadVideo(final String url, final int tabType) {
        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                // A failed video detail fetch gives the view no callback; only a zero code that
                // comes with an object reaches it.
                if (getMvpView() != null && code == 0 && object != null) {
                    getMvpView().onGetRecVideoUrl(url, (DemandProgram) object, tabType);
                }
            }
        });
    }

    /** The category of tab tabPos of the subject of place tabType. */
    public void getCatData(final int tabPos, final int tabType) {
        // An unknown tabType, or a position past the stored tabs, returns without any callback.
        SparseArray<String> urls = tabUrls.get(tabType);
        if (urls == null || urls.get(tabPos) == null) {
            return;
        }
        CatProtocol.fetchData(null, urls.get(tabPos), new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isSuccess, CatData catData) {
                if (getMvpView() == null) {
                    return;
                }
                // A category that is fetched but holds no assets is reported to the view as a
                // failure, just like a failed fetch.
                if (isSuccess && !catData.getAssets().isEmpty()) {
                    getMvpView().onGetCatData(catData, tabPos, tabType);
                } else {
                    getMvpView().ongetDataFailed(new IllegalStateException("news tab not loaded"));
                }
            }
        });
    }
}
