/*
 * Exercises DetailWatchTVPresenter against the catch-up list that StubServer serves, through a
 * recording view that implements DetaiWatchtvView. Before loadPageData the presenter needs
 * DataFetchModule initialised, a view attached and a JSON URL set. The first page comes back
 * through loadPageDataSuccess with request type 0, and later pages come only when getPageList is
 * called. A missing channel must end in loadPageDataError and deliver no page at all.
 */
package com.nornezo.tv.page.detail.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.tv.page.detail.dertailinterface.DetaiWatchtvView;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Catch-up TV (Detail_TVReplay): the programme list of a channel comes from the CMS and is shown in pages of 6.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailWatchTVPresenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Records every callback: pages are keyed by request type, which is the page index, and
     * answers counts both outcomes so await can stop at the first one.
     */
    private static class View implements DetaiWatchtvView {
        final SparseArray<TvBackDetailModel.Data> pages = new SparseArray<>();
        int answers;
        boolean failed;

        @Override
        public void loadPageDataSuccess(int requestType, TvBackDetailModel.Data cotentLists) {
            pages.put(requestType, cotentLists);
            answers++;
        }

        @Override
        public void loadPageDataError(int requestType, String msg) {
            failed = true;
            answers++;
        }

        /**
         * Waits at most 500 rounds of 20 ms (about 10 seconds) for the first answer, idling the
         * main looper each round so replies posted there are delivered.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && answers == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void programmesArriveInPagesOfSix() throws Exception {
        // The presenter fetches through DataFetchModule, so each test initialises it with the
        // Robolectric application first.
        DataFetchModule.getInstance().init(RuntimeEnvironment.getApplication());
        DetailWatchTVPresenter presenter = new DetailWatchTVPresenter();
        View view = new View();
        presenter.attachView(view);
        presenter.setJsonUrl(StubServer.url() + "/cms/tvback/channel-101");
        presenter.loadPageData();
        view.await();

        assertFalse(view.failed);
        // the first page is handed over as soon as the list is split; the others on request
        assertEquals(6, view.pages.get(0).getBody().size());
        // getPageList answers from the list that is already split: the pages are read right after
        // these calls with no waiting. Page 3 is past the end, so nothing is stored under 3.
        presenter.getPageList(1);
        presenter.getPageList(2);
        presenter.getPageList(3);
        assertEquals(6, view.pages.get(1).getBody().size());
        // The page sizes 6, 6 and 2 mean the stub channel holds 14 programmes, so page 1 starts
        // with the seventh and page 2 holds the last two.
        assertEquals("回看节目7", view.pages.get(1).getBody().get(0).programName);
        assertEquals(2, view.pages.get(2).getBody().size());
        assertNull(view.pages.get(3));
        // Each page carries the channel detail along with its slice; id 101 matches the
        // channel-101 path.
        assertNotNull(view.pages.get(2).getDetail());
        assertEquals(101, view.pages.get(2).getDetail().getChannelId());
    }

    @Test
    public void aMissingListIsReported() throws Exception {
        DataFetchModule.getInstance().init(RuntimeEnvironment.getApplication());
        DetailWatchTVPresenter presenter = new DetailWatchTVPresenter();
        View view = new View();
        presenter.attachView(view);
        presenter.setJsonUrl(StubServer.url() + "/cms/tvback/no-such-channel");
        presenter.loadPageData();
        view.await();

        assertTrue(view.failed);
        // On failure, no page may be stored at all.
        assertEquals(0, view.pages.size());
    }
}
