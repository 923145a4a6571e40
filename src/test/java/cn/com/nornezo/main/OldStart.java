/*
 * Starts the stub servers once per class and points the update library's check at them through
 * system properties, which must be set before any screen runs that check. run launches the
 * manifest's launcher and follows each screen. For every screen it builds the activity, waits with
 * settle, prints it and takes the next intent it started. When a terms screen starts nothing on
 * its own, run presses its agree button. Other test classes reuse startServers and run to get the
 * same start, while the start test here saves an image of the last screen.
 */
package cn.com.nornezo.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.nornezo.tv.TvStart;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpdateStub;
import stubs.UpmStub;

/**
 * Starts the older app as Android would: the application of its manifest (TvApp), then the manifest's
 * launcher activity (WelcomeActivity), with the stand-in servers on loopback; follows each screen the app
 * opens (ActivityDispatch, then ActivityWelcome, or on a device not registered yet the terms of
 * ActivityRegister, which the start agrees to; then ActivityMain), prints it (activity and the texts it
 * shows) and saves the last one as target/old-start.png.
 * Run: mvn -B test -Dtest=OldStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class OldStart {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        UpmStub.start();
        AdServerStub.start();
        UpdateStub.start();
        // ActivityMain's update check asks the update library's own servers: these settings name the stand-ins
        // (the older protocol's server has no answer there)
        System.setProperty("update.check.url", UpdateStub.url());
        System.setProperty("update.legacy.url", StubServer.url() + "/update/allinone/action.do");
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        List<Activity> screens = run();
        // The last screen reached is the one saved.
        TvStart.save(screens.get(screens.size() - 1), new File("target/old-start.png"));
    }

    /** Starts the launcher and follows the screens it opens; the screens reached, in order. */
    public static List<Activity> run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The intent is resolved from the manifest's launcher activity, as the system would start
        // the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        List<Activity> screens = new ArrayList<>();
        Intent next = launch;
        // At most 10 screens are followed, so screens that keep starting each other cannot loop
        // for ever. The walk also stops when no activity was started or when the intent names no
        // component.
        for (int step = 0; step < 10 && next != null && next.getComponent() != null; step++) {
            String name = next.getComponent().getClassName();
            Class<? extends Activity> screenClass;
            try {
                // asSubclass throws for a named class that is not an Activity, while a missing
                // class becomes an assertion failure that carries its name.
                screenClass = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(name + " is not in the build yet (README: Not yet built)", e);
            }
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            screens.add(screen);
            settle(screen);
            TvStart.print(screen);
            // Takes and removes the next intent this screen started; null means it opened nothing.
            next = shadowOf(screen).getNextStartedActivity();
            // The button is looked up by its id name, so no screen class is referenced here; it is
            // pressed only on a screen that started nothing and shows it.
            View agree = screen.findViewById(screen.getResources().getIdentifier("btn_agree", "id", screen.getPackageName()));
            if (next == null && agree != null && agree.isShown()) {
                // a device that is not registered yet shows the terms first: the user agrees
                System.out.println("press: " + (agree instanceof TextView ? ((TextView) agree).getText() : "agree"));
                agree.performClick();
                // The screen is settled again after the click, so the intent it starts is queued
                // before it is read.
                settle(screen);
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
        return screens;
    }

    /** Lets the screen's network answers and timers run for a while. */
    public static void settle(Activity screen) throws InterruptedException {
        // Waits at most 80 rounds of 50 ms, about 4 s, and stops earlier once the screen is
        // finishing, having handed over to the next one. The final idle runs whatever arrived
        // during the last sleep.
        for (int i = 0; i < 80 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
