/*
 * Full-screen presenter that turns a finished lottery into a dialog, using the result type,
 * lottery, promoted item, prize list and skins kept by GamePresenter. getLotteryResult picks the
 * dialog: an unlucky panel, a promoted-item panel with a collect button, or, for every other type,
 * a prize panel with a login QR code. Actions that need a login open FullLoginActivity.
 * doActionAfterLogin then refreshes login state, adds any remembered promoted item to the bag and
 * reruns the draw. clear marks the delegate destroyed, so later dialogs are built but never shown,
 * and dismisses the tracked dialogs.
 */
package com.zalriria.tvgame.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.LotteryLogin;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvgame.activity.ChooseAddressActivity;
import com.zalriria.tvgame.dialog.GuessLikeDialog;
import com.zalriria.tvgame.dialog.ReconfirmLoginDialog;
import com.zalriria.tvgame.dialog.UnluckDialog;
import com.zalriria.tvgame.dialog.WinPriceLoginDialog;
import com.zalriria.tvgame.interfa.IPlayGameModel;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.listener.OnConfirmListener;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;
import com.zalriria.tvgame.utils.TvGameLog;

import java.util.List;

import mtopsdk.common.util.StringUtils;

public class FullScreenPlayGameDelegate extends GamePresenter {

    /**
     * Request code passed when opening ChooseAddressActivity to claim a physical prize.
     */
    public static final int REQUEST_CHOOSE_ADDRESS = 100;
    public static final int RESULT_NO_ADDRESS = 200;
    private Activity activity;
    /**
     * Reused across promoted-item results until dismissZtcDialog nulls it.
     */
    private GuessLikeDialog ztcDialog;
    private WinPriceLoginDialog winDialog;
    private ReconfirmLoginDialog reconfirmDialog;
    /**
     * Set only by clear. Once true, no dialog is shown, though dialog objects are still created
     * and bound.
     */
    private boolean destroyed;
    /**
     * Tid of the latest promoted item, kept so doActionAfterLogin can add it to the bag after a
     * login.
     */
    private String ztcItemId;

    public FullScreenPlayGameDelegate(Activity activity, IPlayGameModel model, IPlayGameView view) {
        super(activity, model, view);
        this.activity = activity;
    }

    public void setData(GameDetail data) {
        initData(data);
    }

    public void getLotteryResult() {
        // Cleared first so a later non-promoted result cannot re-add an older item after login.
        ztcItemId = null;
        // A physical prize shown while logged out is treated as unlucky. This rewrites the shared
        // type field, so later lookups in this call also see "unlucky".
        if ("inKindPrize".equals(type) && !UserManager.isLogin()) {
            type = "unlucky";
        }
        // Any exception while building a dialog, including a null type reaching the switch, is
        // printed and swallowed, and no dialog appears.
        try {
            switch (type) {
                case "unlucky":
                    //没有中奖
                    showNoPrizeDialog();
                    break;
                case "ztcItem":
                    //直通车商品
                    handleZtcItem();
                    break;
                default:
                    //中奖页面展示  包括item、积分、口令等
                    showWinDialog();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the result carried no ZTCItem. Otherwise it shows the item panel and
     * resolves the item id through ZTCUtils, whose result is only logged.
     */
    private void handleZtcItem() {
        if (ztcItem != null) {
            ztcItemId = ztcItem.getTid();
            requestAddBag(ztcItemId, ztcItem.getTitle());
            ZTCUtils.getZtcItemId(activity, ztcItem.getEurl(), ztcItem.getTitle(), ztcItem.getTbgoodslink(), new ZTCUtils.ZTCItemCallback() {
                @Override
                public void onSuccess(String itemID) {
                    TvGameLog.e("TvTaoGameDelegate", "获取直通车商品id ： " + itemID);
                }

                @Override
                public void onFailure(String code) {

                }
            });
        }
    }

    /**
     * itemId and title feed tracking and the bag add, while the panel's content comes from the
     * ztcItem field and skin.
     */
    private void requestAddBag(String itemId, String title) {
        if (ztcItem == null) {
            return;
        }
        // Created once and kept, so a repeated result rebinds the same dialog and replaces its
        // collect listener.
        if (ztcDialog == null) {
            ztcDialog = new GuessLikeDialog(activity);
        }
        String detailTips = "";
        // Tips come from the first prize-list entry whose type equals the current type. With no
        // list or no match they stay empty.
        if (listBeans != null) {
            for (int i = 0; i < listBeans.size(); i++) {
                if (listBeans.get(i).getType().equals(type)) {
                    detailTips = listBeans.get(i).getTips();
                    break;
                }
            }
        }
        ztcDialog.bindItem(ztcItem, ztcSkin, detailTips);
        ztcDialog.setCollectListener(new GuessLikeDialog.CollectListener() {
            @Override
            public void onCollect() {
                // If logged in, the item goes straight to the bag. If logged out, the panel closes
                // and login opens, and ztcItemId lets doActionAfterLogin finish the add later.
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        GameTrackUtils.clickFullGameCollection(itemId);
                        addBag(itemId);
                    }

                    @Override
                    public void offline() {
                        dismissZtcDialog();
                        gotoLogin();
                    }
                });
            }
        });

        if (!destroyed) {
            ztcDialog.show();
            GameTrackUtils.exposeFullGameRecommendItem(itemId, title);
        }
    }

