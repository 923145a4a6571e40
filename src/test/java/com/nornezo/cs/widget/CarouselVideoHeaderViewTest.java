/*
 * Builds CarouselVideoView directly in a bare activity, points it at the stub CMS page and follows
 * its header. The header becomes visible, and delayShowHeader starts its carousel player, which
 * loads two channel groups. The media controller's enter and down keys then open the guide and
 * step through the channels. The landscape 960x540 qualifiers set the screen size the layout is
 * drawn at, and texts collects the visible strings so the guide can be checked without knowing its
 * layout.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.ui.ActivityShortVideoTest;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.mediacontrol.CarouselMediaController;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/**
 * The live tab's header (CarouselVideoView, page sntLive): shown, its carousel player asks the channel list at
 * its first left item's address (stubs/data/cms/old@s=1000&p=sntCarousel), stands on the selected channel, shows
 * the channels in its programme guide and goes to the next channel (down), across the groups.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class CarouselVideoHeaderViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theHeadersPlayerTakesTheChannelListAndSwitchesChannels() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CarouselVideoView page = new CarouselVideoView(home);
        home.setContentView(page);
        // initData takes the page address, a number and a layout code. The header view is built
        // from the returned data, so it must exist and be shown before anything else is read.
        page.initData(StubServer.url() + "/cms/old?s=1000&p=sntLive&k=1&v=8", 3, "Home_Live");
        ActivityShortVideoTest.waitFor(() -> page.getHeaderView() != null && page.getHeaderView().isShown());
        // the tab is chosen (FragmentCarouselVideo's visible hint)
        page.delayShowHeader();
        // getModelList holds one entry per channel group. A size of 2 matches the two groups the
        // guide lists below: 8101 and 8102 in one, 8201 in the other.
        ActivityShortVideoTest.waitFor(() -> page.getHeaderView().getmVideoView() != null
                && page.getHeaderView().getmVideoView().getModelList().size() == 2);
        WasuCarouselPlayerView player = page.getHeaderView().getmVideoView();
        // The player is read at the selection indices held in WasuPlayerConstant, and it starts on
        // 8102, the second channel of the first group.
        assertEquals(8102, player.getChannel(WasuPlayerConstant.ctPosition, WasuPlayerConstant.channelPosition).getChannelId());
        assertEquals("loop_banner_1_1", page.getHeaderView().enterTag);

        CarouselMediaController controller = (CarouselMediaController) player.getMediaController();
        // Enter opens the programme guide, whose texts are then gathered from the controller's
        // view tree.
        controller.handleKeyEnter();
        List<String> guide = texts(controller);
        assertTrue(guide.toString(), guide.containsAll(List.of("轮播频道", "8101", "8102", "购物频道", "8201")));
        // Down moves from 8102, the last channel of its group, into the next group's 8201. A
        // second down wraps from 8201, the last channel overall, back to the first, 8101.
        controller.handleKeyDown();
        assertEquals(8201, player.getChannel(WasuPlayerConstant.ctPosition, WasuPlayerConstant.channelPosition).getChannelId());
        controller.handleKeyDown();
        assertEquals(8101, player.getChannel(WasuPlayerConstant.ctPosition, WasuPlayerConstant.channelPosition).getChannelId());
    }

    /**
     * Walks the tree depth first, adding a TextView's own text before any children's texts. Empty
     * texts are skipped, so blank labels do not enter the list.
     */
    private static List<String> texts(android.view.View view) {
        List<String> out = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
