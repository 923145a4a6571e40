/*
 * Leagues and matches arrive separately; onGetMatchsSucceed carries the page number, so the view
 * can tell which page of matches it got.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.GuessingHomeModel;
import com.nornezo.cs.model.GuessingMatchModel;

/**
 * The betting home (ActivityGuessingHome) as GuessingHomePresenter drives it.
 */
public interface IGuessingHomeView extends MvpView {

    void onGetLeaguesSucceed(GuessingHomeModel model);

    void onGetMatchsSucceed(GuessingMatchModel model, int page);

    void onGetDataFailed(Throwable error);
}
