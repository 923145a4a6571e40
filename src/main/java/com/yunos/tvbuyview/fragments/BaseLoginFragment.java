/*
 * Builds its layout in code: a FrameLayout holding the three login views, all hidden at first,
 * with listeners that switch which one is visible. Every success path (quick login, QR login or
 * the identity check) goes to handleLoginSuccess. That method saves the account and resumes the
 * pending step on the main thread. Subclasses supply the quick and QR views and the screen type.
 * destroyView drops pending posts and the view references.
 */
package com.yunos.tvbuyview.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.login.listener.OnLoginVerifyListener;
import com.zalriria.common.login.listener.OnShowIVPageListener;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.zalriria.common.login.view.LoginVerifyView;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.order.OrderHelper;

import java.util.Map;

/**
 * The overlay's login screen (Taobao authorization): quick login with the last account, QR login, and the
 * identity check, stacked in one frame as the game overlay's login is. After login the step that asked for it
 * goes on, by its type: 55 add to bag, 56 buy, 58 coupons, 59 back to the detail; otherwise back.
 */
public abstract class BaseLoginFragment extends ContentFragment {

    private HalfScanLoginView scanLoginView;
    private HalfQuickLoginView quickLoginView;
    private LoginVerifyView verifyView;
    /**
     * Bound to the main looper, so login results touch the views and mAction on the UI thread
     * whatever thread they arrive on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        // A background resource of 0 means none, so in that case the frame keeps no background.
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            frameLayout.setBackgroundResource(mAction.getFloatLayerBackground());
        }
        quickLoginView = createQuickLoginView();
        scanLoginView = createScanLoginView();
        verifyView = new LoginVerifyView(mContext, getScreenType());
        // FrameLayout draws later children on top, so the verify view lies above both login views.
        frameLayout.addView(quickLoginView);
        frameLayout.addView(scanLoginView);
        frameLayout.addView(verifyView);
        // All three start hidden. Only the listeners below and the quick login view's own start-up
        // make one of them visible.
        scanLoginView.setVisibility(View.GONE);
        quickLoginView.setVisibility(View.GONE);
        verifyView.setVisibility(View.GONE);

        scanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
            @Override
            public void toQuickLogin() {
                // The current view is hidden before the other is shown, so only one login view is
                // visible at a time.
                scanLoginView.setVisibility(View.GONE);
                quickLoginView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginSuccess(Session session) {
                handleLoginSuccess(session);
            }
        });
        quickLoginView.setOnQuickLoginListener(new BaseQuickLoginView.OnQuickLoginListener() {
            @Override
            public void toQrLogin(String nick) {
                quickLoginView.setVisibility(View.GONE);
                // The nick reported by the quick login view goes to the QR view before that view
                // becomes visible.
                scanLoginView.setNick(nick);
                scanLoginView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginSuccess(Session session) {
                handleLoginSuccess(session);
            }

            @Override
            public void onClearLogin() {
                // Clearing the saved login leaves this screen by a back press.
                mAction.dispatchBackPress();
            }
        });
        // Only the QR login view asks for the identity check. It hides both login views and passes
        // the data, description and callback to the verify view.
        scanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
            @Override
            public void showIVPage(Map data, String desc, String callback) {
                scanLoginView.setVisibility(View.GONE);
                quickLoginView.setVisibility(View.GONE);
                verifyView.setVisibility(View.VISIBLE);
                verifyView.show(data, desc, callback);
                verifyView.setOnLoginVerifyListener(new OnLoginVerifyListener() {
                    @Override
                    public void onVerifySuccess(Session session) {
                        handleLoginSuccess(session);
                    }
                });
            }
        });
        // The last account's token decides: quick login, or straight to the QR code.
        quickLoginView.initSsotoken();
        return loadViewWithAnimation(frameLayout);
    }

    private void handleLoginSuccess(final Session session) {
        // Nick and user id are read right away, so the posted runnable holds only these two
        // strings and not the session.
        final String nick = session.nick;
        final String userid = session.userid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If mAction is null when the post runs, nothing is saved and no step resumes.
                if (mAction == null) {
                    return;
                }
                SharePreUtil.saveString(mContext, "username", nick);
                SharePreUtil.saveString(mContext, "userid", userid);
                TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(mContext, nick);
                // Missing arguments give an empty bundle. For example, type is then -1, so the
                // default case only goes back, and quantity falls back to 1.
                Bundle args = getArguments() == null ? new Bundle() : getArguments();
                int type = args.getInt(mType, -1);
                TvBuyLog.i("BaseLoginFragment", "login success, type : " + type);
                String itemId = args.getString(mItemId);
                String skuId = args.getString(mSkuId);
                int quantity = args.getInt(mQuantity, 1);
                switch (type) {
                    case ZalriRiaImp.TYPE_ADD_BAG:
                        // The back press comes first, so the login screen is left before the bag
                        // request starts. The buy and coupon cases follow the same order.
                        mAction.dispatchBackPress();
                        mAction.businessAddBag(itemId, quantity, skuId, args.getString(mExParams));
                        break;
                    case ZalriRiaImp.TYPE_BUY:
                        mAction.dispatchBackPress();
                        OrderHelper.fetchTagAndCreateOrder(mAction, itemId, "142857", quantity, skuId);
                        break;
                    case ZalriRiaImp.TYPE_COUPON:
                        mAction.dispatchBackPress();
                        mAction.showCoupons(args.getString(mSellerId), true);
                        break;
                    case ZalriRiaImp.TYPE_DETAIL:
                        // The detail case returns to the goods detail page without a back press.
                        mAction.backToGoodDetailPage();
                        break;
                    default:
                        mAction.dispatchBackPress();
                        break;
                }
            }
        });
    }

    @Override
    public void destroyView() {
        // Removes any pending login step, so a success posted just before the view is destroyed
        // resumes nothing.
        handler.removeCallbacksAndMessages(null);
        scanLoginView = null;
        quickLoginView = null;
        verifyView = null;
    }

    /**
     * Called on every onCreateView and then added to the frame, so each call must return a new
     * view that has no parent yet.
     */
    public abstract HalfScanLoginView createScanLoginView();

    public abstract HalfQuickLoginView createQuickLoginView();

    public abstract ScreenType getScreenType();
}
