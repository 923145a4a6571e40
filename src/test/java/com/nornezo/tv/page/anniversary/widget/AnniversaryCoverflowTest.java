/*
 * Builds an AnniversaryCoverflow from the saved anniversary70 data file and checks how its gallery
 * lays out. The adapter should report 50000 items, and the visible positions should start near
 * 25000. Each child's title should be the asset at its position modulo the asset count. Only the
 * child nearest the horizontal centre should be left without a hardware layer. The view is
 * measured and laid out by hand at 1280×300, so there are real children to inspect.
 */
package com.nornezo.tv.page.anniversary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.coverflow.RecyclerCoverFlow;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.home.model.AssetsDataModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnniversaryCoverflowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * The coverflow block of the page's CMS data loops: it starts in the middle of its endless list, each
     * item shows the asset of its position modulo the block's size, and only the middle item keeps its colour.
     */
    @Test
    public void coverflowBlockLoopsAndGreysSideItems() throws Exception {
        // Reads the same JSON file the server answers with for /cms/subject/anniversary70, with
        // the path resolved against the working directory of the test run.
        String body = new String(Files.readAllBytes(Paths.get("stubs/data/cms/subject/anniversary70")), StandardCharsets.UTF_8);
        // The answer wraps the page model in a data field, so it is parsed twice: once to take
        // that field out, then again into AnniversaryModel.
        AnniversaryModel model = JSON.parseObject(JSON.parseObject(body).getString("data"), AnniversaryModel.class);
        AnniversaryModel.BlockBean block = model.getBlock().get(1);
        assertEquals("Widget_Coverflow_70th", block.getWidgetCode());
        // The titles the gallery must show come from the list in the block's first data entry.
        List<AssetsDataModel> assets = block.getData().get(0).getList();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnniversaryCoverflow coverflow = new AnniversaryCoverflow(host);
        // Fixed layout params give the view a known size inside the activity's window.
        host.setContentView(coverflow, new FrameLayout.LayoutParams(1280, 300));
        coverflow.setDatas(block.getData(), 1, block.getTitle());
        // Runs anything setDatas posted to the main looper before the manual measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs of 1280 by 300 make the gallery lay out its children across a known width;
        // the 640 in distanceToMiddle is half of that width.
        coverflow.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        coverflow.layout(0, 0, 1280, 300);

        RecyclerCoverFlow gallery = coverflow.findViewById(R.id.gallery);
        // 50000 is far more than the number of assets, so the list can be scrolled a long way in
        // either direction.
        assertEquals(50000, gallery.getAdapter().getItemCount());
        assertTrue("more than one item shows", gallery.getChildCount() > 1);
        View middle = null;
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View child = gallery.getChildAt(i);
            int position = gallery.getChildAdapterPosition(child);
            // The gallery starts near 25000, half of 50000, so every visible position is at least
            // 25000 minus the number of children.
            assertTrue("starts in the middle of the loop", position >= 25000 - gallery.getChildCount());
            TextView name = child.findViewById(R.id.assets_Name);
            // For example, with 7 assets, position 25000 shows asset 25000 % 7 = 3.
            assertEquals(assets.get(position % assets.size()).getTitle(), name.getText().toString());
            // Keeps the child whose centre lies closest to x = 640; on a tie, the earlier child
            // stays.
            if (middle == null || distanceToMiddle(child) < distanceToMiddle(middle)) middle = child;
        }
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View child = gallery.getChildAt(i);
            // Side items are drawn through a hardware layer, while the middle item has no layer at
            // all.
            assertEquals(child == middle ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_HARDWARE, child.getLayerType());
        }
    }

    /**
     * Gives the horizontal distance from a child's centre to 640, the centre of the 1280-wide
     * view. Integer division rounds the centre down.
     */
    private static int distanceToMiddle(View child) {
        return Math.abs((child.getLeft() + child.getRight()) / 2 - 640);
    }
}
