package com.zalriria.tvgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.tvgame.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvTaoGameActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static StubServer.Request request(String api) {
        return StubServer.requests().stream().filter(r -> r.path.equals("/mtop/" + api)).findFirst().orElse(null);
    }

    @Test
    public void fullScreenGameAsksForItsGameAndDraws() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        TvShopHost.openFullGame(host, "1001", "act-7");
        Intent started = shadowOf(host).getNextStartedActivity();
        TvTaoGameActivity game = Robolectric.buildActivity(TvTaoGameActivity.class, started).setup().get();

        // the button answers once the wheels are set up from the game's data
        assertTrue(Wait.until(() -> request("mtop.taobao.tvtao.lottery.draw2") != null
                || !game.findViewById(R.id.btnGuessClick).performClick()));
        assertTrue(request("mtop.taobao.tvtao.gameinfo.getgamedetail").body.contains("\"id\":\"1001\""));
        // the wheels and the draw button are laid out side by side inside the screen, each with a size
        for (int id : new int[]{R.id.wheelView1, R.id.wheelView2, R.id.wheelView3, R.id.btnGuessClick}) {
            Rect seen = new Rect();
            assertTrue(game.findViewById(id).getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        }
        assertTrue(request("mtop.taobao.tvtao.lottery.draw2").body.contains("rule-1001"));
    }

    @Test
    public void chosenAddressIsSavedForThePrize() throws Exception {
        CredentialManager.INSTANCE.signIn(new JSONObject("{\"userid\":\"2001\",\"nick\":\"tv_viewer\",\"openSid\":\"sid-2001\"}"));
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra(ChooseAddressActivity.IN_KIND_PRIZE_ID, "prize-9")).setup().get();
        RecyclerView list = choose.findViewById(R.id.rv_address);
        assertTrue(Wait.until(() -> list.getChildCount() == 3));
        assertEquals("王芳", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.layout_root_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_Button).performClick();
        assertTrue(Wait.until(choose::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertTrue(request("mtop.taobao.tvtao.lotteryInKindPrize.updateReceiver").body.contains("王芳"));
    }
}
