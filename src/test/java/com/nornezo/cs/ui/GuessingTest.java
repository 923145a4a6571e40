/*
 * Opens each betting screen through OldScreens and waits for StubServer's answers to render. It
 * then reads views, started intents, dialogs, toasts and the requests StubServer recorded.
 * StubServer and UpmStub start once for the whole class. Some tests replace routes with their own
 * handlers: a failing betRecord, a fixed coin balance, and match data whose odds the test can
 * change. Three helpers read the showing dialog's type, click a dialog button by its text, and
 * reach one choice of one play.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.DialogGuessDetail;
import com.nornezo.cs.widget.GuessItemView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import sta.util.PreferenceHelper;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The betting screens as the CMS stand-in's data opens them: the home's leagues and matches, the centre's pages and the user's bets, a match's plays with
 * their odds, and the betting rules (log in first, the coins, the odds checked again before a bet goes out).
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class GuessingTest {

    /**
     * Static, so a single server instance answers every test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theHomeShowsLeaguesAndMatchesAndOpensAMatchAndTheHelp() throws Exception {
        OldScreens.init();
        // A null activity makes open start from the Application and read its next intent; start
        // then builds that activity and runs it to resumed.
        final ActivityGuessingHome home = OldScreens.start(OldScreens.open(null, "Guessing_Home", StubServer.url() + "/cms/guess/home", null));
        final RecyclerView tabs = home.findViewById(R.id.guessing_tab);
        final RecyclerView grid = home.findViewById(R.id.guessing_grid);
        // The grid fills only after the home data arrives from a fetch thread, so the test polls
        // instead of idling once.
        OldScreens.waitFor(() -> grid.getChildCount() > 0);

        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("甲级联赛", ((TextView) tabs.getChildAt(0)).getText().toString());
        View card = grid.getChildAt(0);
        assertEquals("红队", ((TextView) card.findViewById(R.id.teama_name)).getText().toString());
        assertEquals("蓝队", ((TextView) card.findViewById(R.id.teamb_name)).getText().toString());
        // The match info label may still be empty when the card first shows, hence a second wait
        // before it is read.
        OldScreens.waitFor(() -> ((TextView) card.findViewById(R.id.tv_match_info)).length() > 0);
        assertEquals("12人竞猜/3400金币", ((TextView) card.findViewById(R.id.tv_match_info)).getText().toString());

        card.performClick();
        // The click only records the intent, so the test checks its target class and the data
        // address under IntentConstant.DATAURI without opening the detail screen.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGuessDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(StubServer.url() + "/cms/guess/match1", detail.getStringExtra(IntentConstant.DATAURI.value()));

        home.findViewById(R.id.helpcenter_layout).performClick();
        ActivityGuessHelp help = OldScreens.start(shadowOf(home).getNextStartedActivity());
        assertEquals("帮助中心", ((TextView) ((ViewGroup) help.findViewById(R.id.fl_root_view)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theCentreOpensOnThePageItIsAskedFor() throws Exception {
        OldScreens.init();
        // PAGE_INDEX 1 asks for the centre's second page.
        Intent intent = new Intent().putExtra(ActivityGuessingCenter.PAGE_INDEX, 1);
        ActivityGuessingCenter centre = OldScreens.start(OldScreens.open(null, "Guessing_center", null, intent));
        // The content frame's first child is the centre's root: its child 0 is the tab row and its
        // child 1 the page's first label.
        ViewGroup page = (ViewGroup) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ViewGroup) page.getChildAt(0)).getChildAt(1).isSelected());   // its second tab, not the records
        assertEquals("金币充值", ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void theRecordsListTheUsersBetsOrSayThereAreNone() throws Exception {
        Application app = OldScreens.init();
        PreferenceHelper.putString(app, "usercenter", "headUrl", StubServer.url() + "/img/poster.png");   // a user signed in
        AuthSDK.getInstance().saveValue("userKey", "U1");
        ActivityGuessingHome home = OldScreens.start(OldScreens.open(null, "Guessing_Home", StubServer.url() + "/cms/guess/home", null));
        home.findViewById(R.id.guessrecord_layout).performClick();   // 竞猜记录
        ActivityGuessingCenter centre = OldScreens.start(shadowOf(home).getNextStartedActivity());
        View page = centre.findViewById(android.R.id.content);
        // The first record's status text appearing means the list has been bound.
        OldScreens.waitFor(() -> OldScreens.find(page, "未开奖") != null);
        // texts walks depth-first and keeps shown, non-empty labels. The list is therefore two
        // tabs, the page title, then four labels per record in order. Any change to a record's
        // layout reorders it.
        assertEquals(Arrays.asList("竞猜记录", "金币充值", "竞猜记录",
                "甲级联赛  红队 vs 蓝队", "让平  3.30", "50金币", "未开奖",
                "甲级联赛  黄队 vs 绿队", "主胜  1.50", "100金币", "猜中",
                "乙级联赛  白队 vs 黑队", "小球  1.95", "20金币", "未猜中"), OldScreens.texts(page));
        // The loop keeps the last betRecord request, which is the one this centre just made. If
        // none was recorded, asked stays null and the next line throws.
        StubServer.Request asked = null;
        for (StubServer.Request request : StubServer.requests()) {
            if (request.path.equals("/activity/gapi/betRecord")) asked = request;
        }
        // app and token go out empty, and userKey carries the value saved above.
        assertEquals("app=&token=&userKey=U1", asked.query);

        // The same home screen is reused: the next click starts a new centre, which asks again
        // with U2.
        AuthSDK.getInstance().saveValue("userKey", "U2");   // a user with no bets
        home.findViewById(R.id.guessrecord_layout).performClick();
        ActivityGuessingCenter empty = OldScreens.start(shadowOf(home).getNextStartedActivity());
        View emptyPage = empty.findViewById(android.R.id.content);
        OldScreens.waitFor(() -> OldScreens.find(emptyPage, "暂无竞猜记录") != null);
        assertEquals(Arrays.asList("竞猜记录", "金币充值", "竞猜记录", "暂无竞猜记录"), OldScreens.texts(emptyPage));

        // the service fails: the screen's error dialog, whose 重新加载 (OK) asks again
        StubServer.route("/activity/gapi/betRecord", exchange -> StubServer.reply(exchange, 500, "text/plain", new byte[0]));
        home.findViewById(R.id.guessrecord_layout).performClick();
        OldScreens.start(shadowOf(home).getNextStartedActivity());
        // The dialog shows only after the failed fetch returns, so the test polls for a showing
        // dialog.
        OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("竞猜记录获取失败，放松一下吧", OldScreens.texts(error.getWindow().getDecorView()).get(0));
        // DPAD_CENTER is sent straight to the dialog's onKeyDown, as a remote's OK key would be,
        // instead of clicking a button.
        error.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The retry fails again and shows a new dialog, so success means a different showing
        // instance. The assertion repeats the condition because waitFor gives up silently after 30
        // s.
        OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMatchShowsEachPlaysOddsAndAsksToLogInBeforeABet() throws Exception {
        OldScreens.init();
        ActivityGuessDetail detail = OldScreens.start(OldScreens.open(null, "Guess_Detail", StubServer.url() + "/cms/guess/match1", null));
        LinearLayout plays = detail.findViewById(R.id.ll_root);
        // Three children means all three plays of the match have been built.
        OldScreens.waitFor(() -> plays.getChildCount() == 3);

        assertEquals("甲级联赛  红队 vs 蓝队", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Each choice label joins the choice name and its odds with two spaces.
        assertEquals("主胜  1.50", option(plays, 0, 0).getText().toString());
        assertEquals("让平  3.30", option(plays, 1, 1).getText().toString());
        assertEquals("小球  1.95", option(plays, 2, 1).getText().toString());

        option(plays, 0, 0).performClick();
        // init cleared userKey, so with no user the click shows DialogGuessDetail type 1 instead
        // of starting a bet.
        assertEquals(1, ((DialogGuessDetail) ShadowDialog.getLatestDialog()).getType());
    }

    @Test
    public void aBetNeedsTheCoinsAndTheSameOddsWhenItGoesOut() throws Exception {
        OldScreens.init();
        AuthSDK.getInstance().saveValue("userKey", "U1");   // the test's user signs in
        // The route lambda needs an effectively final holder. It reads the value on every answer,
        // so setting it later changes the next response.
        final AtomicReference<String> drawOdds = new AtomicReference<>("3.30");
        // the test's own answers: the user's 60 coins, and the match whose handicap-draw odds it sets
        StubServer.route("/momp/api/", exchange -> StubServer.reply(exchange, 200, "application/json",
                "{\"code\":0,\"data\":{\"curPoint\":60}}".getBytes(StandardCharsets.UTF_8)));
        // Serves the match1 file with each quoted "3.30" replaced by drawOdds. The separate
        // /guess-test/ prefix leaves the plain match1 address as it was.
        StubServer.route("/guess-test/", exchange -> StubServer.reply(exchange, 200, "application/json; charset=utf-8",
                new String(Files.readAllBytes(StubServer.file("/cms/guess/match1", null).toPath()), StandardCharsets.UTF_8)
                        .replace("\"3.30\"", "\"" + drawOdds.get() + "\"").getBytes(StandardCharsets.UTF_8)));
        ActivityGuessDetail detail = OldScreens.start(OldScreens.open(null, "Guess_Detail", StubServer.url() + "/guess-test/match", null));
        LinearLayout plays = detail.findViewById(R.id.ll_root);
        OldScreens.waitFor(() -> plays.getChildCount() == 3);

        option(plays, 1, 1).performClick();   // 让平: the handicap play's draw
        OldScreens.waitFor(() -> dialogType() == 5);
        // Against the 60-coin balance, 100 is refused and the dialog changes to type 2; pressing
        // 确定 there returns it to type 5.
        press("100");                          // more than the 60 coins
        assertEquals(2, dialogType());
        press("确定");
        assertEquals(5, dialogType());
        press("50");                           // the odds are read again: unchanged, the bet goes out
        // A toast marks the end of the bet request, whatever its outcome.
        OldScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        StubServer.Request bet = null;
        for (StubServer.Request request : StubServer.requests()) {
            // endsWith finds the bet endpoint whatever base path precedes it; the last one
            // recorded is kept.
            if (request.path.endsWith("/bet.do")) bet = request;
        }
        assertTrue(bet.query, bet.query.contains("userKey=U1&token=&"));
        // The pressed stake 50 and the served odds 3.30 go out as fee and betodds, next to the
        // match id M1 from the match file.
        assertTrue(bet.query, bet.query.contains("&bet=2&fee=50&betmatch_id=M1&betodds=3.30&kind=RQSF&"));
        // the betting service has no stand-in: no bet is taken
        assertEquals("投注异常，请重试", ShadowToast.getTextOfLatestToast());

        // From here /guess-test/ answers with 3.60. The odds read before sending therefore differ
        // from the 3.30 on screen.
        drawOdds.set("3.60");
        option(plays, 1, 1).performClick();
        OldScreens.waitFor(() -> dialogType() == 5);
        press("50");
        // Type 4 shows instead of a bet going out, and the play's label is rebuilt with the new
        // odds.
        OldScreens.waitFor(() -> dialogType() == 4);
        assertEquals("让平  3.60", option(plays, 1, 1).getText().toString());
    }

    /**
     * Returns 0 when no DialogGuessDetail is the latest showing dialog, so waits on a type keep
     * polling. Only getLatestDialog is examined, so an older dialog underneath is never seen.
     */
    private static int dialogType() {
        return ShadowDialog.getLatestDialog() instanceof DialogGuessDetail && ShadowDialog.getLatestDialog().isShowing()
                ? ((DialogGuessDetail) ShadowDialog.getLatestDialog()).getType() : 0;
    }

    /**
     * findViewsWithText matches substrings, ignoring case, so the exact contentEquals check keeps
     * "50" from also clicking a label such as "150". Every exact match is clicked, and the looper
     * is then drained so the caller sees the dialog's change.
     */
    private static void press(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) view.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Child 1 of a GuessItemView holds the play's choices, indexed from 0. For example, (1, 1) is
     * the second choice of the second play.
     */
    private static TextView option(LinearLayout plays, int play, int choice) {
        GuessItemView item = (GuessItemView) plays.getChildAt(play);
        return (TextView) ((ViewGroup) item.getChildAt(1)).getChildAt(choice);
    }
}
