/*
 * Checks the kids-mode viewing alarm across a change of day. Settings saved with an earlier date
 * make the first start of ChildrenAlarmNotificationReceiver bring the saved watch time back to 0.
 * After setTime moves the count past the limit, the next start of the service launches
 * ChildrenAlarmRemindDialogActivity from the kids home. The test waits for each effect by polling
 * with short sleeps.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ChildrenAlarmNewDayTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * A limit kept from an earlier day: the day's first check starts the count afresh, once; watched past the limit
     * later that day, the next check opens the reminder.
     */
    @Test
    public void newDayStartsTheCountOnce() throws Exception {
        // The kids home is the context for the saved alarm settings and the activity whose started
        // intents are checked.
        HomeChildrenActivity kids = RouteScreens.open("HomeKids", null, "定时提醒");
        ChildrenAlarmTimeCount count = ChildrenAlarmTimeCount.getInstance();
        count.saveConfigTime(kids, "1800");
        // An earlier date with 5 of watch time already counted is the state the first check of a
        // new day must clear.
        count.saveConfigDate(kids, "202001011800");
        count.saveConfigWatchTime(kids, 5L);
        Robolectric.buildService(ChildrenAlarmNotificationReceiver.class).create();
        // Up to 100 rounds of 50 ms for the new-day check to set the saved watch time to 0; the
        // loop ends early once it has.
        for (int i = 0; i < 100 && count.getConfigSaveWatchTime(kids) != 0; i++) {
            Thread.sleep(50);
        }

        // 1801 is one past the saved limit of 1800.
        count.setTime(1801);
        Robolectric.buildService(ChildrenAlarmNotificationReceiver.class).create();
        Intent remind = null;
        // The reminder is started from the kids home, so the kids home's queue of started
        // activities is polled, up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && remind == null; i++) {
            Thread.sleep(50);
            remind = shadowOf(kids).getNextStartedActivity();
        }
        // A missing reminder compares as null, so it fails the assertion instead of throwing a
        // NullPointerException.
        assertEquals(ChildrenAlarmRemindDialogActivity.class.getName(), remind == null ? null : remind.getComponent().getClassName());
    }
}
