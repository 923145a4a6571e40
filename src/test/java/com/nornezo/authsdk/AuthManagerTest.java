/*
 * Tests the auth SDK against UpmStub, a local server started once for the class that stands in for
 * the user, pay, end and config hosts. The first test walks the order a device needs: register,
 * then login, then the priced queries. Each step's callback lands in a Result, which waits by
 * idling the main looper. The later tests use UpmImpl directly with a UpmConfig and check three
 * things: stored values when the tvid prefix changes, the error code when the server is
 * unreachable, and plan list parsing.
 */
package com.nornezo.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.authsdk.entity.PlanValidity;
import com.nornezo.authsdk.entity.PriceInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    /** What an AuthListener got. */
    static class Result implements AuthListener {
        /**
         * Integer rather than int, so null means no answer has come yet.
         */
        Integer code;
        String message;
        Object data;

        @Override
        public void result(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        /** Runs the main looper (where Volley delivers) until the answer is in. */
        Result await() throws InterruptedException {
            // Allows up to 500 rounds with 20 ms sleeps, about ten seconds in all.
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no answer", code);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void deviceSignInStoresTheDeviceAndAnswersUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthSDK.getInstance().init(context, new AuthConfig("1000", "ZNTV", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        AuthManager auth = AuthManager.getInstance();
        // AuthManager.getInstance and AuthSDK.getInstance must return the very same object.
        assertTrue(auth == AuthSDK.getInstance());

        String tvid = auth.getValue("tvid");
        // The tvid starts with the prefix given to AuthConfig, here ZNTV, followed by at least one
        // more character.
        assertTrue(tvid, tvid.startsWith("ZNTV") && tvid.length() > 4);
        assertFalse(auth.isDeviceRegister());

        // A successful register answers 0 and stores deviceId, both in memory and in ValueStore.
        // In ValueStore, deviceId is keyed by the tvid, and the tvid itself is kept under "tvid".
        assertEquals(0, (int) register(auth).code);
        assertTrue(auth.isDeviceRegister());
        String deviceId = auth.getValue("deviceId");
        assertTrue(deviceId, deviceId.startsWith("D"));
        assertEquals(deviceId, ValueStore.read(context, tvid));
        assertEquals(tvid, ValueStore.read(context, "tvid"));

        Result login = new Result();
        auth.deviceLogin(login);
        assertEquals(0, (int) login.await().code);
        assertTrue(auth.isDeviceLogin());
        // Login sets encryptV to "1" and hands out a non-empty public key.
        assertEquals("1", auth.getValue("encryptV"));
        assertFalse(auth.getValue("publicKey").isEmpty());

        // from here on the bodies go encrypted with the key that login handed out
        Result price = new Result();
        auth.queryPrice(new HashMap<String, Object>(), price);
        assertEquals(0, (int) price.await().code);
        // The tolerance allows for the price being read as a floating-point number.
        assertEquals(5.0, ((PriceInfo) price.data).getPrice(), 0.001);

        Result plan = new Result();
        auth.queryPlanValidity(new HashMap<String, Object>(), plan);
        assertEquals(0, (int) plan.await().code);
        assertEquals(0, ((PlanValidity) plan.data).expireTime);

        List<StubServer.Request> requests = StubServer.requests();
        // Requests are logged in order, so the first two are register and login, each named by its
        // Msg header, and the last is the plan validity query.
        assertEquals("1101001", requests.get(0).headers.getFirst("Msg"));
        assertEquals("1101002", requests.get(1).headers.getFirst("Msg"));
        StubServer.Request last = requests.get(requests.size() - 1);
        assertEquals("1104046", last.headers.getFirst("Msg"));
        // Header V follows encryptV. The body is encrypted, so the field name siteId cannot appear
        // in it as plain text.
        assertEquals("1", last.headers.getFirst("V"));
        assertFalse(last.body.contains("siteId"));
    }

    @Test
    public void aNewTvidPrefixDropsTheStoredSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        // A first instance stores a sign-in under the old prefix OLDP.
        UpmImpl old = new UpmImpl();
        old.init(context, new UpmConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"), null, null));
        old.saveValue("tvid", "OLDP0011");
        old.saveValue("deviceId", "D1");
        old.saveValue("userKey", "U1");

        UpmImpl upm = new UpmImpl();
        // Starting with prefix ZNTV finds a stored tvid with another prefix. It rebuilds the tvid
        // as ZNTV plus the mac value and clears deviceId and userKey to empty strings.
        upm.init(context, new UpmConfig("1000", "ZNTV", UpmStub.host("user"), UpmStub.host("pay"), null, null));
        assertEquals("ZNTV" + upm.getValue("mac"), upm.getValue("tvid"));
        assertEquals("", upm.getValue("deviceId"));
        assertEquals("", upm.getValue("userKey"));
    }

    @Test
    public void anUnreachableServerReportsItsErrorCode() throws Exception {
        UpmImpl upm = new UpmImpl();
        upm.init(RuntimeEnvironment.getApplication(),
                new UpmConfig("1000", "ZNTV", "http://127.0.0.1:1/upm/user", "http://127.0.0.1:1/upm/pay", null, null));
        // a connection refused is a socket error (204) in the UPM code space
        assertEquals(10110204, (int) register(upm).code);
        // A register that failed leaves isRegister false.
        assertFalse(upm.isRegister());
    }

    @Test
    public void aPlanListKeepsEachPlansSite() throws Exception {
        OrderPlanList list = new OrderPlanList();
        // Each plan in the JSON carries its own siteId, and parsing keeps it next to planBizId.
        list.createFromResponse("{\"code\":0,\"plans\":[{\"planBizId\":\"p1\",\"name\":\"month\",\"price\":15,\"siteId\":\"1000\"}]}");
        assertEquals("p1", list.getList().get(0).planBizId);
        assertEquals("1000", list.getList().get(0).siteId);
    }

    /**
     * Starts a device register with a fresh Result and blocks until an answer comes.
     */
    private static Result register(AuthManager auth) throws InterruptedException {
        Result result = new Result();
        auth.deviceRegister(result);
        return result.await();
    }

    /**
     * Same as the AuthManager version, but calls register on UpmImpl directly.
     */
    private static Result register(UpmImpl upm) throws InterruptedException {
        Result result = new Result();
        upm.register(result);
        return result.await();
    }
}
