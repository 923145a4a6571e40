/*
 * Checks ActivityDispatch's two input forms: a data URI whose query holds the layout code,
 * category and asset ids, and a layout code plus a full address in extras. Each test launches the
 * router and compares the layout code and data address extras of the one intent it starts.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Another app opens the older app's router by component with a data URI (layout code, category, program):
 * ActivityDispatch builds the program's detail address on the build type's CMS and opens the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityDispatchTest {

    @Test
    public void aDetailUriOpensTheProgramsDetailOnTheCms() {
        Intent intent = new Intent().setData(Uri.parse("wasu://dispatch?layoutCode=Detail_Movie&catId=5&assetId=9"));
        // setup() runs create, start and resume, so the dispatch has already happened when get()
        // returns.
        ActivityDispatch dispatch = Robolectric.buildActivity(ActivityDispatch.class, intent).setup().get();

        // If the router started nothing, this is null and the next line fails with a
        // NullPointerException instead of an assertion.
        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("Detail_Movie", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        // The URI's catId 5 and assetId 9 are carried into a query on the CMS address, after fixed
        // s, p, k and v values.
        assertEquals("http://127.0.0.1:18080/cms/old?s=1000&p=sntAssetDetail&k=1&v=8&catId=5&assetId=9",
                next.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void aDetailAddressOfAnotherHostIsReadFromTheBuildTypesCms() {
        Intent intent = new Intent().putExtra("layoutCode", "Detail_Series")
                .putExtra("url", "http://cms.other.example/?s=1000&p=sntAssetDetail&k=3&v=5&catId=5&assetId=9");
        ActivityDispatch dispatch = Robolectric.buildActivity(ActivityDispatch.class, intent).setup().get();

        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals("Detail_Series", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        // Only the host part is swapped: the "/" before "?" stays, k=3 and v=5 become k=1 and v=8,
        // and catId and assetId pass through.
        assertEquals("http://127.0.0.1:18080/cms/old/?s=1000&p=sntAssetDetail&k=1&v=8&catId=5&assetId=9",
                next.getStringExtra(IntentConstant.DATAURI.value()));
    }
}
