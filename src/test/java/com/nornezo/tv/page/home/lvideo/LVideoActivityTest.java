/*
 * Opens the Subject_PearVideo route on a stub dataUri and checks the page's layout. There must be
 * one tab per block, and the first tab's list must hold a banner row followed by the cards of the
 * third group. open waits for a card title from the third group, so the first block has loaded
 * before the view tree is read.
 */
package com.nornezo.tv.page.home.lvideo;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class LVideoActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Subject_PearVideo shows a tab per block of its dataUri; the first block (Widget_VideoRec4_2, three groups) is
     * a banner (the first group's video and the second group's two cards) above the cards of the third group.
     */
    @Test
    public void pearVideoRouteShowsTheTabsAndTheFirstBlock() throws Exception {
        LVideoActivity page = RouteScreens.open("Subject_PearVideo", "http://127.0.0.1:18080/cms/subject/pearvideo", "山野人家");
        List<String> texts = RouteScreens.texts(page);
        // The two tab titles come from the two blocks of the stub data.
        assertTrue(texts.toString(), texts.contains("热点") && texts.contains("生活"));
        // These texts belong to the banner's cards, from the block's second group.
        assertTrue(texts.toString(), texts.contains("晨间快讯") && texts.contains("城市夜色"));
        assertEquals(2, page.mViewPage.getAdapter().getCount());
        // This takes the first fragment the manager holds as the first tab's page.
        LVideoFragment first = (LVideoFragment) page.getSupportFragmentManager().getFragments().get(0);
        // One banner row plus the third group's three cards gives 1 + 3 = 4.
        assertEquals(1 + 3, first.recyclerView.getAdapter().getItemCount());
    }
}
