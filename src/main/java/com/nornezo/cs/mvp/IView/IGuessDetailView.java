/*
 * The match, the balance and the match's bet counts arrive through separate callbacks, so the page
 * fills in as each answer comes. toastMsg shows short notices, and uiIsFinishing lets the page
 * report that it is closing.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;

/**
 * A match's betting page (ActivityGuessDetail) as GuessDetailPresenter drives it.
 */
public interface IGuessDetailView extends MvpView {

    void onDataLoaded(GuessModel model);

    /** The match asked again before a bet (its odds or its start may have changed). */
    void onDataUpdated(GuessModel model);

    void onBalanceLoaded(int balance);

    void onMatchBetNumInfoLoaded(GuessingPeopleAndCoins info);

    void toastMsg(String msg);

    boolean uiIsFinishing();

    /** The betting service's answer to a bet: code 0 taken, 9008 the match has begun. */
    void onBeted(int code, String msg);

    /** The bet did not reach the betting service. */
    void onBetError(int code, String msg);
}
