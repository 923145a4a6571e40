/*
 * Runs SearchProtocol against StubServer for three queries: a keyword that matches, a keyword that
 * matches nothing, and an address the server does not serve. The fetch helper issues one request
 * on a fresh protocol and records the callback's success flag and model in an Answer. It polls the
 * main looper until done is set and fails if done never is. The assertions depend on the protocol
 * dropping categories whose total is zero, and on it reporting both an empty search and a failed
 * request as success false.
 */
package com.nornezo.cs.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.module.datafetch.DataFetchModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * The search page's query (keyword, first page, page size) from the CMS stand-in: the categories that found
 * something; a keyword that finds nothing and a fetch that fails are both reported as no result.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class SearchProtocolTest {

    /**
     * Base search address; each query appends its own word, page and psize parameters.
     */
    private static final String SEARCH = "http://127.0.0.1:18080/cms/old?s=1000&p=sntSearch&k=1&v=5";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aKeywordFindsItsCategoriesAndNothingOrAFailedFetchIsNoResult() throws Exception {
        DataFetchModule.getInstance().init(RuntimeEnvironment.getApplication());

        // A keyword that the served data matches, asked for as the first page with 18 per page.
        Answer found = fetch(SEARCH + "&word=SHGS&page=1&psize=18");
        assertTrue(found.success);
        SearchModel model = (SearchModel) found.model;
        // the category with total 0 is left out
        assertEquals(1, model.getAssetes().size());
        assertEquals("电影", model.getAssetes().get(0).getCatName());
        assertEquals("山河故事", model.getAssetes().get(0).getAssetsItems().get(0).getTitle());

        // A keyword with no matching programs comes back as success false, just like a failed
        // request.
        assertFalse(fetch(SEARCH + "&word=ZZZZ&page=1&psize=18").success);

        // A path the server does not answer makes the fetch fail, and the callback then passes no
        // model either.
        Answer failed = fetch("http://127.0.0.1:18080/cms/old-none?word=SHGS");
        assertFalse(failed.success);
        assertNull(failed.model);
    }

    private static Answer fetch(String url) throws InterruptedException {
        final Answer answer = new Answer();
        // A new SearchProtocol per call keeps any state from carrying over between the three
        // queries.
        new SearchProtocol().fetch(url, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMsg, Model model) {
                answer.success = success;
                answer.model = model;
                answer.done = true;
            }
        });
        for (int i = 0; i < 1200 && !answer.done; i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails here rather than returning an unanswered Answer. Its default success of
        // false would otherwise satisfy the no-result assertions by accident.
        assertTrue(answer.done);
        return answer;
    }

    /**
     * Filled in by the callback; done tells a real answer apart from the false and null defaults.
     */
    private static class Answer {
        boolean done;
        boolean success;
        Model model;
    }
}
