/*
 * Opens the search screen either from the detail top bar's search button or through IntentMap with
 * a keyword extra, as the casting service does. Each test first waits for the page's EditText,
 * which appears only once the device has signed in at the UPM stub. Typed text is sent to the CMS
 * search, and the result grid and category tabs are read once waitForGrid sees bound children.
 * find and waitForGrid walk the decor view because the page is built at run time after sign-in.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import basic.BuilderTypeManager.model.AbsBuilderType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The search page (layout code Wasu_Search, the build type's SEARCH_URL): typed keys are asked of the CMS stand-in's
 * search, the categories that found something are shown, and choosing a program opens its screen by its layout code.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivitySearchTest {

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
    public void typedKeysShowTheResultsAndChoosingOneOpensIt() throws Exception {
        // Passing null selects the top-bar route in open.
        ActivitySearch search = open(null);
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        // Setting the text is enough to start the search; no submit key is sent.
        input.setText("SHGS");
        RecyclerView grid = waitForGrid(search);
        // the category that found something, with its count (the one with none is left out)
        ViewGroup tabs = search.findViewById(R.id.search_result_catalog_warper_linLay);
        // The category with no hits is left out, so exactly one tab remains.
        assertEquals(1, tabs.getChildCount());
        assertEquals("电影(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("山河故事", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());

        grid.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        // The chosen program's CMS URL is passed unchanged as the DATAURI extra of the detail
        // intent.
        assertEquals("http://127.0.0.1:18080/cms/old?s=1000&p=wDetail&id=1001", next.getStringExtra(IntentConstant.DATAURI.value()));

        // a keyword that finds nothing takes the results away
        input.setText("ZZZZ");
        // The grid is removed from the hierarchy, not just emptied, so findViewById returns null.
        OldScreens.waitFor(() -> search.findViewById(R.id.rv_fragment_channel_movie_home) == null);
        assertNull(search.findViewById(R.id.rv_fragment_channel_movie_home));
    }

    @Test
    public void aKeywordFromThePhoneIsSearchedAtOnce() throws Exception {
        ActivitySearch search = open(new Intent().putExtra("Search_Name", "SHGS"));
        // The keyword from the Search_Name extra is adopted before any typing, and its results are
        // loaded without further input.
        assertEquals("SHGS", search.getSearchKeyword());
        assertNotNull(waitForGrid(search));
    }

    @Test
    public void aKeyNearTheEndOfTheLoadedProgramsFetchesTheCategorysNextPage() throws Exception {
        ActivitySearch search = open(null);
        find(search.getWindow().getDecorView(), EditText.class).setText("SH");
        RecyclerView grid = waitForGrid(search);
        // "SH" matches three programs in one category, but only the first page of two is loaded.
        assertEquals(2, grid.getAdapter().getItemCount());

        // two of the category's three are loaded: a key within ten of their end asks for page 2
        // (Robolectric's window is in touch mode, where a D-pad would have put the focus on the program)
        grid.getChildAt(0).setFocusableInTouchMode(true);
        // Focus must sit on a program for the key event to reach the grid's paging logic.
        grid.getChildAt(0).requestFocus();
        // Two loaded items leave the focused one well within ten of the end, so a right key asks
        // for page 2.
        grid.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        OldScreens.waitFor(() -> grid.getAdapter().getItemCount() >= 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 2 is the first item of page 2, appended after the two already loaded.
        assertEquals("山花烂漫", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.name))
                .getText().toString());
    }

    /** The search as the detail page's top bar opens it, or (with the phone's keyword) as the casting service does. */
    private static ActivitySearch open(Intent fromPhone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The HTTP, data-fetch and auth singletons are initialised with the application before any
        // screen asks for data; AuthSDK is pointed at the UPM stub's hosts.
        HttpRequestModule.getInstance().init(app);
        DataFetchModule.getInstance().init(app);
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null intent means the top-bar route; otherwise the intent's extras are passed to
        // startIntent.
        if (fromPhone == null) {
            DetailTopBar bar = new DetailTopBar(caller);
            caller.setContentView(bar);
            bar.findViewById(R.id.topbar_mbtn_search).performClick();
        } else {
            // The layout code, the SEARCH_URL setting and the explicit ActivitySearch class decide
            // the target screen.
            IntentMap.startIntent(caller, fromPhone, "Wasu_Search", AbsBuilderType.setting("SEARCH_URL"), ActivitySearch.class);
        }
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), started.getComponent().getClassName());
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, started).setup().get();
        // the page is made once the device is signed in (at the UPM stand-in)
        OldScreens.waitFor(() -> find(search.getWindow().getDecorView(), EditText.class) != null);
        return search;
    }

    private static RecyclerView waitForGrid(Activity activity) throws Exception {
        // Waits for a grid with at least one bound child, not just any grid, since an empty grid
        // may exist before results arrive.
        OldScreens.waitFor(() -> activity.findViewById(R.id.rv_fragment_channel_movie_home) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_fragment_channel_movie_home)).getChildCount() > 0);
        RecyclerView grid = activity.findViewById(R.id.rv_fragment_channel_movie_home);
        // Checks again after waiting so a missing or empty grid fails with a clear message instead
        // of a later null pointer or cast error.
        if (grid != null && grid.getChildCount() > 0) {
            return grid;
        }
        throw new AssertionError("no results shown");
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        // Depth-first, checking the view itself before its children, and returns the first match,
        // or null when the subtree has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
