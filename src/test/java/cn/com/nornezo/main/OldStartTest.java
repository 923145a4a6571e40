/*
 * Runs the full older-app start through OldStart and checks the route it took and the home it
 * reached. The first screen must be the launcher WelcomeActivity, a registration screen must have
 * been passed on the way, and the last screen must be ActivityMain showing the tab titles the CMS
 * stub serves. The home's texts are gathered by walking its view tree. The stub's request log must
 * show at least one sign-in request under /upm/.
 */
package cn.com.nornezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.ui.ActivityRegister;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The older app starts from its launcher: the dispatch, the terms of a device not registered yet, the sign-in
 * through the UPM stand-in, and the home (ActivityMain) with its tabs from the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class OldStartTest {

    @BeforeClass
    public static void startServers() throws Exception {
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void theLauncherReachesTheHomeWithTheCmsTabsAfterTheSignIn() throws Exception {
        List<Activity> screens = OldStart.run();

        assertEquals(WelcomeActivity.class, screens.get(0).getClass());
        // Only the presence of ActivityRegister on the route is checked, not its position.
        assertTrue(screens.stream().anyMatch(s -> s instanceof ActivityRegister));
        Activity home = screens.get(screens.size() - 1);
        assertEquals(ActivityMain.class, home.getClass());
        List<String> texts = new ArrayList<>();
        collect(home.getWindow().getDecorView(), texts);
        // the tabs of stubs/data/cms/old/@s=1000&p=wHome&k=1&v=8
        assertTrue(texts.toString(), texts.containsAll(List.of("推荐", "点播", "会员", "直播", "4K", "购物")));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.startsWith("/upm/")));
    }

    /**
     * Walks the tree depth first. A TextView, including subclasses such as Button, adds its text,
     * and a ViewGroup recurses into each child in index order.
     */
    private static void collect(View view, List<String> texts) {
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
