/*
 * Exercises the overlay that TvShopHost builds on a plain Robolectric activity, with every request
 * answered by StubServer. The tests cover listing goods, the SKU screen, a detail answered after
 * destroy, the two sign-in pages, routes that start other activities, the items timeline, image
 * search and a banner view. Most tests call TvShopHost.init on the host before creating the
 * overlay. They then trigger a request and poll, with waitFor or a sleep-and-idle loop, until a
 * view, a started intent or a listener result appears. Tests that compare positions fix a 960x540
 * landscape configuration.
 */
package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tvbuyview.util.PictureType;
import com.yunos.tvbuyview.widget.InnerFocusHListView;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.zalriria.common.request.GoodDetailRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import examples.TvShopHost;
import stubs.StubServer;

/** The host's overlay: getDefault, attachToView, showItemsList, and a zalririaSDK:// route. */
@RunWith(RobolectricTestRunner.class)
public class ZalriRiaImpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Up to 100 drains of the main looper 50 ms apart (about 5 s); returns null if the id never
     * appears.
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

    @Test
    public void showItemsListShowsTheItemsInTheOverlay() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        ZalriRiaBundle overlay = TvShopHost.overlay(host, true);
        // The overlay TvShopHost created must be the same instance getDefault returns for this
        // host, so code using either one reaches the same overlay.
        assertTrue(overlay == ZalriRiaImp.getDefault(host));

        // Two ids go in, which is why the adapter count checked below is 2.
        TvShopHost.showItems(overlay, Arrays.asList("6001", "6003"), null);
        InnerFocusHListView list = waitFor(host, R.id.detainMentListView);
        assertNotNull("the goods list is shown", list);
        // One more drain after the list appears lets it fill and lay out before its count and
        // sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay.isShowing());
        assertEquals(2, list.getAdapter().getCount());
        TextView title = host.getWindow().getDecorView().findViewById(R.id.tv_final_title);
        assertEquals("同款羊毛围巾", title.getText().toString());
        // the wrap_content strip takes its goods' size, laid side by side
        assertTrue("strip " + list.getWidth() + "x" + list.getHeight(), list.getHeight() >= title.getHeight()
                && title.getHeight() > 0 && list.getChildAt(1).getLeft() >= list.getChildAt(0).getRight());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void theSkuScreenShowsThePriceOfTheChosenSku() throws Exception {
        // Points item-detail requests at StubServer, so the SKU data come from its answer.
        GoodDetailRequest.detailServer = StubServer.url();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, true);
        assertTrue(TvShopHost.open(overlay, "zalririaSDK://floatGoodsDetail?type=item&id=6001"));
        // The SKU dialog is opened only after ll_hdev appears, so the item detail it draws on has
        // been loaded.
        assertNotNull(waitFor(host, R.id.ll_hdev));
        overlay.showSkuDialog(ZalriRiaImp.TYPE_BUY);
        ViewGroup props = waitFor(host, R.id.scroll_linearlayout);
        // The first property row's recycler holds one cell per colour value.
        ViewGroup colours = props.getChildAt(0).findViewById(R.id.sku_prop_item_recycle);
        TextView price = host.getWindow().getDecorView().findViewById(R.id.txt_sku_item_price);
        assertEquals("¥99", price.getText().toString());
        // the second colour (stubs/data/gw/mtop.taobao.detail.getdetail) is its own SKU, at its own price
        colours.getChildAt(1).performClick();
        // The price is read right after the click with no looper drain in between, so choosing a
        // SKU updates the price synchronously.
        assertEquals("¥109", price.getText().toString());
    }

    @Test
    public void aDetailAnsweredAfterTheHostIsDestroyedOpensNothing() throws Exception {
        GoodDetailRequest.detailServer = StubServer.url();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, true);
        assertTrue(TvShopHost.open(overlay, "zalririaSDK://floatGoodsDetail?type=item&id=6001"));
        // Destroy follows the open immediately, so the detail answer can only be handled after the
        // overlay is destroyed.
        overlay.onDestroy();
        // A fixed wait of 40 turns of 50 ms (about 2 s) gives the answer time to arrive and be
        // processed; nothing ends it early, because the expected outcome is that nothing happens.
        for (int i = 0; i < 40; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(overlay.isShowing());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void signInPageShowsItsCodeAndTheServicePhone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        // With the session invalidated there is no signed-in account; the drain runs any callbacks
        // from that before the page is built.
        CredentialManager.INSTANCE.invalidateSession();
        shadowOf(Looper.getMainLooper()).idle();
        ZalriRiaImp overlay = (ZalriRiaImp) TvShopHost.overlay(host, false);
        // The vertical overlay (false) is asked for its sign-in page for a buy.
        overlay.showAuthTaoBaoPage(new Bundle(), ZalriRiaImp.TYPE_BUY);
        ImageView code = waitFor(host, R.id.img_qrCode_image);
        // The code's bitmap is set later, so this waits up to 100 turns of 20 ms (about 2 s) for a
        // drawable.
        for (int i = 0; i < 100 && code.getDrawable() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View page = code;
        // Climbs from the code image to its enclosing HalfScanLoginView, so the phone lookup stays
        // inside that page.
        while (!(page instanceof HalfScanLoginView)) {
            page = (View) page.getParent();
        }
        TextView phone = page.findViewById(R.id.txt_kefu_phone);
        int[] codeAt = new int[2];
        int[] phoneAt = new int[2];
        // Screen positions compare the vertical order: the phone's top must be at or below the
        // code's bottom, and its bottom must lie within the 540 px screen.
        code.getLocationOnScreen(codeAt);
        phone.getLocationOnScreen(phoneAt);
        // the code, and under it the service phone, in the panel; no quick sign-in entry without a saved account
        assertTrue(code.isShown() && code.getWidth() >= 200 && phone.isShown() && phoneAt[1] >= codeAt[1] + code.getHeight()
                && phoneAt[1] + phone.getHeight() <= 540);
        // With no saved account, the quick sign-in entry and the scan-success mark stay hidden.
        assertFalse(host.findViewById(R.id.txt_quick_login).isShown());
        assertFalse(host.findViewById(R.id.iv_qr_scan_success).isShown());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void quickSignInPageShowsItsButtonsAndAsksBeforeClearing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly rather than through the overlay, and placed in a 400x540 frame so its own
        // buttons can be measured on their own.
        HalfQuickLoginView quick = new HalfQuickLoginView(host, ScreenType.HALF_VERTICAL);
        host.setContentView(quick, new ViewGroup.LayoutParams(400, 540));
        shadowOf(Looper.getMainLooper()).idle();
        View login = quick.findViewById(R.id.txt_login);
        View change = quick.findViewById(R.id.layout_change_account);
        assertTrue(login.isShown() && login.getWidth() > 0 && change.isShown() && change.getHeight() > 0);
        // The clear confirmation stays hidden until clear-history is pressed.
        assertFalse(quick.findViewById(R.id.txt_clear_account).isShown());
        // Clicking clear-history must both show the confirmation and put focus on the save button.
        quick.findViewById(R.id.txt_clear_login_history).performClick();
        assertTrue(quick.findViewById(R.id.txt_clear_account).isShown() && quick.findViewById(R.id.txt_save_account).hasFocus());
    }

    @Test
    public void goodsDetailUriStartsTheFullDetailScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This route needs no init: it starts FullDetailActivity with the item id as the itemId
        // extra instead of drawing in the overlay.
        ZalriRiaBundle overlay = TvShopHost.overlay(host, true);
        assertTrue(TvShopHost.open(overlay, "zalririaSDK://goodsDetail?id=6001"));
        // Robolectric records the started intent on the host rather than launching the activity,
        // so the intent itself can be read back.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.zalriria.tvvenue.activity.FullDetailActivity", started.getComponent().getClassName());
        assertEquals("6001", started.getStringExtra("itemId"));
    }

    @Test
    public void businessOfAnActivityCodeOpensItsVenue() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        // The activity code is resolved through a server request, so the venue screen starts only
        // after the answer arrives; the loop polls for about 5 s.
        TvShopHost.showBusiness(host, TvShopHost.overlay(host, false), "code-1");
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("the business's screen starts", started);
        assertEquals("com.zalriria.tvvenue.activity.TvTaoVenueActivity", started.getComponent().getClassName());
        // venue-1 is the venue id in the server's answer for code-1.
        assertEquals("venue-1", started.getStringExtra("venueId"));
    }

    @Test
    public void itemsTimelineShowsTheGoodsOfItsTime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        ZalriRiaBundle overlay = TvShopHost.overlay(host, true);
        final List<Long> times = new ArrayList<>();
        // The listener collects the timeline's times; onFail is empty, so a failure shows up as an
        // empty list when the wait ends.
        overlay.getOperationTabBao().setOnRequestItemsTimelineListener(new OperationTaoBao.RequestItemsTimelineListener() {
            @Override
            public void onRequestDone(List<Long> ids) {
                times.addAll(ids);
            }

            @Override
            public void onFail(String message, String errorCode) {
            }
        });
        overlay.getOperationTabBao().getItemsTimelineFormLive("live-1", "channel-1");
        for (int i = 0; i < 100 && times.isEmpty(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The timeline has two entries, 30 and 90 seconds, and both are activated below.
        assertEquals(Arrays.asList(30L, 90L), times);

        // at 90 s the timeline has nothing to ask for; at 30 s its goods show
        overlay.getOperationTabBao().timerActivate(90L, "brand", "live-1");
        // 90 s is activated first and brings up nothing, so the list found next comes from the 30
        // s entry, with its two goods.
        overlay.getOperationTabBao().timerActivate(30L, "brand", "live-1");
        InnerFocusHListView list = waitFor(host, R.id.detainMentListView);
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void imageSearchShowsTheGoodsOfAFrame() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        ZalriRiaBundle overlay = TvShopHost.overlay(host, true);
        // Writes a blank 64x36 ARGB PNG to the cache dir; only its path is passed to the search
        // call.
        File frame = new File(host.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        overlay.getOperationImageSearch().showItemListByImageSearch(frame.getPath(), PictureType.PNG, "Program", "23456789", "screen");
        InnerFocusHListView list = waitFor(host, R.id.detainMentListView);
        assertNotNull("the goods of the frame", list);
        // The count only has to be positive here.
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void bannerViewOfAnActivityCodeIsBuilt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        ZalriRiaBundle overlay = TvShopHost.overlay(host, true);
        final View[] banner = new View[1];
        final String[] failure = new String[1];
        // A 400x225 banner is asked for; the listener records either the view or the failure text,
        // and the loop stops on whichever arrives first.
        overlay.getOperationTabBao().getBannerView(400, 225, "uts", "code-1", "video-1", new OperationTaoBao.BannerViewListener() {
            @Override
            public void onSuccess(View view) {
                banner[0] = view;
            }

            @Override
            public void onFail(String info) {
                failure[0] = info;
            }
        });
        for (int i = 0; i < 100 && banner[0] == null && failure[0] == null; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure text goes into the message, so a failed request reports its reason rather
        // than a bare null.
        assertNotNull("banner view (failure: " + failure[0] + ")", banner[0]);
    }
}
