/*
 * Tests where FullSkuActivity.startActivity sends the user for a resolved item detail, and what
 * the SKU page then shows. detail reads the stub server's saved detail answer from disk, edits one
 * piece of its text and resolves it, so each test can vary the item without a server. An unchanged
 * item opens the SKU page, whose price follows the chosen colour. Removing the vertical block
 * still opens that page. Turning off the cart for addCart opens the redirect page with a QR code
 * instead.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.widget.SkuItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The full detail's buy and bag buttons: the SKU page of an item the TV can sell, else the phone's QR code. */
@RunWith(RobolectricTestRunner.class)
public class FullSkuActivityTest {

    /**
     * The path is relative, so the tests must run in the working directory that holds the stubs
     * folder. Every occurrence of from is replaced, and passing "" for both arguments leaves the
     * answer unchanged.
     */
    private static TBDetailResultV6 detail(String from, String to) throws Exception {
        String answer = new String(Files.readAllBytes(Paths.get("stubs/data/gw/mtop.taobao.detail.getdetail/6.0/index")),
                StandardCharsets.UTF_8);
        return TaoBaoDetailV6Resolve.resolveTBDetailResultV6(answer.replace(from, to));
    }

    @Test
    public void theSkuPageShowsThePriceOfTheChosenSku() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullSkuActivity.startActivity(host, detail("", ""), "addCart");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FullSkuActivity.class.getName(), started.getComponent().getClassName());

        // The captured intent is fed to a new SKU activity, as the system would do.
        FullSkuActivity sku = Robolectric.buildActivity(FullSkuActivity.class, started).setup().get();
        ViewGroup props = sku.findViewById(R.id.ll_sku_props);
        // The first row under the props layout is the colour row.
        SkuItemLayout colour = (SkuItemLayout) props.getChildAt(0);
        assertEquals(1627207L, colour.getPropId());
        TextView price = sku.findViewById(R.id.tv_sku_price);
        assertEquals("¥99.00", price.getText().toString());
        // the second colour is its own SKU, at its own price
        colour.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥109.00", price.getText().toString());
    }

    @Test
    public void anItemWithoutAVerticalBlockOpensItsSkuPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullSkuActivity.startActivity(host, detail("\"vertical\":{},", ""), "buy");
        assertEquals(FullSkuActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anItemTheTvCannotPutInTheBagGoesToThePhone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only cartEnable changes, and the action is addCart.
        FullSkuActivity.startActivity(host, detail("\"cartEnable\":\"true\"", "\"cartEnable\":\"false\""), "addCart");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FullReDirectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6001", started.getStringExtra("itemId"));

        FullReDirectActivity redirect = Robolectric.buildActivity(FullReDirectActivity.class, started).setup().get();
        ImageView code = redirect.findViewById(R.id.tvtao_iv_redirect_qrCode);
        assertNotNull(code.getDrawable());
        // The cast fails if the QR drawable is not a bitmap, and a positive width shows that a
        // code was drawn.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
    }
}
