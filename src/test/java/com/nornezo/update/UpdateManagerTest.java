/*
 * Drives the update manager end to end against a local update server: each test enqueues a check
 * for a platform and client version, then follows the states a recording prompt listener receives
 * and the activities the application is asked to start. A newer version reaches state 2 and the
 * update screen; accepting it downloads, reaches state 5 and hands a package view intent to an
 * installer, while declining or an up-to-date version ends at state 0 with no state 3. The
 * "tvforced" platform shows the screen without a decline button. A last test checks that the
 * built-in check addresses use https when their system properties are cleared.
 */
package com.nornezo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.update.model.UpdateInfo;

import com.nornezo.update.action.ActionConfig;
import com.nornezo.update.action.CheckUpdateAction;
import com.nornezo.update.action.LegacyQueryAction;
import com.nornezo.update.ui.UpdateActivity;
import com.nornezo.update.ui.UpdatePromptListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.UpdateStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** The prompt listener of the app, recording the states it goes through. */
    static class Prompt extends UpdatePromptListener {
        /**
         * States in arrival order; the superclass gets each call first so its own handling still
         * runs.
         */
        final List<Integer> states = new ArrayList<>();

        Prompt(Application app) {
            super(app, false);
        }

        @Override
        public void onStateChange(int state) {
            super.onStateChange(state);
            states.add(state);
        }

        /** Runs the main looper until the update reaches state, or an end. */
        void awaitState(int state) throws InterruptedException {
            // Polls up to 500 times at 20 ms, about 10 s, idling the main looper so posted state
            // changes arrive; the assertion message lists every state seen.
            for (int i = 0; i < 500 && !states.contains(state); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(states.toString(), states.contains(state));
        }

        /** Runs the main looper until the update screen is started: the task asks for it just after state 2. */
        Intent awaitScreen() throws InterruptedException {
            // Each getNextStartedActivity takes one queued intent off the application shadow, so
            // the first non-null one is returned, or null once the polls run out.
            Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (int i = 0; i < 500 && shown == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return shown;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        UpdateStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Sets the manager's context before enqueueing one update with a fixed account id and a
     * querier aimed at the server's address; the returned prompt records only this update's
     * states.
     */
    private static Prompt update(String platform, String version) {
        Application app = RuntimeEnvironment.getApplication();
        UpdateManager.getInstance().setContext(app);
        Prompt prompt = new Prompt(app);
        UpdateManager.getInstance().enqueueUpdate(
                new UpdateInfo.Builder(app).setPlatform(platform).setAccountId("ZNTV00112233AABB").setClientVersion(version),
                new ActionConfig.Builder(app).setQuerier(new CheckUpdateAction(UpdateStub.url())), prompt);
        return prompt;
    }

    @Test
    public void aNewerVersionIsShownDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an installer on the box
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addAction(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Matching VIEW intents of the APK type lets package manager queries find the installer
        // activity added below.
        filter.addDataType("application/vnd.android.package-archive");
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        Prompt prompt = update("tv", "1.0.0");
        prompt.awaitState(2);
        Intent shown = prompt.awaitScreen();
        assertEquals(UpdateActivity.class.getName(), shown.getComponent().getClassName());

        // The shadow only records the started intent, so it is replayed into a real UpdateActivity
        // to press its buttons.
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, shown).setup().get();
        TextView message = activity.findViewById(R.id.update_msg);
        assertTrue(message.getText().toString().contains("儿童模式"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_no).getVisibility());
        activity.findViewById(R.id.update_yes).performClick();

        // State 5 is reached only after the download, so the install intent is looked for after
        // it.
        prompt.awaitState(5);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.nornezo.tv.fileProvider", install.getData().getAuthority());
        // the download report: downloaded and its MD5 matched (1)
        boolean reported = false;
        // Scans every request body the server received for the DownloadUpdate report with
        // downloaded set to 1.
        for (StubServer.Request request : StubServer.requests()) {
            reported |= request.body.contains("key=\"DownloadUpdate\"") && request.body.contains("<downloaded>1</downloaded>");
        }
        assertTrue(reported);
    }

    @Test
    public void aForcedUpdateOffersNoNo() throws Exception {
        Prompt prompt = update("tvforced", "1.0.0");
        prompt.awaitState(2);
        Intent shown = prompt.awaitScreen();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, shown).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.update_no).getVisibility());
        // back does not skip it either
        activity.onBackPressed();
        // A forced update's screen stays open after back.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void saidNoTheUpdateEndsWithoutADownload() throws Exception {
        Prompt prompt = update("tv", "1.0.0");
        prompt.awaitState(2);
        Intent shown = prompt.awaitScreen();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, shown).setup().get();
        activity.findViewById(R.id.update_no).performClick();
        // Declining must end at state 0, and the absence of state 3 shows no download started.
        prompt.awaitState(0);
        assertTrue(prompt.states.toString(), !prompt.states.contains(3));
    }

    @Test
    public void noNewerVersionEndsQuietly() throws Exception {
        // Against the server's data, version 2.0.0 counts as current, so no screen is started and
        // state 3 never appears.
        Prompt prompt = update("tv", "2.0.0");
        prompt.awaitState(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(prompt.states.toString(), !prompt.states.contains(3));
    }

    /** Where no setting points them at a stand-in, the check and its fallback (ActionConfig's default) ask over https. */
    @Test
    public void theShippedCheckAndItsFallbackAskOverHttps() {
        // clearProperty returns the earlier values, which the finally block restores only if they
        // had been set, keeping other tests pointed at their server.
        String check = System.clearProperty("update.check.url"), legacy = System.clearProperty("update.legacy.url");
        try {
            assertTrue(new CheckUpdateAction() { String url() { return getUrl(null); } }.url().startsWith("https://"));
            assertTrue(new LegacyQueryAction() { String url() { return getUrl(null); } }.url().startsWith("https://"));
        } finally {
            if (check != null) System.setProperty("update.check.url", check);
            if (legacy != null) System.setProperty("update.legacy.url", legacy);
        }
    }
}
