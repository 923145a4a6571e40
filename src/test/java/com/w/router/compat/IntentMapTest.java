/*
 * Checks IntentMap.startIntent, which looks a route code up in the Router's table and starts the
 * mapped activity. The started intent carries the trimmed route as "layoutCode" and the trimmed
 * data link as "dataUri". The first test registers a route and starts from an Activity. The second
 * starts from the Application with an unregistered route, to show the false result and the
 * fallback-class form.
 */
package com.w.router.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nornezo.tv.page.NetworkCheckActivity;
import com.nornezo.tv.page.misc.RouteActivity;
import com.w.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentMapTest {

    /** A route opens its activity with the route and the data link as extras. */
    @Test
    public void opensTheRoutesActivityWithItsExtras() {
        // The table is filled before startIntent, so the lookup of "NetworkCheck" finds
        // NetworkCheckActivity.
        Router.handleRouteTable(table -> table.put("NetworkCheck", NetworkCheckActivity.class));
        Activity from = Robolectric.buildActivity(Activity.class).create().get();

        // Both arguments carry surrounding spaces, and the assertions expect them trimmed, so the
        // route also matches its table key after trimming.
        assertTrue(IntentMap.startIntent(from, null, " NetworkCheck ", "http://127.0.0.1:18080/cms/x "));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(NetworkCheckActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("NetworkCheck", started.getStringExtra("layoutCode"));
        assertEquals("http://127.0.0.1:18080/cms/x", started.getStringExtra("dataUri"));
        // Started from an Activity, the intent needs no NEW_TASK flag, because the activity's task
        // is used.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** An unknown route falls back to the given class, or opens nothing; outside an activity a new task. */
    @Test
    public void unknownRouteUsesTheDefaultClassOrNothing() {
        Application app = RuntimeEnvironment.getApplication();

        // With no table entry and no default class, nothing can be started, so the result is false
        // and no intent is recorded.
        assertFalse(IntentMap.startIntent(app, null, "NoSuchRoute", "x"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The five-argument form supplies a class to use when the route is unknown; a null data
        // link leaves dataUri out entirely rather than empty.
        assertTrue(IntentMap.startIntent(app, new Intent(), "NoSuchRoute", null, RouteActivity.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("NoSuchRoute", started.getStringExtra("layoutCode"));
        assertFalse(started.hasExtra("dataUri"));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from an Application
        // context, and the masked flags show it was added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
