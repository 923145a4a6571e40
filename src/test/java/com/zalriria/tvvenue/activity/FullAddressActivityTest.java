/*
 * Walks the buy-now path from a parsed detail answer to the order page. The detail is read from
 * the stub's stored file and resolved, FullSkuActivity is started with it, and a SKU value is
 * chosen and confirmed. The FullAddressActivity that confirm starts is then built from its intent.
 * The order page loads through the stub server, so the test polls until its list area is visible
 * before reading the address line, the total and the goods names.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.buildorderwares.styled_a.TVTBAddressView;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.widget.SkuItemLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

/** The SKU page's buy-now: the order page of the chosen SKU, with its address, goods and sum. */
@RunWith(RobolectricTestRunner.class)
public class FullAddressActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void buyNowShowsTheOrderOfTheChosenSku() throws Exception {
        // Reads the stored answer from a path relative to the working directory, so the test must
        // run from the project root.
        String answer = new String(Files.readAllBytes(Paths.get("stubs/data/gw/mtop.taobao.detail.getdetail/6.0/index")),
                StandardCharsets.UTF_8);
        TBDetailResultV6 detail = TaoBaoDetailV6Resolve.resolveTBDetailResultV6(answer);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullSkuActivity.startActivity(host, detail, "buy");
        FullSkuActivity sku = Robolectric.buildActivity(FullSkuActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        ViewGroup props = sku.findViewById(R.id.ll_sku_props);
        ((SkuItemLayout) props.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sku.findViewById(R.id.tv_sku_confirm).performClick();
        // Confirm must start FullAddressActivity; a null intent fails the test here.
        Intent started = shadowOf(sku).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FullAddressActivity.class.getName(), started.getComponent().getClassName());

        FullAddressActivity order = Robolectric.buildActivity(FullAddressActivity.class, started).setup().get();
        View list = order.findViewById(R.id.order_list_area);
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // time so posted answers are handled.
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        TVTBAddressView address = order.findViewById(R.id.zalriria_address_view);
        assertEquals("李明 13800001111", address.getInfoText());
        assertEquals("¥99.00", ((TextView) order.findViewById(R.id.totalprice)).getText().toString());
        assertTrue(text(order.findViewById(R.id.orderinfolist)).contains("羊毛围巾"));
    }

    /**
     * Collects the text of every TextView under view, depth first and one per line, so a name can
     * be found without knowing which child holds it.
     */
    private static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
