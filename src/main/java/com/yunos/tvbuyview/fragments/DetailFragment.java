/*
 * Base for the item detail screen. onCreateView creates a DetailPresenter over a DetailModel and
 * initialises it with the SKU detail and a source chosen by layout orientation. The click
 * listeners forward add-to-bag, buy and login or logout to the presenter and record tracking
 * events for the first two. onResume asks the presenter for the login state, which comes back
 * through loginSuccess or loginOut. DetailCountdownTimer formats the remaining time as a two-size
 * SpannableString and passes it to countdownListener.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalriria.common.util.DateUtils;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.contract.DetailContract;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.DetailModel;
import com.yunos.tvbuyview.presenter.DetailPresenter;
import com.yunos.tvbuyview.util.TvBuyUT;

public abstract class DetailFragment extends ContentFragment implements DetailContract.IDetailView {

    private DetailPresenter presenter;
    protected Button actionButton;
    protected TextView loginNameView;
    protected DetailFragment.CountdownListener countdownListener;

    /**
     * Like the other two listeners, this does nothing until onCreateView has created the
     * presenter.
     */
    protected View.OnClickListener addBagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                TvBuyUT.utDetailAddBagClick();
                presenter.addBagClick();
            }
        }
    };

    protected View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                TvBuyUT.utDetailToBuy();
                presenter.buyClick();
            }
        }
    };

    protected View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                // One button toggles: a logged-in user is logged out, and anyone else is sent to
                // log in.
                if (UserManager.isLogin()) {
                    presenter.logout(mContext);
                } else {
                    presenter.login();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new DetailPresenter(new DetailModel(), this);
        // Horizontal layouts map to ZALRIRIA_SDK_TVBUY_H and all others to ZALRIRIA_SDK_TVBUY_V,
        // the same mapping BuildOrderFragment uses when it resolves the detail.
        presenter.init(mContext, mAction.getSkuDetail(), mAction.isHorizontalLayout()
                ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null only if onResume somehow precedes onCreateView; the presenter answers through
        // loginSuccess or loginOut.
        if (presenter != null) {
            presenter.showWhetherLogin(mContext);
        }
    }

    @Override
    public void loginOut(Context context) {
        if (loginNameView != null) {
            loginNameView.setVisibility(View.GONE);
        }

        if (actionButton != null) {
            actionButton.setText("账号登录");
        }

        // The subclass hook runs after the shared name view and button text have been reset.
        onLogout();
    }

    @Override
    public void loginSuccess(String name) {
        if (loginNameView != null) {
            loginNameView.setText(name);
        }

        if (actionButton != null) {
            actionButton.setText("退出账号");
        }
    }

    /**
     * 退出登陆
     */
    public abstract void onLogout();

    /**
     * An inner class so that onTick can reach mAction for resources. As with any CountDownTimer,
     * nothing ticks until start() is called.
     */
    public class DetailCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计总时间
         * @param countDownInterval 时间间隔
         */
        public DetailCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The formatted time must have at least four characters. Indices 0–2 are drawn at
            // sp_22, index 3 keeps the view's own size, and index 4 onward is drawn at sp_16.
            String time = DateUtils.formatTimeJHSorTQG(millisUntilFinished);
            SpannableString spanTime = new SpannableString(time);
            AbsoluteSizeSpan firstSpan = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22));
            spanTime.setSpan(firstSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan secondSpan = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16));
            spanTime.setSpan(secondSpan, 4, spanTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (countdownListener != null) {
                countdownListener.onTick(spanTime);
            }
        }

        @Override
        public void onFinish() {
            // The timer is cancelled first, and the listener is told afterwards.
            cancel();
            if (countdownListener != null) {
                countdownListener.onFinish();
            }
        }
    }

    /**
     * Receives each styled tick and the finish event; while countdownListener is null, both are
     * dropped.
     */
    public interface CountdownListener {

        void onTick(SpannableString spanTime);

        void onFinish();
    }
}
