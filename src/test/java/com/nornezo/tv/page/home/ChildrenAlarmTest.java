/*
 * Walks the kids-mode viewing limit from the menu to the reminder and back. The timer item first
 * shows the lock dialog, which is solved with ChildrenLockTest's helpers. The alarm dialog that
 * follows is driven with remote keys to save the limit and start
 * ChildrenAlarmNotificationReceiver. Moving the count past the limit and creating the service
 * launches ChildrenAlarmRemindDialogActivity, whose rest dialog finishes it and starts
 * HomeChildrenActivity. Dialogs are found with ShadowDialog.getLatestDialog, so each lookup must
 * come after the step that shows that dialog.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenAlarmNotificationReceiver;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenAlarmRemindDialogActivity;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenAlarmTimeCount;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ChildrenAlarmTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * The kids home's timer item, behind the lock's sum, sets a 30-minute viewing limit and starts the alarm service;
     * once the child has watched past it, the service's check opens the reminder, whose "rest" goes back to the kids
     * home.
     */
    @Test
    public void viewingLimitRemindsOnceWatchedPastIt() throws Exception {
        HomeChildrenActivity kids = RouteScreens.open("HomeKids", null, "定时提醒");
        // The lock dialog only appears after the main looper has run the click.
        kids.findViewById(R.id.child_item_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lock = ShadowDialog.getLatestDialog();
        // A multi-digit answer is entered one digit per choice, in order.
        for (char digit : ChildrenLockTest.answer(lock).toCharArray()) {
            ChildrenLockTest.choose(lock, String.valueOf(digit));
        }
        // One second of looper time lets the lock give way to the alarm dialog before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog alarm = ShadowDialog.getLatestDialog();
        // One DOWN then OK selects the option that saves 1800, as asserted next.
        ChildrenLockTest.press(alarm, KeyEvent.KEYCODE_DPAD_DOWN);
        ChildrenLockTest.press(alarm, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("1800", ChildrenAlarmTimeCount.getInstance().getConfigSaveTime(kids));
        // The service intent is kept so the service below is created with the same intent the app
        // sent.
        Intent service = shadowOf(kids.getApplication()).getNextStartedService();
        assertEquals(ChildrenAlarmNotificationReceiver.class.getName(), service.getComponent().getClassName());

        // One past the saved 1800, so the next check counts as over the limit.
        ChildrenAlarmTimeCount.getInstance().setTime(1801);
        // Creating the service runs its check; the reminder's intent is then polled for up to 100
        // rounds of 50 ms.
        Robolectric.buildService(ChildrenAlarmNotificationReceiver.class, service).create();
        Intent remind = null;
        for (int i = 0; i < 100 && remind == null; i++) {
            Thread.sleep(50);
            remind = shadowOf(kids).getNextStartedActivity();
        }
        assertEquals(ChildrenAlarmRemindDialogActivity.class.getName(), remind.getComponent().getClassName());

        // Built from the captured intent so the reminder gets the same extras.
        ChildrenAlarmRemindDialogActivity reminder = Robolectric.buildActivity(ChildrenAlarmRemindDialogActivity.class, remind).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rest = ShadowDialog.getLatestDialog();
        // LEFT then OK presses the rest button, which finishes the reminder and starts the kids
        // home through the application.
        ChildrenLockTest.press(rest, KeyEvent.KEYCODE_DPAD_LEFT);
        ChildrenLockTest.press(rest, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(reminder.isFinishing());
        Intent home = shadowOf(reminder.getApplication()).getNextStartedActivity();
        assertEquals(HomeChildrenActivity.class.getName(), home.getComponent().getClassName());
    }
}
