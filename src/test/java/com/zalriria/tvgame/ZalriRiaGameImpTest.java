package com.zalriria.tvgame;

import android.app.Activity;
import android.view.View;

import com.zalriria.tvgame.listener.OnGameStatusListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZalriRiaGameImpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean requested(String api) {
        return StubServer.requests().stream().anyMatch(r -> r.path.equals("/mtop/" + api));
    }

    @Test
    public void gameOverVideoDrawsThroughTheGatewayAndBackDismissesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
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
        assertTrue(Wait.until(() -> Wait.shows(imp.getContentView(), "看视频抽好礼")));
        View content = imp.getContentView();
        assertTrue(requested("mtop.taobao.tvtao.gameinfo.getgamedetail"));
        assertEquals(1, status[0]);
        assertTrue(game.isShowing());

        assertTrue(content.findViewById(R.id.txt_play_game).performClick());
        assertTrue(Wait.until(() -> requested("mtop.taobao.tvtao.lottery.draw2")));

        assertTrue(game.dispatchBackPress());
        assertFalse(game.isShowing());
        assertEquals(1, status[1]);
    }
}
