/*
 * Presenter for the login view: logout is handed to UserManager with a callback that, on success,
 * tells the attached view to run its logged-out handling, while showWhetherLogin passes the view
 * to SsotokenManager to decide which login state to show.
 */
package com.yunos.tvbuyview.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.base.IModel;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.UserManager;

public class LoginPresenter extends BasePresenter<IModel, LoginContract.ILoginView> implements LoginContract.ILoginPresenter {

    public LoginPresenter(LoginContract.ILoginView rootView) {
        super(rootView);
    }

    @Override
    public void logout(final Context context) {
        // Only the success callback reaches the view, calling loginOut with the same context given
        // to this method.
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                if (mRootView != null){
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed logout is only logged with its code and message; the view is not told,
                // so it keeps whatever state it had.
                Log.e("LoginPresenter", "退出失败 i = " + i + ", s = " + s);
            }
        }, context);
    }

    @Override
    public void showWhetherLogin(Context mContext){
        SsotokenManager.getInstance().showWhetherLogin(mContext, mRootView);
    }

}
