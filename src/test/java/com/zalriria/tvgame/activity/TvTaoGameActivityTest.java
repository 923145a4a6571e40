/*
 * Runs the full-screen game and the address screens it leads to in a 960 by 540 landscape
 * configuration with native graphics, so views get real positions and can be drawn into bitmaps.
 * Each case builds the real activity or view and waits for the stub gateway's answers. It then
 * checks which APIs were called with what bodies and where the resulting views end up on screen.
 * shown asserts that a view lies fully on screen and returns its rectangle, and drawsAtMiddle
 * samples the centre pixel to prove a picture was actually drawn.
 */
package com.zalriria.tvgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.dialog.UnluckDialog;
import com.zalriria.tvgame.view.ChooseAddressView;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvcomponent.dialog.RuleDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvTaoGameActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Returns the first recorded request to /mtop/ plus the API name, or null if none has been
     * made yet, so it also serves as a polling condition.
     */
    private static StubServer.Request request(String api) {
        return StubServer.requests().stream().filter(r -> r.path.equals("/mtop/" + api)).findFirst().orElse(null);
    }

    /** The view has a size and is laid out inside the 960x540 screen. */
    private static Rect shown(View view) {
        Rect seen = new Rect();
        // The visible rectangle must equal the view's own size, so any clipping by a parent or by
        // the screen edge fails the check.
        assertTrue(view + " laid out inside the screen", view.isShown() && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight() && seen.width() > 0);
        return seen;
    }

    /** Whether a view draws one of the colours at its middle (the pictures are decoded as RGB_565). */
    private static boolean drawsAtMiddle(View view, int... colours) {
        // Draws the view into an ARGB_8888 bitmap of its own size; a view with zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int drawn = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        for (int colour : colours) {
            // A colour matches only if the pixel is opaque and each of its blue, green and red
            // bytes is within 8 of the colour's. For example, 0x7a1f2b matches a drawn 0x7c1d2b.
            // The tolerance absorbs the rounding from decoding pictures as RGB_565.
            boolean near = Color.alpha(drawn) == 255;
            for (int shift = 0; shift < 24; shift += 8) {
                near &= Math.abs((drawn >> shift & 0xff) - (colour >> shift & 0xff)) <= 8;
            }
            if (near) return true;
        }
        return false;
    }

    @Test
    public void fullScreenGameShowsItsPrizesAndTheDrawResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        TvShopHost.openFullGame(host, "1001", "act-7");
        Intent started = shadowOf(host).getNextStartedActivity();
        TvTaoGameActivity game = Robolectric.buildActivity(TvTaoGameActivity.class, started).setup().get();

        // the button answers once the wheels are set up from the game's data
        assertTrue(Wait.until(() -> request("mtop.taobao.tvtao.lottery.draw2") != null
                || !game.findViewById(R.id.btnGuessClick).performClick()));
        // Both request bodies carry the id passed to openFullGame: the detail request as its id
        // field, and the draw request inside rule-1001.
        assertTrue(request("mtop.taobao.tvtao.gameinfo.getgamedetail").body.contains("\"id\":\"1001\""));
        assertTrue(request("mtop.taobao.tvtao.lottery.draw2").body.contains("rule-1001"));
        // the game's skin (stubs/data/img/game-skin.png) fills the screen
        assertNotNull(((ImageView) game.findViewById(R.id.ivWinIcon)).getDrawable());
        assertTrue(drawsAtMiddle(game.findViewById(R.id.ivWinIcon), 0x7a1f2b));
        // the drawn result ("unlucky") is a no-prize dialog; behind it the wheels stop on the game's prize pictures
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof UnluckDialog));
        // The three wheels and the button must each lie fully inside the screen even while the
        // dialog is up.
        for (int id : new int[]{R.id.wheelView1, R.id.wheelView2, R.id.wheelView3, R.id.btnGuessClick}) {
            shown(game.findViewById(id));
        }
        for (int id : new int[]{R.id.wheelView1, R.id.wheelView2, R.id.wheelView3}) {
            // a frame starts the loads of the pictures, the frames after it draw them
            assertTrue(Wait.until(() -> drawsAtMiddle(game.findViewById(id), 0xe68a1e, 0x9e9e9e, 0x1e6fd0)));
        }
        // the dialog's panel holds its lines, the prize's tip and the play-again button, one under the other
        Dialog result = ShadowDialog.getLatestDialog();
        Rect panel = shown(result.findViewById(R.id.layout_dialog_background));
        // bottom starts at the panel's top and moves to each view's bottom, so every view in the
        // list must start no higher than the previous one ends.
        int bottom = panel.top;
        for (int id : new int[]{R.id.img_unluck_content, R.id.txt_mian_content, R.id.txt_sub_content, R.id.txt_tips, R.id.txt_play_again}) {
            Rect view = shown(result.findViewById(id));
            assertTrue(panel.contains(view) && view.top >= bottom);
            bottom = view.bottom;
        }
        // The tip shows the fixed thanks text, while the button's text comes from the game's
        // play-again string resource.
        assertEquals("谢谢参与", ((TextView) result.findViewById(R.id.txt_tips)).getText().toString());
        assertEquals(game.getString(R.string.tvtao_game_play_again), ((TextView) result.findViewById(R.id.txt_play_again)).getText().toString());
    }

    @Test
    public void chosenAddressIsSavedForThePrize() throws Exception {
        // Signs a user in first; the stub's address answer then fills the list with three cards.
        CredentialManager.INSTANCE.signIn(new JSONObject("{\"userid\":\"2001\",\"nick\":\"tv_viewer\",\"openSid\":\"sid-2001\"}"));
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra(ChooseAddressActivity.IN_KIND_PRIZE_ID, "prize-9")).setup().get();
        RecyclerView list = choose.findViewById(R.id.rv_address);
        assertTrue(Wait.until(() -> list.getChildCount() == 3));
        // The second card holds the name that the save request must carry later.
        assertEquals("王芳", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        // the cards lie in the list side by side, and the empty page's tip stays hidden
        assertTrue(shown(list.getChildAt(1).findViewById(R.id.txt_name)).left >= shown(list.getChildAt(0)).right);
        assertFalse(choose.findViewById(R.id.txt_tips).isShown());

        // Choosing a card opens a confirm dialog. Confirming must save the receiver, finish the
        // screen and return RESULT_OK.
        list.getChildAt(1).findViewById(R.id.layout_root_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_Button).performClick();
        assertTrue(Wait.until(choose::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertTrue(request("mtop.taobao.tvtao.lotteryInKindPrize.updateReceiver").body.contains("王芳"));
    }

    @Test
    public void halfGameAddressPickerShowsTheAddressesOverItsButton() throws Exception {
        CredentialManager.INSTANCE.signIn(new JSONObject("{\"userid\":\"2001\",\"nick\":\"tv_viewer\",\"openSid\":\"sid-2001\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        // as the half-screen game's PlayGameView adds it, at the bottom of its layer
        ChooseAddressView picker = new ChooseAddressView(host, true);
        root.addView(picker);
        ((FrameLayout.LayoutParams) picker.getLayoutParams()).gravity = Gravity.BOTTOM;
        // loadAddresses with null fills the list from the stub's answer, which this picker is
        // expected to show as two cards.
        picker.loadAddresses(null);
        RecyclerView list = picker.findViewById(R.id.rv_address);
        assertTrue(Wait.until(() -> list.getChildCount() == 2));
        Rect first = shown(list.getChildAt(0));
        // The second card must lie to the right of the first, and the sure button below the first,
        // all inside the screen.
        assertTrue(shown(list.getChildAt(1)).left >= first.right && shown(picker.findViewById(R.id.txt_sure)).top >= first.bottom);
        // Clicking a card marks it as chosen, and its check image shows once the list has rebound.
        list.getChildAt(1).performClick();
        assertTrue(Wait.until(() -> list.getChildAt(1).findViewById(R.id.img_check).isShown()));
        shown(list.getChildAt(1).findViewById(R.id.img_check));
    }

    @Test
    public void toastAndRuleDialogShowTheirWordsInTheMiddle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvToast toast = new TvToast.Builder(host).setMainContent("今天的次数用完了哦").create();
        toast.show();
        RuleDialog rule = new RuleDialog(host);
        rule.setContent("每天可抽奖三次");
        rule.show();
        // Idling the main looper runs the pending layout of both windows before any positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Rect words = shown(toast.findViewById(R.id.tv_main_content));
        // The words must be inset from the window edges and narrower than the toast container. The
        // rule text must sit directly inside its scroll view.
        assertTrue(words.left > 0 && words.top > 0 && toast.findViewById(R.id.toast_container).getWidth() > words.width());
        Rect rules = shown(rule.findViewById(R.id.tv_rule_content));
        assertTrue(rules.left > 0 && rules.top > 0 && rule.findViewById(R.id.tv_rule_content).getParent() == rule.findViewById(R.id.sl_rule_scroll));
    }
}
