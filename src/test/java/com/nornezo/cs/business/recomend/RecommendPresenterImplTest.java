/*
 * Checks that RecommendPresenterImpl loads the recommend tab's page, its rows and their programs,
 * and reports failures to its view. TabView counts every callback in answers and keeps the last
 * value each one delivered. waitFor sleeps and idles the main looper until the expected number of
 * answers has come in. Row requests are made with an index, and the view must get the same index
 * back with a row's data or its error.
 */
package com.nornezo.cs.business.recomend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The home's recommend tab (Home_Rec) gets its banner, its rows and each row's programs from the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class RecommendPresenterImplTest {

    /**
     * A tab address for which the server has data: a banner and two rows.
     */
    private static final String TAB_URL = "http://127.0.0.1:18080/cms/old?s=1000&p=sntRec&k=1&v=8";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theRecommendTabShowsTheBannerAndRowsAndARowThatFailsIsReported() throws Exception {
        TabView view = new TabView();
        RecommendPresenterImpl presenter = new RecommendPresenterImpl(view);

        presenter.requestData(TAB_URL);
        // One answer: the page itself.
        waitFor(view, 1);
        RecommendDataModel page = view.page;
        assertEquals("山河故事", page.getData().getBanner().getLeft().getList().get(0).getTitle());
        List<RecommendDataModel.DataBean.RecommendRowBean> rows = page.getData().getBody().getList();
        assertEquals(2, rows.size());

        // Row 0 asks for the address the page gave for its first row. Row 1 asks for row 9, which
        // the server has no data for.
        presenter.requestRowData(rows.get(0).getJsonUrl(), 0);
        presenter.requestRowData("http://127.0.0.1:18080/cms/old?s=1000&p=sntRecRow&row=9", 1);
        // Three answers in all, counting the page, one row's data and one row's error. The two row
        // answers may arrive in either order.
        waitFor(view, 3);
        assertNotNull(view.row);
        assertEquals(0, view.rowIndex);
        assertEquals(3, view.row.getData().getList().size());
        assertEquals("远方的信", view.row.getData().getList().get(0).getTitle());
        // a row that has no data at the CMS: the view hears which row failed
        assertEquals(1, view.errorRow);
    }

    @Test
    public void aTabWhoseDataFailsIsToldToEndItsLoading() throws Exception {
        TabView view = new TabView();
        // a tab address the CMS has no data for
        new RecommendPresenterImpl(view).requestData("http://127.0.0.1:18080/cms/old?s=1000&p=sntRecNone&k=1&v=8");
        // The failed tab's only answer is hideLoadingView, which TabView counts as one.
        waitFor(view, 1);
        assertTrue(view.loadingHidden);
    }

    /**
     * Polls for up to 1200 × 25 ms = 30 s, idling the main looper each time so that posted
     * callbacks run. It then requires exactly the expected count, so an extra callback fails the
     * test as surely as a missing one.
     */
    private static void waitFor(TabView view, int answers) throws InterruptedException {
        for (int i = 0; i < 1200 && view.answers < answers; i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answers, view.answers);
    }

    /**
     * Keeps only the latest value of each callback, so a test that expects several rows sees just
     * the last one delivered.
     */
    private static class TabView implements RecommendContract.RecommendView {
        int answers;
        RecommendDataModel page;
        RecommendRowDataModel row;
        /**
         * Both indexes start at -1, so a callback that never came can be told apart from one for
         * row 0.
         */
        int rowIndex = -1;
        int errorRow = -1;
        boolean loadingHidden;

        @Override
        public void onGetRowRecommendData(RecommendRowDataModel recommendRowDataModel, int rowIndex) {
            this.row = recommendRowDataModel;
            this.rowIndex = rowIndex;
            answers++;
        }

        @Override
        public void onGetRecommendData(RecommendDataModel recommendDataModel) {
            page = recommendDataModel;
            answers++;
        }

        @Override
        public void onRowError(int rowIndex) {
            errorRow = rowIndex;
            answers++;
        }

        @Override
        public void onGetBanner() {
        }

        @Override
        public void setPresenter(RecommendContract.RecommendPresenter presenter) {
        }

        @Override
        public void showLoadingView() {
        }

        @Override
        public void hideLoadingView() {
            loadingHidden = true;
            answers++;
        }

        @Override
        public void onGetBigData(List<AssetsDataModel> bodyList) {
        }

        @Override
        public void firstRequestFocus(int direction) {
        }

        @Override
        public void scrollToTop() {
        }
    }
}
