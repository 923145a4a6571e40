package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalriria.common.request.GoodDetailRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import examples.TvShopHost;
import stubs.StubServer;

/**
 * The overlay's buying steps, strip and panel: the item's detail (floatGoodsDetail), its SKU screen, the
 * scan-to-pay step of an order without a bound Alipay account, and the pay step, which stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalriRiaImpFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        GoodDetailRequest.detailServer = "http://127.0.0.1:18080";
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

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

    @Test
    public void detailSkuAndPayStepsEndUnpaid() throws Exception {
        for (boolean horizontal : new boolean[]{true, false}) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            TvShopHost.init(host);
            ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, horizontal);
            assertTrue(TvShopHost.open(overlay, "zalririaSDK://floatGoodsDetail?type=item&id=6001"));
            assertNotNull(waitFor(host, horizontal ? R.id.ll_hdev : R.id.ll_v_extend));
            assertEquals("6001", overlay.getItemId());

            overlay.showSkuDialog(ZalriRiaImp.TYPE_BUY);
            assertNotNull(waitFor(host, horizontal ? R.id.scroll_linearlayout : R.id.sku_prop_scrollview));

            overlay.showFinalPay("order", "99.00", "", "");
            assertNotNull("no account bound: the scan step", waitFor(host, R.id.iv_codepay));

            overlay.showFinalPay("order", "99.00", "tv_viewer", "1001");
            TextView result = waitFor(host, horizontal ? R.id.tv_pay_price : R.id.msgContainer);
            assertTrue(result.getText().toString(), result.getText().toString().contains("未支付"));
        }
    }
}
