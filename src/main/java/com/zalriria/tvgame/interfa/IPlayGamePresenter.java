/*
 * Presenter contract for the play-game screen, with nothing beyond the login presenter.
 */
package com.zalriria.tvgame.interfa;

import com.zalriria.common.contract.LoginContract;

public interface IPlayGamePresenter extends LoginContract.ILoginPresenter {

}
