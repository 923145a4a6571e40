package com.nornezo.tv.page.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.player.model.AppointmentManager;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.ProgramModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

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

    /** A programme booked to start within 5 minutes is reminded at once; confirming opens the live player. */
    @Test
    public void bookedProgrammeShowsTheReminderAndConfirmOpensTheLivePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelMode channel = new ChannelMode();
        channel.setChannelId("c1");
        channel.setChannelName("测试频道");
        ProgramModel.Body program = new ProgramModel.Body();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        program.setStartDateTime(format.format(System.currentTimeMillis() + 60000L));
        program.setEndDateTime(format.format(System.currentTimeMillis() + 3600000L));
        program.setProgramName("晚间新闻");

        AppointmentManager.getInstance().makeAppointment(app, "http://127.0.0.1:18080/cms/channel/c1", channel, program);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppointmentManager.isAlreadyAppointment("c1", "晚间新闻"));

        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertNotNull("no reminder", reminder);
        assertEquals(AppointmentReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("晚间新闻", reminder.getStringExtra("programName"));

        AppointmentReminderActivity screen = Robolectric.buildActivity(AppointmentReminderActivity.class, reminder).setup().get();
        screen.findViewById(R.id.activity_appointment_reminder_confirm_button).performClick();
        assertTrue(screen.isFinishing());
        Intent player = shadowOf(app).getNextStartedActivity();
        assertNotNull("no player", player);
        assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c1", player.getStringExtra("channelId"));
        assertEquals("http://127.0.0.1:18080/cms/channel/c1", player.getStringExtra("channelDataUrl"));
    }
}
