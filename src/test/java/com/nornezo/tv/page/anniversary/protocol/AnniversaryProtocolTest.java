/*
 * Calls AnniversaryProtocol.fetchData directly and checks both a successful and a failed fetch.
 * fetch() builds a host activity and initialises the box store and HttpManager. It then collects
 * the callback's four arguments into an array (ok flag, code, message, parsed protocol) and polls
 * the main looper until that array arrives. Both tests read their answers from the same
 * StubServer, which is started once for the class.
 */
package com.nornezo.tv.page.anniversary.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.nornezo.module.http.HttpManager;
import com.nornezo.tv.manage.BoxStoreManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServer;

/** The failure runs first: the page's model is static, and a first fetch that fails has parsed none. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AnniversaryProtocolTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The anniversary page's data: its background and its blocks, in the order of the CMS answer. */
    @Test
    public void loadsBackgroundAndBlocks() throws Exception {
        Object[] result = fetch(StubServer.url() + "/cms/subject/anniversary70");
        // Index 0 holds the ok flag and index 3 holds the parsed protocol.
        assertTrue((Boolean) result[0]);
        AnniversaryProtocol protocol = (AnniversaryProtocol) result[3];
        assertEquals(StubServer.url() + "/img/poster.png", protocol.getDetail().getBgPicUrl());
        assertEquals(4, protocol.getBlocks().size());
        // Blocks keep the order of the answer, so index 1 is the coverflow block.
        assertEquals("Widget_Coverflow_70th", protocol.getBlocks().get(1).getWidgetCode());
    }

    /** A page the server does not have reaches the caller as a failure (the page offers a retry). */
    @Test
    public void failedFirstFetchReportsFailure() throws Exception {
        Object[] result = fetch(StubServer.url() + "/cms/subject/none");
        // The ok flag is false and index 1, the code, is set; the protocol is not checked.
        assertFalse((Boolean) result[0]);
        assertNotNull(result[1]);
    }

    private static Object[] fetch(String url) throws InterruptedException {
        // fetchData takes a FragmentActivity as its owner, and setup() takes it through create,
        // start and resume.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both are set up with the application context on every call, before fetchData runs.
        BoxStoreManager.initialize(page.getApplicationContext());
        HttpManager.getInstance().init(page.getApplicationContext());
        // The callback may arrive on another thread, so the result passes through an
        // AtomicReference.
        AtomicReference<Object[]> result = new AtomicReference<>();
        AnniversaryProtocol.fetchData(page, url, (isOk, code, errMsg, protocol) ->
                result.set(new Object[]{isOk, code, errMsg, protocol}));
        // Runs up to 100 rounds of 50 ms, about 5 s.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no callback arrived, the test fails here with this message rather than later with a
        // null cast.
        assertNotNull("no answer from the page's fetch", result.get());
        return result.get();
    }
}
