/*
 * Fills a caller's DialogPay with a PayInfo and shows it, or builds and shows a login dialog. Both
 * pay methods reuse the dialog they are given, so a dialog that is already showing only takes the
 * new info and listener. The login method makes a new dialog from WasuCompFactory on every call
 * and keeps no reference to it.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;

import com.nornezo.comp.pay.DialogPay;
import com.nornezo.comp.pay.PayInfo;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.model.userlogin.DialogLogin;

/**
 * The pay and login pages the players' screens open: one program bought (single pay), the month package, the
 * login page. Each page's end goes to the caller's listener.
 */
public class WasuPlayerViewPayUtil {

    private static WasuPlayerViewPayUtil instance;

    /**
     * synchronized, so two threads calling first at once still share one instance.
     */
    public static synchronized WasuPlayerViewPayUtil getInstance() {
        if (instance == null) {
            instance = new WasuPlayerViewPayUtil();
        }
        return instance;
    }

    /** The pay page for one program: its name, id and price. */
    public void WasuSinglePay(DialogPay payDialog, String name, String id, double price, DialogPay.PayStatusListener listener) {
        // The demand type carries the id, name and price; the plan type in BookWasuMonthPackage
        // carries none of them.
        payDialog.setPayInfo(new PayInfo().setPayType(PayInfo.PAY_TYPE_DEMAND).setResourceId(id)
                .setResourceName(name).setPrice(price), listener);
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    /** The pay page of the month package (the page lists its plans). */
    public void BookWasuMonthPackage(DialogPay payDialog, DialogPay.PayStatusListener listener) {
        payDialog.setPayInfo(new PayInfo().setPayType(PayInfo.PAY_TYPE_PLAN), listener);
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    /** The login page; the listener learns whether the user is logged in when it closes. */
    public void ShowLoginUI(Context context, String loginUrl, DialogLogin.LoginStatusListener listener) {
        // A new dialog each call, so calling again while one is open shows a second one.
        DialogLogin loginDialog = new WasuCompFactory().createUniLogin(context, loginUrl);
        loginDialog.setLoginStatusListener(listener);
        loginDialog.show();
    }
}
