/*
 * A programme is booked by driving LivePlayerActivity with DPAD keys as a remote would. The test
 * then moves the main looper's clock forward so the scheduled reminder fires, and checks
 * AppointmentReminderActivity and its confirm button. The helpers divide the work: settle gives
 * StubServer's answers about a second to arrive, focused reads the window's focused view, and
 * press sends a down/up pair and moves the focus itself for an unhandled DOWN. The appointment
 * values on the item bodies are taken as the code gives them: 3 on the airing programme, 2 on the
 * next, and 4 once booked.
 */
package com.nornezo.tv.page.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.player.widget.MediaControllerChannelLiveItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class AppointmentReminderActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Booking as a user does in the live player (stubs/data/cms/live/channels1): OK opens the channel list on the
     * playing channel, RIGHT its programmes (today's and tomorrow's, stubs/data/cms/live/program/c2) on the one
     * airing; DOWN and OK on the next asks to book it, OK books it; five minutes before it starts the reminder names
     * it and its channel, and its 立即观看 opens the channel.
     */
    @Test
    public void aBookedProgrammeIsRemindedBeforeItStarts() throws Exception {
        new Instrumentation().setInTouchMode(false); // a TV's keys move the focus
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the app's clock at the time of day
        Intent intent = new Intent().putExtra("channelId", "c2")
                .putExtra("channelDataUrl", StubServer.url() + "/cms/live/channels1");
        LivePlayerActivity screen = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        // Lets the channel list load before any key is pressed.
        settle();
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        // RIGHT loads the programme list asynchronously, so the loop runs until a programme item
        // holds the focus. In the worst case that is 200 settles of about a second each.
        for (int i = 0; i < 200 && !(focused(screen) instanceof MediaControllerChannelLiveItem); i++) {
            settle();
        }
        MediaControllerChannelLiveItem airing = (MediaControllerChannelLiveItem) focused(screen);
        assertEquals(3, airing.getBody().getAppointment());

        // If no view takes DOWN, press moves the focus to the next item itself.
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        MediaControllerChannelLiveItem next = (MediaControllerChannelLiveItem) focused(screen);
        assertEquals(2, next.getBody().getAppointment());
        String name = next.getBody().getProgramName();
        // The first OK shows a prompt with the programme's name in it; the second OK below
        // confirms the booking.
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(RouteScreens.texts(screen).contains("是否预约《" + name + "》？"));
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(4, next.getBody().getAppointment());
        assertTrue(RouteScreens.texts(screen).contains("已预约"));

        // Thirty hours covers a programme starting at any time today or tomorrow, which puts its
        // reminder within reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(30));
        // The reminder is read from the application's shadow, not the screen's, which means the
        // app starts it through its own context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppointmentReminderActivity.class.getName(), started.getComponent().getClassName());
        Activity reminder = Robolectric.buildActivity(AppointmentReminderActivity.class, started).setup().get();
        assertTrue(RouteScreens.texts(reminder).containsAll(List.of("节目预约提醒：《" + name + "》", "测试频道二 即将播出")));
        // Clicking the confirm button is expected to open the booked channel again.
        reminder.findViewById(R.id.activity_appointment_reminder_confirm_button).performClick();
        Intent live = shadowOf(reminder).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("c2", live.getStringExtra("channelId"));
    }

    /**
     * Runs a fixed 20 rounds of idle and 50 ms sleep, about a second, with no exit condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static View focused(Activity screen) {
        return screen.getWindow().getDecorView().findFocus();
    }

    /** A key pressed; DOWN that no view takes moves the focus down, as the window does. */
    private static void press(Activity screen, int keyCode) {
        // Activity.dispatchKeyEvent alone leaves an unhandled DOWN without moving the focus here,
        // so the window's downward focus move is done by hand. The UP is always sent so views that
        // act on key-up see a whole press, and the idle runs whatever the keys posted.
        if (!screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            focused(screen).focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
        }
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
