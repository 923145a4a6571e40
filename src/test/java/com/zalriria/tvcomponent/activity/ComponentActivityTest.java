/*
 * Opens component pages through the host and checks what they show, with a stub server up for the
 * whole class. The open helper sets up a plain host activity, initialises TvShopHost with it and
 * asks it to open a page id. It then builds ComponentActivity from the intent that the host's
 * shadow recorded as started. Page tests poll the decor view for expected texts. For page "p-100"
 * the test also checks that a getpagedata request carried the id. Another test routes that path to
 * a floor page and checks the layout boxes, and the last one binds a goods card directly.
 */
package com.zalriria.tvcomponent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.zalriria.tvcomponent.R;
import com.zalriria.tvcomponent.protocol.view.GoodCardCell;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static ComponentActivity open(String pageId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        TvShopHost.openPage(host, pageId);
        // Robolectric does not launch the started activity itself, so the recorded intent is taken
        // and used to build the page.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComponentActivity.class, started).setup().get();
    }

    @Test
    public void pageKShowsTheBundledPage() throws Exception {
        ComponentActivity page = open("k");
        // Both texts must show within the same poll.
        assertTrue(Wait.until(() -> Wait.shows(page.getWindow().getDecorView(), "手工羊毛围巾")
                && Wait.shows(page.getWindow().getDecorView(), "本周好物")));
    }

    @Test
    public void otherPagesComeFromTheGateway() throws Exception {
        ComponentActivity page = open("p-100");
        assertTrue(Wait.until(() -> Wait.shows(page.getWindow().getDecorView(), "秋冬暖手宝")));
        // At least one recorded request must hit the getpagedata path with the page id in its
        // body.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/mtop/mtop.taobao.tvtao.delivery.tangram.getpagedata")
                && r.body.contains("p-100")));
    }

    /** A page with floors: the floor tab and the container cell (its title and coloured box) lie inside the screen with a size. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void floorTabAndContainerCellAreLaidOut() throws Exception {
        // Only a body containing "p-floor" gets FLOOR_PAGE; any other body gets the stored file
        // for this path, so other page loads keep their usual answer.
        StubServer.route("/mtop/mtop.taobao.tvtao.delivery.tangram.getpagedata", exchange -> {
            byte[] out = StubServer.body(exchange).contains("p-floor") ? FLOOR_PAGE.getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(new File(StubServer.DATA, "mtop/mtop.taobao.tvtao.delivery.tangram.getpagedata").toPath());
            StubServer.reply(exchange, 200, "application/json; charset=utf-8", out);
        });
        ComponentActivity page = open("p-floor");
        assertTrue(Wait.until(() -> Wait.shows(page.getWindow().getDecorView(), "本周好物")));
        // Text on screen does not mean layout is done, so the looper is idled once more before the
        // boxes are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen bounds take their 960 and 540 from the configured qualifiers.
        Rect shown = new Rect(0, 0, 960, 540);
        for (int id : new int[] {R.id.tv_floor_item, R.id.tv_title, R.id.layout_container}) {
            Rect box = new Rect();
            // The entry name labels any failing view. Each view must be visible, wider than 100,
            // taller than 10 and wholly inside the screen. For example, the floor item styled 200
            // by 60 passes if it is laid out at that size.
            assertTrue(page.getResources().getResourceEntryName(id), page.findViewById(id).getGlobalVisibleRect(box)
                    && box.width() > 100 && box.height() > 10 && shown.contains(box));
        }
    }

    /** A goods card's sold count and price that come with their own words or sign are shown as they are. */
    @Test
    public void goodCardKeepsACountWithWordsAndAPriceWithItsSign() throws Exception {
        GoodCardCell card = new GoodCardCell(Robolectric.buildActivity(Activity.class).setup().get());
        // The cell is built with a null argument and only its extras are filled.
        BaseCell cell = new BaseCell(null);
        // The values already carry words (月销2万) and a sign (¥39), and both are expected back
        // unchanged.
        cell.extras.put("sellCount", "月销2万").put("goodPrice", "¥39");
        card.postBindView(cell);
        assertEquals("月销2万", card.getEssenceGoodCard().getSellCount().getText().toString());
        assertEquals("¥39", card.getEssenceGoodCard().getGoodPrice().getText().toString());
    }

    /**
     * hasFloor is true, with one floor item "本周好物" sized 200 by 60. It also holds one one-column
     * container whose testView cell has title "秋冬暖手宝", height 200, width -1 and a background
     * colour.
     */
    private static final String FLOOR_PAGE = "{\"data\":{\"utPageName\":\"Page_Component\",\"bgColor\":\"#1D344D\",\"hasFloor\":true,"
            + "\"floor\":[{\"type\":\"container-floor\",\"id\":\"floor\",\"items\":[{\"type\":\"item_floor\",\"id\":\"f1\","
            + "\"text\":\"本周好物\",\"style\":{\"width\":200,\"height\":60}}]}],"
            + "\"container\":[{\"type\":\"container-oneColumn\",\"id\":\"goods\",\"items\":[{\"type\":\"testView\",\"id\":\"v1\","
            + "\"title\":\"秋冬暖手宝\",\"style\":{\"width\":-1,\"height\":200,\"bgColor\":\"#3A5A80\"}}]}]}}";
}
