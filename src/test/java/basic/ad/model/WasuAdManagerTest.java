/*
 * An end-to-end run of the boot ad against a local ad server: auth set-up, then the manager, then
 * an ad view in a live activity. The test checks both that playback starts and what query the
 * engine sent.
 */
package basic.ad.model;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.OldAppStartTest;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.ad.vast.VASTViewTest;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServerStub;
import stubs.StubServer;

/**
 * The older app's ads: the engine set up as TvAppLike does (WasuAdManager), then the welcome screen's boot ad
 * (position 69) from the ad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class WasuAdManagerTest {

    /**
     * The server runs once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stopped through StubServer, which AdServerStub.start must have started.
        StubServer.stop();
    }

    @Test
    public void theWelcomeScreensBootAdComesFromTheAdServerOfTheBuildType() throws Exception {
        // The auth set-up comes before the manager, in the same order as app start-up, with the
        // build type's own site id, ids and URLs.
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication(), new AuthConfig(BuildType.SITE_ID, BuildType.TVID,
                BuildType.ManageUrl, BuildType.PayUrl, BuildType.PlayUrl, null, false));
        WasuAdManager.getsInstance();

        // setup drives create, start and resume, so the ad view is attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The host records the engine's callbacks in the flags checked below.
        VASTViewTest.Host host = new VASTViewTest.Host(root);
        // as ActivityWelcome.initAd asks for it
        host.view = WasuAdEngine.getInstance().createAdView(69, 0, false, null, host);
        // Waits for either outcome, so an error ends the wait instead of timing out.
        WasuAdEngineTest.await(() -> host.started || host.error);

        // Both flags must be set; an error alone fails here.
        assertTrue(host.loaded && host.started);
        // Checks that some request hit /d/vast/3.0 with pos=69 as the first query parameter and a
        // prol value beginning "CS4.0_".
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/d/vast/3.0")
                && r.query.startsWith("pos=69&") && r.query.contains("prol=CS4.0_")));
    }
}
