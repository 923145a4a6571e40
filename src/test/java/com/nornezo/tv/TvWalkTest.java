/*
 * Walks the app by touch, depth first. For a screen or dialog, walk lists its clickable views
 * through reveal, which saves a numbered PNG and checks each new control for size, place on screen
 * and whether a touch at its centre reaches it. walk then touches each control and, through
 * follow, walks any activity or dialog the touch opened one level deeper. It also swipes a
 * screen-wide ViewPager page by page and finally presses BACK. Faults pile up in a list that the
 * one test asserts empty at the end; the main looper is driven by hand, with real sleeps so the
 * stub servers' threads can answer.
 */
package com.nornezo.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the TV app on a 360x740 dp phone as TvStart does, then follows each way in by touch from the home, up to
 * three touches deep (controls, dialogs, BACK, a swipe to each page); prints each control's class, id, place and
 * size, saves target/walk/tv-n-Screen.png per screen and fails on a shown control that is 0 px, off the screen
 * (after its scrolling parents bring it in) or not reached by a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TVApp.class, qualifiers = "w360dp-h740dp-port")
@Category(TvAppTest.class)
public class TvWalkTest {

    /**
     * One line per faulty control, screen name first, collected across the whole walk.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Names of screens and dialogs already walked, by simple class name. A second instance of the
     * same class is not walked again, and a way back to an earlier screen ends there.
     */
    private final Set<String> seen = new HashSet<>();
    /**
     * Numbers the saved PNGs in the order they were taken, across every screen.
     */
    private int shots;

    @BeforeClass
    public static void startServers() throws Exception {
        TvStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TvStart.stopServers();
    }

