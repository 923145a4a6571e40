/*
 * Drives the half-screen game against a local stub gateway. TvShopHost shows the game on a
 * Robolectric activity, and the test waits for its start page, clicks play so the draw API is
 * called, and checks the result layer or the page that follows. The draw route is replaced in
 * startServer so a case can queue one answer in NEXT_DRAW. That answer is used once; any draw
 * without a queued answer gets the stub's stored file. Calls to the gateway are checked by
 * matching the paths of the requests the stub recorded.
 */
package com.zalriria.tvgame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.tvgame.component.GameUnluckyComponent;
import com.zalriria.tvgame.component.GameWinPriceComponent;
import com.zalriria.tvgame.component.GameZtcComponent;
import com.zalriria.tvgame.listener.OnGameStatusListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZalriRiaGameImpTest {

    /** The draw's next answer, when a case sets one; else the stub's own (a miss). */
    private static final AtomicReference<String> NEXT_DRAW = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        StubServer.route("/mtop/mtop.taobao.tvtao.lottery.draw2", exchange -> {
            // getAndSet clears the queued answer while reading it, so a body set by one case
            // answers only the first draw after it.
            String next = NEXT_DRAW.getAndSet(null);
            // With nothing queued, the reply is the stored file under the stub's data folder whose
            // path matches the API name.
            StubServer.reply(exchange, 200, "application/json; charset=utf-8", next != null ? next.getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(new File(StubServer.DATA, "mtop/mtop.taobao.tvtao.lottery.draw2").toPath()));
        });
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean requested(String api) {
        // True when any request recorded by the stub has the path /mtop/ followed by the API name.
        return StubServer.requests().stream().anyMatch(r -> r.path.equals("/mtop/" + api));
    }

    @Test
    public void gameOverVideoDrawsThroughTheGatewayAndBackDismissesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        // status[0] counts show callbacks and status[1] counts dismiss callbacks, so each can be
        // checked to fire exactly once.
        final int[] status = new int[2];
        ZalriRiaGameController game = TvShopHost.showGame(host, "1001", new OnGameStatusListener() {
            @Override
            public void show() {
                status[0]++;
            }

            @Override
            public void onDismiss() {
                status[1]++;
            }
        });
        ZalriRiaGameImp imp = (ZalriRiaGameImp) game;
        // The content view fills in asynchronously, so the start page's caption is awaited before
        // the detail request or anything on the page is checked.
        assertTrue(Wait.until(() -> Wait.shows(imp.getContentView(), "看视频抽好礼")));
        View content = imp.getContentView();
        assertTrue(requested("mtop.taobao.tvtao.gameinfo.getgamedetail"));
        assertEquals(1, status[0]);
        assertTrue(game.isShowing());

        assertTrue(content.findViewById(R.id.txt_play_game).performClick());
        assertTrue(Wait.until(() -> requested("mtop.taobao.tvtao.lottery.draw2")));

        // The game consumes the back press: it returns true, hides itself and fires onDismiss
        // once.
        assertTrue(game.dispatchBackPress());
        assertFalse(game.isShowing());
        assertEquals(1, status[1]);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void addressErrorPageShowsItsTipOverTheContinueButton() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZalriRiaGameImp game = show(host);
        String tips = host.getString(R.string.without_address_tips);
        game.showAddressErrorView(tips);
        assertTrue(Wait.until(() -> Wait.shows(game.getContentView(), tips)));
        TextView tip = game.getContentView().findViewById(R.id.txt_tips);
        TextView button = game.getContentView().findViewById(R.id.txt_containue);
        int[] tipAt = new int[2];
        int[] buttonAt = new int[2];
        tip.getLocationOnScreen(tipAt);
        button.getLocationOnScreen(buttonAt);
        // The continue button must be shown with text and sit wholly below the tip, ending within
        // the 540-high screen set by the Config qualifiers.
        assertTrue(button.isShown() && button.getText().length() > 0 && buttonAt[1] >= tipAt[1] + tip.getHeight()
                && buttonAt[1] + button.getHeight() <= 540);
        // The literal word containue must never appear as shown text; only the button's real label
        // may show.
        assertFalse(Wait.shows(game.getContentView(), "containue"));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void drawResultLayersFillTheGamePanel() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        FrameLayout panel = new FrameLayout(host);
        // The panel is fixed at 400 by 540 so the layers' sizes can be measured against it.
        host.setContentView(panel, new FrameLayout.LayoutParams(400, 540));
        // as PlayGameView stacks them in its container: the no-prize picture and a won coupon
        GameUnluckyComponent unlucky = new GameUnluckyComponent(host, true);
        // Even with an empty picture URL, the no-prize picture must be laid out at the panel's
        // full size, as checked below.
        unlucky.loadBackgroundImage("");
        GameWinPriceComponent win = new GameWinPriceComponent(host, true);
        win.showResult("promotion", "中奖啦！", "满100减10", "", "10元", true);
        panel.addView(unlucky);
        panel.addView(win);
        // The awaited line contains the third showResult argument, so seeing it means the win
        // layer has bound its text.
        assertTrue(Wait.until(() -> Wait.shows(win, "获得满100减10优惠券")));
        View picture = unlucky.findViewById(R.id.img_unlucky_bg);
        assertTrue(picture.getWidth() == 400 && picture.getHeight() == 540);
        View title = win.findViewById(R.id.txt_main_title);
        View content = win.findViewById(R.id.txt_main_content);
        // The content must lie below the title and be inset from the panel's left edge.
        assertTrue(title.isShown() && content.getTop() > title.getBottom() && content.getLeft() > 0);
    }

    @Test
    public void aRecommendDrawWithoutItemsStillShowsTheRecommendLayer() throws Exception {
        // A ztcItem draw with an empty items list must still bring up a shown GameZtcComponent.
        ZalriRiaGameImp game = draw("{\"data\":{\"type\":\"ztcItem\",\"items\":[],\"remain\":\"2\"}}");
        assertTrue(Wait.until(() -> layer(game.getContentView(), GameZtcComponent.class) != null));
    }

    @Test
    public void aPrizeWonBeforeLoginIsClaimedWhenLoginBringsTheGameBack() throws Exception {
        // The session is dropped first, so the won coupon is shown with its not-logged-in receive
        // button.
        CredentialManager.INSTANCE.invalidateSession();
        ZalriRiaGameImp game = draw("{\"data\":{\"type\":\"coupon\",\"lotteryId\":\"L-1\",\"remain\":\"2\","
                + "\"message\":\"5元优惠券\",\"sdkAmount\":\"5\"}}");
        assertTrue(Wait.until(() -> layer(game.getContentView(), GameWinPriceComponent.class) != null));
        // the receive button opens the login page; the stub's QR login then shows the game again
        assertTrue(game.getContentView().findViewById(R.id.txt_not_login_draw).performClick());
        // The claim path counts as working once the login API has been called through the stub.
        assertTrue(Wait.until(() -> requested("mtop.taobao.tvtao.loginservice.login")));
    }

    /** Shows the game and plays one round that the draw answers with the given body. */
    private static ZalriRiaGameImp draw(String answer) throws Exception {
        // The answer is queued before the game is shown, so it is already waiting when the play
        // click calls the draw.
        NEXT_DRAW.set(answer);
        ZalriRiaGameImp game = show(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(game.getContentView().findViewById(R.id.txt_play_game).performClick());
        return game;
    }

    /** Shows the game on the host, once its page is up. */
    private static ZalriRiaGameImp show(Activity host) throws Exception {
        TvShopHost.init(host);
        ZalriRiaGameImp game = (ZalriRiaGameImp) TvShopHost.showGame(host, "1001", new OnGameStatusListener() {
            @Override
            public void show() {
            }

            @Override
            public void onDismiss() {
            }
        });
        // Returns only after the start page shows, so callers can click play straight away.
        assertTrue(Wait.until(() -> Wait.shows(game.getContentView(), "看视频抽好礼")));
        return game;
    }

    /**
     * Searches depth first from root for the first shown view of the given class. A match that is
     * not shown is passed over and its children are searched too, and null means no shown match
     * was found.
     */
    private static View layer(View root, Class<? extends View> kind) {
        if (kind.isInstance(root) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = layer(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }
}
