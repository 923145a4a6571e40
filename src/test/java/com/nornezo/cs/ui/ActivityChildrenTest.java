/*
 * Drives the children's home activity under Robolectric against the local StubServer and UpmStub,
 * which are started once for the class. The first test sets up the HTTP, data-fetch and auth
 * singletons by hand, opens the screen on a data URL and polls until both the grid and the gallery
 * are filled before checking what they show. The second test serves its page from a route whose
 * handler blocks on a latch. The latch is released only after the activity is destroyed, and the
 * test then checks that the late reply changed nothing.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import cn.com.nornezo.main.IntentConstant;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.wgallery.android.WGallery;

import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The children's channel home reads its page from its data URL: the welcome line, the cartoon gallery
 * (endless: it starts on the middle cartoon of a far-off round) and a recommendation row for each entry.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityChildrenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theChildrenHomeShowsItsWelcomeCartoonsAndRecommendations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These singletons are set up before setup() because setup() runs the activity's create
        // and resume right away, and the page fetch starts from there.
        HttpRequestModule.getInstance().init(app);
        DataFetchModule.getInstance().init(app);
        // the screen opens behind the device sign-in (at the user centre stand-in)
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        // Port 18080 on the loopback address is where StubServer answers, so this URL and the
        // route in the second test reach it.
        Intent intent = new Intent().putExtra(IntentConstant.DATAURI.value(), "http://127.0.0.1:18080/cms/kids/home");
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<ActivityChildren> controller = Robolectric.buildActivity(ActivityChildren.class, intent).setup();
        ActivityChildren activity = controller.get();
        TextView welcome = activity.findViewById(R.id.welcome_text);
        WGallery gallery = activity.findViewById(R.id.cartoon_gallery);
        RecyclerView grid = activity.findViewById(R.id.children_home_grid);
        // The page loads off the main thread, so the test polls. It waits for both the grid's
        // adapter and a gallery selection of at least 30000, because either one alone can arrive
        // first.
        OldScreens.waitFor(() -> grid.getAdapter() != null && gallery.getSelectedItemPosition() >= 30000);
        assertEquals("小朋友，欢迎回来", welcome.getText().toString());
        // 3 * 10000 + 1 is 30001, which is just past the 30000 threshold in the wait above.
        assertEquals(3 * 10000 + 1, gallery.getSelectedItemPosition());
        // the songs row: its two programs and the row's own "more" tile
        assertEquals(3, grid.getAdapter().getItemCount());
        // The activity is taken through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeThePageAnswersDropsTheLateAnswer() throws Exception {
        OldScreens.init();
        // the page answers only after the user has left
        CountDownLatch left = new CountDownLatch(1);
        // The handler runs on the server's thread. It blocks for up to 10 seconds on the latch and
        // then replies anyway, with the same body the normal home route serves.
        StubServer.route("/cms/kids-late/home", exchange -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // This restores the interrupt flag that await cleared, so the interrupt is not
                // lost.
                Thread.currentThread().interrupt();
            }
            StubServer.reply(exchange, 200, "application/json", Files.readAllBytes(StubServer.file("cms/kids/home", null).toPath()));
        });
        Intent intent = new Intent().putExtra(IntentConstant.DATAURI.value(), "http://127.0.0.1:18080/cms/kids-late/home");
        ActivityController<ActivityChildren> controller = Robolectric.buildActivity(ActivityChildren.class, intent).setup();
        // The view is looked up while the activity still exists, so its text can be read after
        // destroy.
        TextView welcome = controller.get().findViewById(R.id.welcome_text);
        // Destroying the activity before releasing the latch guarantees that the reply is sent
        // only after the page is gone.
        controller.pause().stop().destroy();
        left.countDown();
        // 80 rounds of 25 ms give the late reply about 2 seconds of real time to land. Each round
        // idles the main looper so that any callback it posts gets run.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The empty text shows the answer that arrived after destroy was never applied to the
        // view.
        assertEquals("", welcome.getText().toString());
    }
}
