/*
 * Drives the app under Robolectric the way a user would, by dispatching touch events at control
 * centres, and collects layout faults instead of stopping at the first one. walk() follows the
 * launcher intent through each started activity until ActivityMain is reached. Where a screen
 * starts nothing on its own, it touches btn_agree. The recursive walk then touches every shown
 * control and follows whatever opens. Each new screen, dialog or changed view goes through
 * check(), which draws a PNG and tests each control's place, size and touch reach; the single
 * assertion at the end reports every fault found.
 */
package cn.com.nornezo.main;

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
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks the older app on a 360x740 dp phone by touch: from the launcher to the home (ActivityMain), then each
 * control up to three touches deep. Prints each control's class, id, place and size, saves each screen as
 * target/walk/old-N-Screen.png, and fails on a shown control that is 0 px, off the screen (where scrolling cannot
 * bring it) or not reached by a touch at its centre.
 * Run: mvn -B test -Dtest=OldWalkTest -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port")
public class OldWalkTest {
    /**
     * Fault lines from the whole run, each "screen: control and place: reason", asserted empty
     * only once at the end.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Full class names of activities already opened, so a screen reached by two routes is built
     * and walked once.
     */
    private final Set<String> opened = new HashSet<>();
    /**
     * Shared by every level of the walk: a view is touched at most once in the whole run, even
     * when it stays on screen after a tab or page change.
     */
    private final Set<View> touched = new HashSet<>();
    /**
     * Counter for screenshot names; check() increments it before use, so the first file is
     * numbered 1.
     */
    private int shots;

    @BeforeClass
    public static void startServers() throws Exception {
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        OldStart.stopServers();
    }

    @Test
    public void walk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The loop stops at ActivityMain or when a screen starts nothing more; in that second case
        // the walk below begins from whatever screen was reached last.
        while (next != null && (screen == null || !screen.getClass().getSimpleName().equals("ActivityMain"))) {
            screen = open(next);
            next = shadowOf(screen).getNextStartedActivity();
            View agree = screen.findViewById(screen.getResources().getIdentifier("btn_agree", "id", app.getPackageName()));
            // Only when the screen started nothing itself and shows btn_agree is it touched; if
            // the touch also starts nothing, the looper is settled again and the screen asked once
            // more, since the start may come from delayed work.
            if (next == null && agree != null && agree.isShown() && (next = touch(screen, agree)) == null) {
                OldStart.settle(screen);
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
        // Depth 1 with an empty known set, so every control on the home screen is a candidate.
        walk(screen, 1, new HashSet<>());
        assertTrue("faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    private Activity open(Intent intent) throws Exception {
        // Needs an intent with an explicit component; the recursive walk calls this only after
        // checking getComponent().
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Recording here also covers the screens of the launcher chain, so a control that starts
        // one of them does not rebuild it.
        opened.add(screen.getClass().getName());
        OldStart.settle(screen);
        check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        return screen;
    }

    /** Touches each control not touched before; follows what opens, up to the depth of three touches. */
    private void walk(Activity screen, int depth, Set<View> known) throws Exception {
        // Read before any touch; here then holds everything on screen beforehand, so a touch that
        // adds controls outside it counts as a change of view.
        List<View> controls = controls(screen.getWindow().getDecorView(), new ArrayList<>());
        Set<View> here = new HashSet<>(known);
        here.addAll(controls);
        for (View c : controls) {
            // Controls handled at the parent level are skipped, touched.add both tests and marks
            // the view, and a control hidden by an earlier touch is not touched.
            if (known.contains(c) || !touched.add(c) || !c.isShown()) continue;
            // Comparing the latest dialog before and after the touch tells a newly shown dialog
            // from one left over from earlier.
            Dialog before = ShadowDialog.getLatestDialog();
            Intent next = touch(screen, c);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String name = next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
            if (name != null) System.out.println("  opens " + name);
            // An activity opened before still prints "opens", but falls through to the dialog and
            // view-change checks.
            if (name != null && opened.add(name)) {
                Activity child;
                try {
                    child = open(next);
                } catch (Throwable e) {
                    System.out.println("  cannot open " + name + ": " + e);
                    continue;
                }
                // Depth counts touches: from the home at depth 1, children are walked at 2 and 3,
                // and a screen reached at depth 3 is checked but its controls are not touched.
                if (depth < 3) walk(child, depth + 1, new HashSet<>());
                // The child is finished after its walk, before the next control of this screen is
                // touched.
                child.finish();
            } else if (dialog != null && dialog != before && dialog.isShowing()) {
                check("dialog", dialog.getWindow().getDecorView());
                dialog.dismiss();
            } else if (depth < 3 && !here.containsAll(controls(screen.getWindow().getDecorView(), new ArrayList<>()))) {
                check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
                walk(screen, depth + 1, here);
            }
        }
    }

    /** The shown controls: visible, clickable (or focusable with a click listener), outside the pager's other pages. */
    private static List<View> controls(View v, List<View> out) {
        // An INVISIBLE or GONE view cuts off its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Pre-order: a clickable group is listed before its children, which are still searched.
        if (v.isClickable() || (v.isFocusable() && v.hasOnClickListeners())) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // Example: a pager 1080 wide with scrollX 1080 keeps only a page spanning 1080 to
                // 2160; the page at 0 to 1080 has right 1080 <= 1080 and one from 2160 has left >=
                // 2160, so both are skipped.
                if (g instanceof ViewPager && (child.getRight() <= g.getScrollX() || child.getLeft() >= g.getScrollX() + g.getWidth())) continue;
                controls(child, out);
            }
        }
        return out;
    }