    /**
     * Uses startActivityForResult, so the calling activity receives the login outcome under
     * request code 1.
     */
    private void gotoLogin() {
        Intent intent = new Intent(activity, FullLoginActivity.class);
        intent.putExtra("isGame", true);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Builds a fresh reconfirm dialog each time and overwrites the field, so
     * dismissReconfirmDialog reaches only the latest one. Confirming opens login.
     */
    public void showReconfirmDialog() {
        reconfirmDialog = new ReconfirmLoginDialog(activity);
        reconfirmDialog.showContent(reconfirmSkin);
        reconfirmDialog.setListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                gotoLogin();
            }
        });
        if (!destroyed) {
            reconfirmDialog.show();
            GameTrackUtils.exposeFullGameNoLoginReconfirm();
        }
    }

    private void showWinDialog() {
        winDialog = new WinPriceLoginDialog(activity);
        // The prize-list entry may match either the main type or the lottery's subType, and the
        // first match wins.
        String realType = lottery.getSubType();
        String imgUrl = lottery.getAwardImg();//后台配置的图片地址
        String url = "";
        String detailTips = "";
        if (listBeans != null) {
            for (GameDetail.ListBean list : listBeans) {
                String listType = list.getType();
                if (listType != null && (listType.equals(type) || listType.equals(realType))) {
                    // An award image set on the lottery overrides the list entry's own image URL.
                    if (!StringUtil.isEmpty(imgUrl)) {
                        url = imgUrl;
                    } else {
                        url = list.getUrl();
                    }
                    detailTips = list.getTips();
                    break;
                }
            }
        }

        String qrCode = "";
        String winPrice = "";
        // The lottery message becomes the QR code content and its SDK amount the prize value
        // shown.
        if (lottery != null) {
            qrCode = lottery.getMessage();
            winPrice = lottery.getSdkAmount();
        }
        winDialog.showWinPrize(this.type, winTitle, qrCode, winPrice, url, detailTips, winSkin);
        winDialog.showLoginQrCode();
        winDialog.setRuleClickListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // If logged in, only a physical prize reacts, opening address selection under
                // REQUEST_CHOOSE_ADDRESS, and other types do nothing. If logged out, any type
                // leads to login.
                if (UserManager.isLogin()) {
                    //登录后，查看奖品详情
                    if ("inKindPrize".equals(type)) {
                        GameTrackUtils.clickFullGameLoginWinReceive();
                        Intent intent = new Intent(activity, ChooseAddressActivity.class);
                        intent.putExtra("inKindPrizeId", inKindPrizeId);
                        activity.startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS);
                    }
                } else {
                    //未登录中大奖， 登录
                    gotoLogin();
                }
            }
        });
        // A login finished inside the dialog runs doActionAfterLogin, which refreshes login state
        // and redraws.
        winDialog.setLoginSuccessListener(new WinPriceLoginDialog.LoginSuccessListener() {
            @Override
            public void onLoginFinished() {
                doActionAfterLogin();
            }
        });
        winDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Back closes the prize panel and, if the user is still logged out, offers the
                    // reconfirm dialog. Back is consumed either way, while every other key passes
                    // through.
                    case KeyEvent.KEYCODE_BACK:
                        winDialog.dismiss();
                        LoginChecker.check(new LoginChecker.ICheck() {
                            @Override
                            public void online() {
                            }

                            @Override
                            public void offline() {
                                showReconfirmDialog();
                            }
                        });
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (!destroyed) {
            winDialog.show();
            // Tracking depends on login state. Only a logged-in mamaCoupons result fetches a
            // coupon, passing the first coupon, or null when the list is empty.
            LoginChecker.check(new LoginChecker.ICheck() {
                @Override
                public void online() {
                    GameTrackUtils.exposeFullGameTipName();
                    if (lottery != null) {
                        List<LotteryLogin.MamaCoupon> mamaCoupons = lottery.getMamaCoupons();
                        if ("mamaCoupons".equals(type) && mamaCoupons != null) {
                            LotteryLogin.MamaCoupon mamaCoupon = mamaCoupons.isEmpty() ? null : mamaCoupons.get(0);
                            getAlimamaCoupons(mamaCoupon);
                        }
                    }
                }

                @Override
                public void offline() {
                    GameTrackUtils.exposeFullGameNoLoginWin();
                }
            });
        }
    }

    /**
     * The unlucky dialog is kept only in a local variable, so dismissAllDialog and clear cannot
     * close it.
     */
    private void showNoPrizeDialog() {
        UnluckDialog unluckDialog = new UnluckDialog(activity);
        String detailTips = "";
        if (listBeans != null) {
            for (int i = 0; i < listBeans.size(); i++) {
                if (listBeans.get(i).getType().equals(type)) {
                    detailTips = listBeans.get(i).getTips();
                    break;
                }
            }
        }
        unluckDialog.showContent(winSkin, detailTips);
        if (!destroyed) {
            unluckDialog.show();
            GameTrackUtils.exposeFullGameNoLoginNoWin();
        }
    }

    /**
     * Nulls the field after dismissing, so repeated calls do nothing.
     */
    private void dismissWinDialog() {
        if (winDialog != null) {
            winDialog.dismiss();
            winDialog = null;
        }
    }

    /**
     * After this, requestAddBag builds a new promoted-item panel on the next result.
     */
    public void dismissZtcDialog() {
        if (ztcDialog != null) {
            ztcDialog.dismiss();
            ztcDialog = null;
        }
    }

    private void dismissReconfirmDialog() {
        if (reconfirmDialog != null) {
            reconfirmDialog.dismiss();
            reconfirmDialog = null;
        }
    }

    /**
     * Closes the promoted-item, prize and reconfirm dialogs, skipping any that is absent.
     */
    public void dismissAllDialog() {
        dismissZtcDialog();
        dismissWinDialog();
        dismissReconfirmDialog();
    }

    /**
     * Refreshes the login-state views first, then adds the remembered promoted item if there is
     * one, then reruns the draw when a lottery exists.
     */
    public void doActionAfterLogin() {
        showWhetherLogin(activity);
        if (!StringUtils.isEmpty(ztcItemId)) {
            addBag(ztcItemId);
        }
        if (lottery != null) {
            doRealLottery();
        }
    }

    /**
     * After this, every show path sees destroyed and skips showing.
     */
    public void clear() {
        destroyed = true;
        dismissAllDialog();
    }
}
