/*
 * Pairs a login view with a presenter. The view is told when the user logs out or logs in with a
 * nick, and the presenter performs logout and asks for the current login state.
 */
package com.zalriria.common.contract;

import android.content.Context;

import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;

/**
 * Login state shown by a screen: SsotokenManager.showWhetherLogin reports to the view.
 */
public interface LoginContract {

    interface ILoginView extends IView {
        void loginOut(Context context);

        void loginSuccess(String nick);
    }

    interface ILoginPresenter extends IPresenter {
        void logout(Context context);

        void showWhetherLogin(Context context);
    }
}
