/*
 * Walks the search screens with data from the stub servers. It covers the VOD route with a typed
 * word, its suggestion and a clicked result that lands in the history, then the live route's
 * on-air list, the children's route, and the voice button. Replies come back off the main thread
 * and some are drawn after a delay. Each step therefore moves the looper clock in small steps and
 * sleeps in wall time until an expected text is on screen.
 */
package com.nornezo.tv.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.search.view.SearchLeftLayout;
import com.nornezo.tv.page.search.widget.SearchResultCardView;
import com.nornezo.tv.page.voicesearch.activity.VoiceImageViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Each search route (TVApp starts once a JVM, so one test runs them in turn): VOD search,
     * live search and the children's search.
     */
    @Test
    public void searchRoutesShowTheirResults() throws Exception {
        // The app's start fetches the remote config (sntConfig), which names the search urls.
        for (int i = 0; i < 100 && !String.valueOf(RemoteConfigManager.getInstance().getRadioUrl()).contains("/cms/search/radio"); i++) {
            // Up to 100 rounds, about 5 s of wall time. String.valueOf turns a null url into text,
            // so the contains check does not throw before the config arrives.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Each step opens its own activity. The first step clicks a result and then checks, on a
        // later page, the search history that the click wrote.
        typingAWordShowsVodResults();
        liveSearchShowsTheProgrammesOnAir();
        childSearchShowsTheChildrensHotWords();
        voiceButtonShowsThePhoneLinkAndOpensTheVoiceGuide();
    }

    /** On the Wasu_Search route, typing a word shows the VOD results of the CMS (stubs/data/cms/search); a clicked result keeps the word. */
    private void typingAWordShowsVodResults() throws Exception {
        // Built from a plain intent with a layoutCode extra rather than from
        // RouteScreens.routeIntent, unlike the other steps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("layoutCode", "Wasu_Search");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // A fixed 40 rounds, about 2 s, with no exit condition, so that the page's first data has
        // loaded before a keyword is added.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        SearchLeftLayout left = search.findViewById(R.id.searchLeftLayout);
        // The keyword is added directly to the left panel rather than typed through the on-screen
        // keys.
        left.addKeyword("CHLY");
        List<String> texts = new ArrayList<>();
        // Waits until the expected title appears anywhere in the window's text. The list is
        // rebuilt every round so that text from earlier rounds does not count.
        for (int i = 0; i < 100 && !texts.contains("长河落日"); i++) {
            // The results are drawn 300 ms after their reply (a delayed post), so the clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            texts.clear();
            collect(search.getWindow().getDecorView(), texts);
        }
        // The collected texts serve as the failure message, so a failure shows what was on screen
        // instead.
        assertTrue(texts.toString(), texts.contains("长河落日"));

        // The suggested word picked and a result clicked: the word goes to the search history,
        // which the next search page lists.
        RecyclerView suggest = search.findViewById(R.id.suggestRecyclerView);
        // Every focusable suggestion gets focus in turn, so the last focusable one ends up
        // focused.
        for (int i = 0; i < suggest.getChildCount(); i++) {
            if (suggest.getChildAt(i).isFocusable()) {
                suggest.getChildAt(i).requestFocus();
            }
        }
        RecyclerView results = search.findViewById(R.id.resultRecyclerView);
        // Waits up to 40 rounds for the result list to lay out its first child.
        for (int i = 0; i < 40 && results.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // the result cards' posters are laid out with a size, and the loading dots are gone
        View poster = null;
        // The poster of the first result child that has one is used.
        for (int i = 0; i < results.getChildCount() && poster == null; i++) {
            poster = results.getChildAt(i).findViewById(R.id.poster);
        }
        // More than 40 px on each side shows the poster was given a real size; the message reports
        // the size seen, or that no poster was found.
        assertTrue(poster == null ? "no poster" : poster.getWidth() + "x" + poster.getHeight(),
                poster != null && poster.getWidth() > 40 && poster.getHeight() > 40);
        // The loading view must already be hidden once the results are laid out.
        assertTrue(!search.getWindow().getDecorView().findViewById(R.id.loadv).isShown());
        // clickCard recurses over the whole list, so every result card is clicked.
        clickCard(results);
        // A fresh Search_Norm page is opened and waited on until the history heading shows.
        List<String> next = open("Search_Norm", "搜索历史（清空）");
        // Texts are collected in depth-first view order, so the word must come after the heading
        // to be listed under it. A missing word gives an indexOf of -1, which fails.
        assertTrue(next.toString(), next.indexOf("长河落日") > next.indexOf("搜索历史（清空）"));
    }

    private static void clickCard(View view) {
        // Clicks every SearchResultCardView under the given view, without looking inside a card
        // once one is found.
        if (view instanceof SearchResultCardView) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickCard(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Search_Live opens in TV mode: before any word, the programmes on air (search/tv) with their channel and day. */
    private void liveSearchShowsTheProgrammesOnAir() throws Exception {
        // Waits for a channel name to show, then checks a programme title and a day label from the
        // same page.
        List<String> texts = open("Search_Live", "综合频道");
        assertTrue(texts.toString(), texts.contains("晚间新闻") && texts.contains("12月14日"));
    }

    /** Search_Child takes the children's search data (childUrl): its own hot words. */
    private void childSearchShowsTheChildrensHotWords() throws Exception {
        List<String> texts = open("Search_Child", "小熊过河");
        // The children's hot word must be present and the other given text absent.
        assertTrue(texts.toString(), texts.contains("森林音乐会") && !texts.contains("新闻联播"));
    }

    /** The search page's voice button shows the phone link's state and opens the voice guide. */
    private void voiceButtonShowsThePhoneLinkAndOpensTheVoiceGuide() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, RouteScreens.routeIntent("Search_Norm", "")).setup().get();
        // A single idle, because the voice state text is expected without waiting on the network.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(search.getWindow().getDecorView(), texts);
        // The whole label, joined with a bar, must match exactly.
        assertTrue(texts.toString(), texts.contains("连接中 | 请使用语音助手搜索"));
        search.findViewById(R.id.linear).performClick();
        // The click must have started the voice guide; if it did not, the null intent fails with
        // an exception rather than an assertion.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceImageViewActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built from that intent and must have put at least one view into its content
        // frame.
        VoiceImageViewActivity shown = Robolectric.buildActivity(VoiceImageViewActivity.class, guide).setup().get();
        assertTrue(((ViewGroup) shown.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    /**
     * Opens a route with an empty data address. It then waits, for up to 100 rounds of 50 ms clock
     * time plus a 50 ms sleep, until waitFor is among the window's texts, and returns those texts
     * for further checks.
     */
    private static List<String> open(String route, String waitFor) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, RouteScreens.routeIntent(route, "")).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(waitFor); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            texts.clear();
            collect(search.getWindow().getDecorView(), texts);
        }
        assertTrue(route + " " + texts, texts.contains(waitFor));
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Takes every TextView's text, hidden ones included, in depth-first order; subclasses such
        // as Button and EditText count as well.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
