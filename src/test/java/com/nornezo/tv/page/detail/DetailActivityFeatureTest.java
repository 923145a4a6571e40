/*
 * Opens the detail page on the feature1 stub through DetailActivityTest's shared helpers. It
 * checks the feature block's title and the texts of its visible cells. The test runs at 960x540
 * landscape with native graphics so the page can also be rendered to an image file.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.TvStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Category(TvAppTest.class)
public class DetailActivityFeatureTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * A feature block (stubs/data/cms/detail/feature1) shows its title and a page of its cells, each with its title
     * and, when it has one, its period; the page is saved as target/detail-feature.png.
     */
    @Test
    public void featureBlockShowsItsCells() throws Exception {
        DetailActivity screen = DetailActivityTest.openBlock("feature1");
        // Row 0 is the head row, and the block under test must be row 1.
        assertEquals(DetailConstant.DETAIL_LAYOUT_FEATURE_STRING, screen.mRows.get(1).getLayoutType());

        assertEquals("特色看点", ((TextView) screen.findViewById(R.id.feature_title)).getText().toString());
        List<String> shown = new ArrayList<>();
        DetailActivityTest.collect(screen.getWindow().getDecorView(), shown);
        // collect walks the whole view tree depth-first and keeps only visible title and period
        // texts. The third cell has no period, so three cells give five entries.
        assertEquals("[特色一, 第1期, 特色二, 第2期, 特色三]", shown.toString());
        TvStart.save(screen, new File("target/detail-feature.png"));
    }
}
