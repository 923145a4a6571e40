/*
 * Starts the app's manifest launcher under Robolectric, with the stub servers on loopback. For up
 * to ten screens it lets each one settle, prints it, and then builds whatever activity that screen
 * started next; the last screen reached is drawn into target/tv-start.png. Native graphics mode is
 * what lets that draw produce real pixels. startServers, stopServers and print are reused by
 * TvWalkTest.
 */
package com.nornezo.tv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpdateStub;
import stubs.UpmStub;

/**
 * Starts the TV app as Android would: the application of its manifest, then the manifest's launcher
 * activity, with the stand-in servers on loopback; follows each screen the app opens, prints it (activity
 * and the texts it shows) and saves the last one as target/tv-start.png.
 * Run: mvn -B test -Dtest=TvStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
public class TvStart {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        UpmStub.start();
        AdServerStub.start();
        UpdateStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The package manager builds this intent from the manifest's launcher activity, and
        // returns null when the manifest names none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        String launcher = launch.getComponent().getClassName();
        Class<? extends Activity> screenClass;
        // A launcher class that isn't compiled fails as an assertion that names it, instead of as
        // a bare ClassNotFoundException.
        try {
            screenClass = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("launcher " + launcher + " is not in the build yet (README: Not yet built)", e);
        }
        Activity screen = Robolectric.buildActivity(screenClass, launch).setup().get();
        // At most ten screens are followed, so screens that keep starting one another cannot loop
        // forever; the last screen built is the one saved.
        for (int step = 0; step < 10; step++) {
            settle(screen);
            print(screen);
            // getNextStartedActivity takes the intent off the shadow's queue; an intent with no
            // component, such as an implicit one, ends the chain.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        save(screen, new File("target/tv-start.png"));
    }

    /** Lets the screen's network answers and timers run for a while. */
    private static void settle(Activity screen) throws InterruptedException {
        // Up to 60 rounds of idling the main looper and sleeping 50 ms, about 3 s of real time for
        // the servers' threads, ending early once the screen finishes. The closing idle runs
        // whatever arrived during the last sleep.
        for (int i = 0; i < 60 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen and the texts it shows (the older app's OldStart prints its screens so too). */
    public static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : "")
                + " shows " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void save(Activity screen, File file) throws Exception {
        // drawn before its animations end, the home is black: run them out (3 s of the main looper) first
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View root = screen.getWindow().getDecorView();
        // A root that has not been laid out yet has zero size, and createBitmap rejects zero
        // sizes, so 1280x720 is used in that case.
        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality of 100 is ignored for it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
