/*
 * Drives a buy-now order from the order page, through submission and the QR pay dialog, to the pay
 * result page. A buy-now order request for item 6001 is passed to FullAddressActivity. Once its
 * submit area shows, the submit view is clicked, and the test waits for the QR dialog, reads its
 * texts and clicks its button. That click starts the redirect page. The test then calls
 * openPayFailure itself and builds FullPayActivity from the intent it starts. waitFor, texts and
 * button do the polling and walk the dialog's view tree.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.widget.AlipayQRDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import stubs.StubServer;

/** Submitting the order: the QR pay step, and with the pay service's stand-ins the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FullPayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Polls up to 100 × 50 ms, idling the main looper each round. At the limit it returns without
     * error, so the assertions after each call are what fail if the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theSubmittedOrderShowsTheQrPayStepAndStaysUnpaid() throws Exception {
        BuildOrderRequestBo bo = new BuildOrderRequestBo();
        bo.setBuyNow(true);
        bo.setItemId("6001");
        bo.setQuantity(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullAddressActivity.class)
                .putExtra("itemId", "6001").putExtra("mBuildOrderRequestBo", bo);
        final FullAddressActivity order = Robolectric.buildActivity(FullAddressActivity.class, intent).setup().get();
        final View submit = order.findViewById(R.id.lgb_framelayout);
        // The submit view is clicked only after the submit area has become visible.
        waitFor(() -> order.findViewById(R.id.order_submit_area).getVisibility() == View.VISIBLE);
        submit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlipayQRDialog);

        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof AlipayQRDialog);
        assertTrue(pay.isShowing());
        assertTrue(texts(pay.getWindow().getDecorView()).contains("需付款 ¥99.00"));
        // Clicks the first Button found depth-first in the dialog. If there is none, button
        // returns null and this line throws.
        button(pay.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The agreement's stand-in gives no Alipay trade number, so the order goes to the redirect
        // page and is not paid.
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(FullReDirectActivity.class.getName(), next.getComponent().getClassName());
        // The click started no second activity.
        assertNull(shadowOf(order).getNextStartedActivity());

        order.openPayFailure("订单3001未支付：支付宝服务不可用");
        Intent result = shadowOf(order).getNextStartedActivity();
        // The default of true means a missing extra fails this check just as a true value would.
        assertFalse(result.getBooleanExtra(FullPayActivity.INTENT_PAY_RESULT, true));
        FullPayActivity page = Robolectric.buildActivity(FullPayActivity.class, result).setup().get();
        assertEquals("订单3001未支付：支付宝服务不可用", ((TextView) page.findViewById(R.id.tv_pay_price)).getText().toString());
        assertEquals("请打开【手机淘宝】或【支付宝】完成支付", ((TextView) page.findViewById(R.id.tv_pay_name)).getText().toString());
    }

    /**
     * Works depth-first: each TextView's text, Buttons included, is followed by a newline and then
     * by every child's texts in order, so contains can match one view's whole text.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
