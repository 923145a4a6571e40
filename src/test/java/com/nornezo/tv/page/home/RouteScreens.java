/*
 * Opens screens the way CMS links do: by route name and dataUri. routeIntent lets IntentMap start
 * the route against the application context, then takes the intent that Robolectric recorded. open
 * builds the activity named in that intent and can wait for a text to appear. texts flattens a
 * screen's view tree into its strings, for assertions.
 */
package com.nornezo.tv.page.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w.router.compat.IntentMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: opens a screen by its route name, as the CMS links do, and reads its texts. */
public final class RouteScreens {

    private RouteScreens() {
    }

    /** The intent IntentMap starts for the route, or null when it starts nothing. */
    public static Intent routeIntent(String route, String dataUri) {
        // A false result means IntentMap resolved the route to nothing, so no started intent is
        // read.
        if (!IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, route, dataUri)) {
            return null;
        }
        // Taking the intent removes it from the application's queue of started activities, so
        // every call returns only the intent of its own start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the route's activity and runs the main looper until a text shows (or 5 s pass). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String route, String dataUri, String waitFor) throws Exception {
        // open needs a route that starts an activity. A null intent here makes the next line
        // throw.
        Intent intent = routeIntent(route, dataUri);
        // The class is loaded by the name in the intent's component, and the unchecked cast hands
        // it back as the caller's T. A caller who expects the wrong type gets a ClassCastException
        // at its assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // With waitFor null the loop never runs and the screen comes back right after setup.
        // Otherwise it waits up to 100 × 50 ms, and returns even if the text never shows.
        for (int i = 0; i < 100 && waitFor != null && !texts(screen).contains(waitFor); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return screen;
    }

    /**
     * Builds a new list on each call, so each result is a snapshot of the tree at that moment.
     */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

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
