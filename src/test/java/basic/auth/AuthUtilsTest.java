/*
 * Drives the device sign-in of AuthUtils end to end against the UPM stub server. The SDK is
 * initialised first with the build type's configuration, and then doAuth runs with a listener that
 * records each callback's name in the order it arrives. The test pumps the main looper until two
 * callbacks have come in. It then expects a load start followed by a login success, and an SDK
 * that now reports the device as both registered and logged in.
 */
package basic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class AuthUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aNewDeviceRegistersThenLogsIn() throws Exception {
        // as TvAppLike sets the sign-in up: the build type's site and hosts (the stand-in's)
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication(), new AuthConfig(BuildType.SITE_ID, BuildType.TVID,
                BuildType.ManageUrl, BuildType.PayUrl, BuildType.PlayUrl, null, false));
        // Holds callback names in arrival order; the assertion compares its toString form, so it
        // pins exactly which callbacks came and in what order.
        final List<String> calls = new ArrayList<>();
        AuthUtils.doAuth(new AuthUtils.AuthUtilsListener() {
            public void Loading() {
                calls.add("Loading");
            }

            public void Loaded() {
                calls.add("Loaded");
            }

            public void onRegisterFailed(String result) {
                calls.add("onRegisterFailed " + result);
            }

            public void onLoginSuccess() {
                calls.add("onLoginSuccess");
            }

            public void serviceStop() {
                calls.add("serviceStop");
            }
        }, false);
        // The loop ends as soon as a second callback is recorded, so anything arriving before the
        // login success, such as Loaded or a register failure, makes the comparison below fail.
        // Idling the main looper each round runs callbacks posted there, and the sleep gives the
        // network work time.
        for (int i = 0; i < 1500 && calls.size() < 2; i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[Loading, onLoginSuccess]", calls.toString());
        assertTrue(AuthSDK.getInstance().isDeviceRegister());
        assertTrue(AuthSDK.getInstance().isDeviceLogin());
    }
}
