/*
 * Shared helpers for the old-app screen tests. init brings up the app's HTTP, data-fetch and auth
 * modules and signs the device in. open and start turn a layout code into a running activity.
 * waitFor polls while driving the main looper, and texts, find and item read the view tree. Tests
 * call init before opening screens; database is needed only by tests that touch history or
 * favourites. Every method is static and works on RuntimeEnvironment's single Application.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.http.HttpRequestModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.UpmStub;

/** The older app's screens as the program opens them: its modules, IntentMap, the CMS stand-in's data. */
final class OldScreens {

    /**
     * Base address of the old-app CMS data on the local server at port 18080.
     */
    static final String CMS = "http://127.0.0.1:18080/cms/old/";

    private OldScreens() {
    }

    /** The modules the app starts, and the device sign-in the screens open behind (at the UPM stand-in). */
    static Application init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpRequestModule.getInstance().init(app);
        DataFetchModule.getInstance().init(app);
        // The user, pay, end and config hosts all come from UpmStub, which the test classes start
        // before calling init.
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        // signed in (registered, logged in), as after the app's start
        basic.auth.AuthUtils.doAuth(new basic.auth.AuthUtils.AuthUtilsListener() {
            public void Loading() {
            }

            public void Loaded() {
            }

            public void onRegisterFailed(String result) {
            }

            public void onLoginSuccess() {
            }

            public void serviceStop() {
            }
        }, false);
        waitFor(() -> AuthSDK.getInstance().isDeviceLogin());
        org.junit.Assert.assertTrue("the device is not signed in", AuthSDK.getInstance().isDeviceLogin());
        // Cleared after sign-in so every test starts with no user; tests that need one save a
        // userKey afterwards.
        AuthSDK.getInstance().saveValue("userKey", "");   // no user signed in
        return app;
    }

    /** The app's database (history, favourites), empty: DBManage opens it once a process, so it is opened anew. */
    static void database() throws Exception {
        // The static helper is cleared before the file is deleted so that DBManage.init below
        // builds a new one. Version 4 and the three model classes define its tables.
        java.lang.reflect.Field helper = DBManage.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("wasusdk.db");
        DBManage.init(RuntimeEnvironment.getApplication(), 4, "wasusdk.db",
                new Class<?>[]{DBProgramHistory.class, DBProgramFavorite.class, DBProgramChildFavorite.class}, new DbUpdateListener());
    }

    /** Opens a layout code with its data address through IntentMap; the intent it starts. */
    static Intent open(Activity from, String layoutCode, String url, Intent extras) {
        return open(from, layoutCode, url, extras, null);
    }

    /** The same, with the screen IntentMap falls back to for a code it does not map. */
    static Intent open(Activity from, String layoutCode, String url, Intent extras, Class<?> def) {
        // A null from makes the Application start the intent, so the next started intent is read
        // from the Application's shadow. def is the fallback class for an unmapped code.
        IntentMap.startIntent(from == null ? RuntimeEnvironment.getApplication() : from, extras, layoutCode, url, def);
        Intent next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // Fails here, naming the layout code, instead of at a null intent later.
        assertNotNull("nothing started for " + layoutCode, next);
        return next;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the cast to T is unchecked. A wrong T
        // only shows as a ClassCastException where the caller assigns the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper (and lets the fetch threads answer) until the condition holds or 30 s pass: every request
     * of the JVM goes through HttpManager's one queue, where one that an earlier test left may hold a thread for its
     * 6 s timeout and its retry.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1200 rounds of at least 25 ms make up the 30 s, and the method returns silently when
        // time runs out. Each round sleeps so background threads can answer, drains the main
        // looper, then advances its clock 20 ms for delayed posts.
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts a view shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // Hidden views and empty labels are skipped so the list matches what is on screen; a
        // TextView that is also a ViewGroup adds its own text before its children's.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The text view showing this text, or null. */
    static View find(View root, String text) {
        // Matches the whole text exactly and searches depth-first, so the first match in child
        // order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item (the view that takes the click) showing this text on the screen. */
    static View item(Activity screen, String text) {
        View item = find(screen.getWindow().getDecorView(), text);
        // Climbs from the label to the first ancestor with a click listener. Reaching the root
        // without one leaves null, which the assertion then reports.
        while (item != null && !item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        assertNotNull("no item shows " + text, item);
        return item;
    }
}
