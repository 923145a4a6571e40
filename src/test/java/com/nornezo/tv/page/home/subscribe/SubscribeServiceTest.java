/*
 * SubscribeService is tested against StubServer. Before each test the config, DataFetcher,
 * BoxStoreManager and the stored orders are reset. Each test then saves ordered programs, starts
 * the service and turns the main looper in short rounds with sleeps until a condition holds,
 * because the service's answer arrives off the main thread. The first test checks what the service
 * writes back into RecordStore. The second counts the server's recorded requests to show that the
 * repeating poll ends with the service. The server runs once for the whole class, so its request
 * log mixes requests from both tests.
 */
package com.nornezo.tv.page.home.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.etc.property.ConfigLoader;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderProgram;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void emptyTheOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config, the fetcher and the object store are set up in this order before RecordStore
        // is used. Clearing the orders last means a test sees only the orders it saves itself.
        new ConfigLoader(app).loadAsset("config.properties");
        DataFetcher.getInstance().init(app);
        BoxStoreManager.initialize(app);
        RecordStore.getInstance().clearOrderProgram();
    }

    /**
     * The name gets an "ordered " prefix so a name kept from the order can be told apart from one
     * the service wrote. The cmark is set so a test can check that it survives an update. Status
     * is left unset here, yet a stored order reads "0" until it goes live.
     */
    private static DBOrderProgram order(String id, long time) {
        DBOrderProgram program = new DBOrderProgram();
        program.programId = id;
        program.programName = "ordered " + id;
        program.cmark = "VIP";
        program.savehistorytime = time;
        return program;
    }

    /** The service asks for the ordered programs not yet online and stores those that went live. */
    @Test
    public void programsThatWentLiveAreStored() throws Exception {
        RecordStore store = RecordStore.getInstance();
        store.saveOrderProgram(order("p9", 100));
        store.saveOrderProgram(order("p7", 200));

        // Arguments are flags 0 and start id 1.
        Robolectric.buildService(SubscribeService.class).create().startCommand(0, 1);
        // Waits at most 100 rounds of 50 ms, about 5 s, for p7 to leave status "0". If time runs
        // out, the assertions below fail instead of the test hanging.
        for (int i = 0; i < 100 && "0".equals(store.getOrderProgramByProgramId("p7").status); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // the poll's request (other tests' late requests may reach the server too)
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.contains("subscribe") && "p7,p9".equals(r.query)));
        // The live program takes its name, detailUrl and layoutCode from the server's answer but
        // keeps the cmark it was ordered with. p9 keeps status "0" and its own name.
        DBOrderProgram live = store.getOrderProgramByProgramId("p7");
        assertEquals("1", live.status);
        assertEquals("Evening news, live", live.programName);
        assertEquals("http://127.0.0.1:18080/cms/detail/p7", live.detailUrl);
        assertEquals("Detail_News", live.layoutCode);
        assertEquals("VIP", live.cmark);
        DBOrderProgram waiting = store.getOrderProgramByProgramId("p9");
        assertEquals("0", waiting.status);
        assertEquals("ordered p9", waiting.programName);
    }

    /** Once the service is destroyed, the hourly poll stops. */
    @Test
    public void destroyedServicePollsNoMore() throws Exception {
        RecordStore.getInstance().saveOrderProgram(order("p9", 100));

        // Waits up to 40 rounds, about 2 s, for the first p9 request.
        ServiceController<SubscribeService> service = Robolectric.buildService(SubscribeService.class).create().startCommand(0, 1);
        for (int i = 0; i < 40 && polls() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra sleep and idle let the first poll finish before destroy, so a late answer is
        // not counted after `before`.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        long before = polls();

        // Moving the looper clock two hours runs anything posted for an hour later. Without the
        // stop in destroy, a second p9 request would appear during the sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        Thread.sleep(500);
        assertEquals(before, polls());
    }

    /**
     * Counts only subscribe requests whose query is exactly "p9", so the first test's "p7,p9"
     * requests never count here.
     */
    private static long polls() {
        return StubServer.requests().stream().filter(r -> r.path.contains("subscribe") && "p9".equals(r.query)).count();
    }
}