    @Test
    public void walk() throws Exception {
        // Empties target/walk from an earlier run. listFiles gives null when the folder is
        // missing, and subfolders that aren't empty stay.
        File[] old = new File("target/walk").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Follows the start chain until no further activity is started, with no cap on its length,
        // so the walk begins at the home.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null; ) {
            screen = open(next);
        }
        walk(screen, screen.getWindow().getDecorView(), screen.getClass().getSimpleName(), 0);
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Builds the activity the intent names and settles it for 40 rounds, which is 2 s of looper
     * time.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle(40);
        return screen;
    }

    private void walk(Activity activity, View root, String name, int depth) throws Exception {
        // add returns false for a name already walked, which stops both repeats and cycles.
        if (!seen.add(name)) return;
        settle(20);
        // Runs 3 s of looper time, so animations end before controls are measured and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only an activity's own window is printed; dialog roots are not.
        if (root == activity.getWindow().getDecorView()) TvStart.print(activity);
        List<View> controls = new ArrayList<>();
        // The first reveal on a screen always prints and saves it, even with no controls, because
        // controls starts empty.
        reveal(root, controls, name, depth + " touches in");
        // A dialog counts as opened by the walk only when it is a different object from this one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Screens at depth 3 are checked but not touched, and no screen gets more than 120 turns.
        for (int i = 0, swipes = 0; depth < 3 && i < 120; i++) {
            if (i == controls.size()) { // every control touched: swipe the screen-wide pager to its next page
                ViewPager pager = pager(root, root.getWidth());
                // With a 3-page pager, swipes 1 and 2 go ahead, and the third increment reaches 3
                // and stops the loop. A missing pager, or one without an adapter, stops it at
                // once.
                if (pager == null || pager.getAdapter() == null || ++swipes >= pager.getAdapter().getCount()) break;
                swipe(root, pager);
                reveal(root, controls, name, "swipe " + swipes);
                // Undoes the loop's increment. If the swipe revealed controls, i now names the
                // first of them; if not, i equals the list size again and the next page is tried.
                i--;
                continue;
            }
            View control = controls.get(i);
            // Hidden or zero-width controls are not touched; check has already reported the
            // zero-width ones.
            if (!control.isShown() || control.getWidth() == 0) continue;
            boolean focused = control.isFocused();
            press(root, control, MotionEvent.ACTION_UP);
            // A control that gains focus from the touch without starting an activity is touched a
            // second time.
            if (!focused && control.isFocused() && shadowOf(activity).peekNextStartedActivity() == null) {
                press(root, control, MotionEvent.ACTION_UP); // the first touch only focused it
            }
            // Any screen or dialog the touch opened is walked now. before moves on to the latest
            // dialog, so the same dialog is not walked twice.
            before = follow(activity, before, depth);
            // Picks up controls the touch brought up before the next control is touched.
            reveal(root, controls, name, "touching " + describe(control));
        }
        // Presses BACK up to three times, stopping once the activity finishes or a new dialog
        // appears; follow then walks whatever BACK opened.
        for (int i = 0; depth < 3 && i < 3 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == before; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            settle(5);
        }
        if (depth < 3) follow(activity, before, depth);
    }

    /** Walks into the screen or dialog a touch opened; returns the dialog now latest. */
    private Dialog follow(Activity activity, Dialog before, int depth) throws Exception {
        // Taking the intent off the queue means each started activity is followed once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Activity opened = open(next);
            walk(opened, opened.getWindow().getDecorView(), opened.getClass().getSimpleName(), depth + 1);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new, showing dialog is walked with the same activity one level deeper, then dismissed,
        // so the walk carries on with the screen beneath.
        if (dialog != null && dialog != before && dialog.isShowing()) {
            walk(activity, dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName(), depth + 1);
            dialog.dismiss();
            settle(2);
        }
        // It is returned even after being dismissed, so the caller treats it as seen.
        return dialog;
    }

    /** Prints, saves and checks the controls that opening, a touch or a swipe brought onto the screen. */
    private void reveal(View root, List<View> controls, String name, String after) throws Exception {
        List<View> now = new ArrayList<>();
        collect(root, now);
        // View doesn't override equals, so removeAll drops already-known controls by identity.
        now.removeAll(controls);
        // When nothing is new on a screen that already has controls, there is no print, no shot
        // and no checks.
        if (now.isEmpty() && !controls.isEmpty()) return;
        System.out.println("== " + name + " after " + after);
        File file = new File("target/walk/tv-" + shots++ + "-" + name + ".png");
        file.getParentFile().mkdirs();
        // Taking the max with 1 keeps createBitmap from failing on a root with no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (View shown : now) check(root, shown, name);
        controls.addAll(now);
    }

    private static void collect(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A control is a clickable view, or a focusable one with a click listener.
        if (view.isClickable() || (view.isFocusable() && view.hasOnClickListeners())) controls.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Inside a ViewPager, only the page at the current scroll is collected: with pages 360
            // px wide scrolled to 720, that is the child whose left is 720.
            if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) collect(child, controls); // shown page only
        }
    }

    private void check(View root, View control, String screen) throws Exception {
        // Asks the scrolling parents to bring the control into view at once, before its place is
        // read; a zero-size control is left where it is.
        if (control.getWidth() > 0 && control.getHeight() > 0) {
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            settle(1);
        }
        int[] at = new int[2];
        control.getLocationInWindow(at);
        Rect shown = new Rect();
        String fault = null;
        if (control.getWidth() == 0 || control.getHeight() == 0) fault = "0 px";
        else if (!control.getGlobalVisibleRect(shown) || !shown.contains(at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2)) {
            fault = "off the screen (" + root.getWidth() + "x" + root.getHeight() + ")";
        } else {
            // DOWN followed by CANCEL finds which view takes the touch without firing a click.
            View hit = press(root, control, MotionEvent.ACTION_CANCEL);
            while (hit != null && hit != control) hit = hit.getParent() instanceof View ? (View) hit.getParent() : null;
            // The control passes when the view that took the DOWN is the control or lies inside
            // it; otherwise the press is repeated to name the view on top.
            if (hit == null) fault = "covered by " + describe(press(root, control, MotionEvent.ACTION_CANCEL));
        }
        System.out.println("  " + describe(control) + (fault == null ? "" : "  FAULT " + fault));
        if (fault != null) faults.add(screen + ": " + describe(control) + " " + fault);
    }

    /** Sends DOWN then UP (a touch) or CANCEL at the control's centre; returns the view that took the DOWN. */
    private static View press(View root, View control, int end) throws Exception {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre in window coordinates, using integer halves of the size.
        float x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Reads ViewGroup's private mFirstTouchTarget by reflection and follows each level's first
        // target down to its child, ending at the deepest view that took the DOWN. A group with no
        // target, or a view that is not a group, ends the descent.
        Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        first.setAccessible(true);
        View hit = root;
        for (Object target; hit instanceof ViewGroup && (target = first.get(hit)) != null; ) {
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            hit = (View) child.get(target);
        }
        // The end event comes 50 ms after DOWN at the same point; UP completes a click and CANCEL
        // aborts it.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, end, x, y, 0));
        // Only a real touch waits for its effects.
        if (end == MotionEvent.ACTION_UP) settle(10);
        return hit;
    }

    /**
     * Depth-first search for the first shown ViewPager at least as wide as the root, so narrower
     * pagers inside a screen are skipped.
     */
    private static ViewPager pager(View view, int width) {
        if (view instanceof ViewPager && view.isShown() && view.getWidth() >= width) return (ViewPager) view;
        ViewPager pager = null;
        for (int i = 0; pager == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pager = pager(((ViewGroup) view).getChildAt(i), width);
        }
        return pager;
    }

    /** Drags a finger from right to left near the pager's bottom. */
    private static void swipe(View root, View pager) throws Exception {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // Twenty px above the pager's bottom edge, from 90% to 10% of its width: on a 360 px pager
        // at x 0, that is from 324 to 36.
        float y = at[1] + pager.getHeight() - 20, from = at[0] + pager.getWidth() * 0.9f, to = at[0] + pager.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 10 ms apart, each covering a tenth of the way, followed by UP at 110 ms.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        for (int frame = 0; frame < 60; frame++) { // the page slides on frames, which only drawing runs here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the pager's scroller by hand on each 16 ms frame, about one
            // second in all.
            pager.computeScroll();
        }
        settle(30);
    }

    private static String describe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String id = "-";
        // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for a view
        // without a named id; the id then stays -.
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) { }
        return view.getClass().getSimpleName() + "/" + id + " x=" + at[0] + " y=" + at[1] + " w=" + view.getWidth() + " h=" + view.getHeight();
    }

    /** Runs the main looper's tasks and timers while the stand-in servers answer on their threads. */
    private static void settle(int times) throws InterruptedException {
        // Each round moves the looper clock 50 ms and sleeps 50 ms of real time, so settle(40) is
        // 2 s of each. The closing idle runs what arrived during the last sleep.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
