/*
 * Tests the full-screen detail page against the stub server, and also tests the description parser
 * on its own. Before the class, the static server addresses of the detail and description request
 * classes are pointed at the loopback stub, so every request the page makes goes there. One test
 * opens the page for item 6001, runs the main looper until the name view has text, and then checks
 * the name, price and shop. The other test calls the parser directly and needs no server.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalriria.common.request.FullDetailDescRequest;
import com.zalriria.common.request.GoodDetailRequest;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.DescImage;
import com.zalriria.tvvenue.util.DetailHtmlParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

/** The full-screen detail that the goodsDetail route opens: the item's detail from the detail gateway. */
@RunWith(RobolectricTestRunner.class)
public class FullDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // These fields are static, so they must be set before any activity is built, and nothing
        // here sets them back.
        GoodDetailRequest.detailServer = "http://127.0.0.1:18080";
        FullDetailDescRequest.descServer = "http://127.0.0.1:18080";
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void showsTheItemOfTheRoute() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullDetailActivity.class).putExtra("itemId", "6001");
        FullDetailActivity activity = Robolectric.buildActivity(FullDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_good_name);
        // Polls up to 100 × 50 ms and stops as soon as the name is not empty.
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The assertion message is the text shown, so a failure prints what the page did show.
        assertTrue(name.getText().toString(), name.getText().toString().contains("同款羊毛围巾"));
        TextView price = activity.findViewById(R.id.tv_now_price);
        assertTrue(price.getText().toString(), price.getText().toString().contains("99.00"));
        assertEquals("围巾小店", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString().trim());
    }

    @Test
    public void aDescriptionWithoutBodyTagsGivesTheHeadImageAndItsOwn() {
        // The first argument holds the description's image and the second holds the head image.
        // The result lists the head image first, so the poster comes before the desc image.
        List<DescImage> images = DetailHtmlParser.parseDescImageHtml("<p><img src=\"http://127.0.0.1:18080/img/desc.png\"/></p>",
                "<p align=\"middle\"><img  src=\"http://127.0.0.1:18080/img/poster.png\" width=\"790\"/></p>");
        assertEquals(2, images.size());
        assertEquals("http://127.0.0.1:18080/img/poster.png", images.get(0).getSrc());
        assertEquals("http://127.0.0.1:18080/img/desc.png", images.get(1).getSrc());
    }
}
