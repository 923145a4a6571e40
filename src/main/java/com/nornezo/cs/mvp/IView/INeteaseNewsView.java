/*
 * Every callback except onGetJsonUrls and ongetDataFailed carries tabType, so one view can keep
 * its two places apart.
 */
package com.nornezo.cs.mvp.IView;

import android.util.SparseArray;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;

/**
 * The recommend header's news places (RecomendHeaderView) as NeteaseNewsPresenter fills them; tabType
 * tells which of the two places.
 */
public interface INeteaseNewsView extends MvpView {

    /** The news subject is one video: its address and detail. */
    void onGetRecVideoUrl(String url, DemandProgram data, int tabType);

    /** The subject's tab at tabPos: its category. */
    void onGetCatData(CatData data, int tabPos, int tabType);

    /**
     * Titles for all tabs of one place arrive at once, held in a SparseArray rather than a list.
     */
    void onGetTabTitle(SparseArray<String> tabTitle, int tabType);

    void onGetJsonUrls(SparseArray<String> jsonUrl);

    void ongetDataFailed(Throwable throwable);
}