    private void check(String name, View root) throws Exception {
        // name is the screen's simple class name or "dialog", giving paths like
        // target/walk/old-3-dialog.png.
        File file = new File("target/walk/old-" + (++shots) + "-" + name + ".png");
        System.out.println("screen " + file);
        file.getParentFile().mkdirs();
        // the picture first, as the screen opens; then each control, scrolled into view where it is not
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // createBitmap rejects zero sizes, so a root not laid out yet still gets a 1x1 picture
        // rather than an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (View c : controls(root, new ArrayList<>())) {
            Rect r = place(c);
            // isShown also needs every parent visible and an attached window; a control failing it
            // gets no line at all.
            if (!c.isShown()) continue;
            String fault = null;
            // An empty rect means zero width or height.
            if (r.isEmpty()) fault = "0 px";
            else if (!new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r)) {
                // off the screen, or partly: scrolled into view where a scrolling parent can; its centre must show
                c.requestRectangleOnScreen(new Rect(0, 0, c.getWidth(), c.getHeight()), true);
                // Idling lets the parent's scroll take effect before the place is measured again.
                shadowOf(Looper.getMainLooper()).idle();
                r = place(c);
                // Only the centre must be inside after scrolling: with a root 1480 high and a
                // control at y 1450 to 1530 whose parent cannot scroll, the centre y 1490 is
                // outside, so it is off the screen.
                if (!new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r.centerX(), r.centerY())) fault = "off the screen";
            }
            // The view under the centre is walked up through its parents; reaching c means c or
            // one of its children took the touch. With a fault already set, hit starts as c and
            // the loop does nothing.
            View hit = fault == null ? hit(root, r.centerX(), r.centerY()) : c;
            while (fault == null && hit != null && hit != c) hit = hit.getParent() instanceof View ? (View) hit.getParent() : null;
            // The second hit call only names the view that did take the touch; null prints
            // "nothing".
            if (fault == null && hit == null) fault = "not reached by a touch at its centre: " + describe(hit(root, r.centerX(), r.centerY()));
            // Window pixels, after any scrolling done above.
            String line = describe(c) + " x=" + r.left + " y=" + r.top + " w=" + r.width() + " h=" + r.height();
            System.out.println("  " + line + (fault == null ? "" : "  FAULT " + fault));
            if (fault != null) faults.add(name + ": " + line + ": " + fault);
        }
    }

    /**
     * Window coordinates, the same system as the root's bounds, because the root is the window's
     * decor view.
     */
    private static Rect place(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String describe(View v) {
        if (v == null) return "nothing";
        // Resource ids carry a nonzero top byte. An id made at run time has it zero, and looking
        // that up as a resource name would throw, so such views show "-".
        String id = v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        return v.getClass().getSimpleName() + " " + id;
    }

    /** The view that takes a touch at (x, y): the chain of the groups' first touch targets after ACTION_DOWN. */
    private static View hit(View root, int x, int y) throws Exception {
        long t = SystemClock.uptimeMillis();
        // If the root does not take the DOWN, no view does, and null is returned.
        View taker = root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)) ? root : null;
        // mFirstTouchTarget is a private ViewGroup field heading the list of children that took
        // the current gesture; its node's child field holds the view. The descent stops at a view
        // that is not a group, or at a group that kept the touch itself.
        Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        first.setAccessible(true);
        while (taker instanceof ViewGroup && first.get(taker) != null) {
            Field child = first.get(taker).getClass().getDeclaredField("child");
            child.setAccessible(true);
            taker = (View) child.get(first.get(taker));
        }
        // The CANCEL ends the probe gesture, so pressed states and touch targets are cleared and
        // no click fires before the real touch.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        return taker;
    }

    /** Touches the control's centre (ACTION_DOWN, ACTION_UP to the window's decor view); the screen it starts. */
    private static Intent touch(Activity screen, View c) throws InterruptedException {
        Rect r = place(c);
        System.out.println("touch " + describe(c) + " on " + screen.getClass().getSimpleName());
        long t = SystemClock.uptimeMillis();
        View root = c.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // Both events share down time t; the UP 50 ms later completes a tap at the same point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        try {
            // Ten rounds of idling with 50 ms sleeps give work posted from other threads about
            // half a second to reach the main looper.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } catch (RuntimeException e) {
            System.out.println("  the touch threw (not a layout fault): " + e);
        }
        // getNextStartedActivity removes the intent it returns, so each start is seen by one
        // caller only.
        return shadowOf(screen).getNextStartedActivity();
    }
}
