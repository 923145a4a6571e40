/*
 * Checks that ThirdPartyRouterActivity turns another app's JSON "param" extra into a start of the
 * routed activity. The dataUri carries the remaining fields as query parameters, and the activity
 * then finishes. Two things must be set up before the activity is built: the settings loaded from
 * the asset, and a route table entry for the layoutCode.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.nornezo.tv.etc.property.ConfigLoader;
import com.nornezo.tv.page.misc.RouteActivity;
import com.w.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRouterActivityTest {

    /** Another app's "param" becomes the page address of its route, built on the settings' route base. */
    @Test
    public void paramOpensTheRouteWithItsAddress() throws Exception {
        // The settings supply the route base the dataUri is built on. The host asserted below is
        // expected to come from it.
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadAsset("config.properties");
        // Registering Category_Movie maps the param's layoutCode to RouteActivity, so the started
        // component can be checked exactly.
        Router.handleRouteTable(table -> table.put("Category_Movie", RouteActivity.class));
        String param = "{\"layoutCode\":\"Category_Movie\",\"p\":\"wCategory\",\"catId\":\"7\",\"selected\":\"2\"}";

        // Only create() runs, so routing, starting and finishing must all happen inside onCreate.
        ThirdPartyRouterActivity activity = Robolectric.buildActivity(ThirdPartyRouterActivity.class,
                new Intent().putExtra("param", param)).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), started.getComponent().getClassName());
        // layoutCode picks the activity, and p, catId and selected reappear as query values. For
        // example, "catId":"7" becomes catId=7.
        Uri uri = Uri.parse(started.getStringExtra("dataUri"));
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals("wCategory", uri.getQueryParameter("p"));
        assertEquals("7", uri.getQueryParameter("catId"));
        assertEquals("2", uri.getQueryParameter("selected"));
        assertTrue(activity.isFinishing());
    }
}
