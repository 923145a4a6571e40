package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ali.auth.third.core.service.impl.CredentialManager;

import com.zalriria.common.request.GoodDetailRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import examples.TvShopHost;
import stubs.AlipayStub;
import stubs.StubServer;

/**
 * The overlay's buying steps, strip and panel, as its user takes them: the item's detail (floatGoodsDetail), buy,
 * its SKU screen, a colour and buy, the order page with the signed-in user's addresses, and pay, which goes to the
 * scan-to-pay step of an order without a bound Alipay account: the code that the Alipay binding service gives, which
 * no scan authorizes (its stand-in), so the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ZalriRiaImpFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AlipayStub.start();
        // Item-detail requests take their server from this static field, so it is set before any
        // test builds the overlay.
        GoodDetailRequest.detailServer = "http://127.0.0.1:18080";
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Returns the view once it appears under the decor view, or null after 100 tries 50 ms apart
     * (about 5 s); the caller's assignment fixes T.
     */
    private static <T extends View> T waitFor(Activity activity, int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T view = activity.getWindow().getDecorView().findViewById(id);
            if (view != null) {
                return view;
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        return null;
    }

    private static long asked(String api) {
        // Counts logged requests whose path is exactly "/mtop/" plus the API name, so each new
        // request for that API raises the count by one.
        return StubServer.requests().stream().filter(r -> r.path.equals("/mtop/" + api)).count();
    }

    /** The view has a size and is laid out inside the 960x540 screen, at least half of it seen. */
    private static void assertShown(View view) {
        Rect rect = new Rect();
        // For a view 200 px wide, the clipped visible rect must be at least 100 px wide;
        // getGlobalVisibleRect returns false when nothing is visible, which fails the check.
        assertTrue(view + " laid out inside the screen", view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(rect)
                && rect.width() * 2 >= view.getWidth() && rect.height() * 2 >= view.getHeight());
    }

    @Test
    public void detailSkuOrderAndScanSteps() throws Exception {
        // Signed in before either round, so the order page has this user's addresses to show.
        CredentialManager.INSTANCE.signIn(new JSONObject("{\"userid\":\"2001\",\"nick\":\"tv_viewer\",\"openSid\":\"sid-2001\"}"));
        for (boolean horizontal : new boolean[]{true, false}) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            TvShopHost.init(host);
            // The horizontal flag selects a different set of layouts, so every view id below is
            // chosen per round.
            ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, horizontal);
            assertTrue(TvShopHost.open(overlay, "zalririaSDK://floatGoodsDetail?type=item&id=6001"));
            // The buy button appearing marks the detail answer as rendered, and the id checks that
            // follow rely on it.
            View buy = waitFor(host, horizontal ? R.id.btn_buy_id : R.id.tv_buy);
            assertEquals("6001", overlay.getItemId());
            // the detail's texts and buttons, then the SKU page's count and button (and panel), each seen
            for (int id : horizontal ? new int[]{R.id.txt_item_name, R.id.txt_price, R.id.btn_buy_id, R.id.btn_LoginOut}
                    : new int[]{R.id.tv_detail_item_title, R.id.tv_detail_item_price, R.id.tv_buy, R.id.btn_detail_login}) {
                assertShown(host.findViewById(id));
            }

            buy.performClick();
            ViewGroup colours = waitFor(host, horizontal ? R.id.sku_prop_item_recycle : R.id.sku_prop_item_content);
            assertShown(waitFor(host, R.id.sku_buy_num));
            assertShown(host.findViewById(horizontal ? R.id.btn_create_order_id : R.id.tv_sku_button_next));
            if (horizontal) assertShown(host.findViewById(R.id.ll_sku_bg));
            colours.getChildAt(0).performClick();
            // In the horizontal layout the cell's inner tv_sku_text is clicked as well.
            if (horizontal) colours.getChildAt(0).findViewById(R.id.tv_sku_text).performClick();
            waitFor(host, horizontal ? R.id.btn_create_order_id : R.id.tv_sku_button_next).performClick();

            // the order page: the goods' lines and the signed-in user's addresses, laid out
            View pay = waitFor(host, horizontal ? R.id.btn_pay_id : R.id.ll_buy_button);
            ViewGroup addresses = waitFor(host, horizontal ? R.id.recyclerview : R.id.address_gallery);
            // The address view exists before its items do, so this waits up to about 5 s for a
            // first child whose width can be read.
            for (int i = 0; i < 100 && addresses.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                TimeUnit.MILLISECONDS.sleep(50);
            }
            assertTrue(addresses.getChildAt(0).getWidth() > 0 && pay.getHeight() > 0);

            if (horizontal) {
                pay.performClick();
            } else {
                // In the vertical layout, pay is driven by a centre-key release rather than a
                // click.
                pay.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            }
            ImageView code = waitFor(host, R.id.iv_codepay);
            assertNotNull("no account bound: the scan step", code);
            // The baseline is taken once the scan step is shown, so the wait below can demand two
            // state requests made after that point.
            long states = asked(AlipayStub.STATE_API);
            // Stops once the code has a drawable and the state API count has risen by at least
            // two, or after 100 turns; from a baseline of 3 it needs a count of 5.
            for (int i = 0; i < 100 && (code.getDrawable() == null || asked(AlipayStub.STATE_API) < states + 2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                TimeUnit.MILLISECONDS.sleep(50);
            }
            // the code is drawn; the binding's state, not authorized, is asked again and the step stays: unpaid
            assertTrue("the code", code.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
            assertTrue("the binding's state asked again", asked(AlipayStub.STATE_API) >= states + 2);
            // One more drain lets any layout still pending after the image was set finish before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(code);
            // its tips and the service phone
            for (int id : horizontal ? new int[]{R.id.tv_tip_first, R.id.tv_tip_second, R.id.tv_telephone}
                    : new int[]{R.id.tv_tip_first, R.id.tv_telephone}) {
                assertShown(host.findViewById(id));
            }
            // Neither the horizontal result view nor the vertical confirm button may exist, since
            // both belong to a finished payment.
            assertNull("no pay step", host.findViewById(horizontal ? R.id.tv_taobao_pay_result : R.id.confirm_button));
            // Closes the overlay so the next round starts from a new host activity.
            overlay.dispatchBackPress();
        }
    }
}
