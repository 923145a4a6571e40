/*
 * Covers the picture search path against the stub server. TvShopHost.searchImage uploads a frame,
 * searchPic is then called with the uploaded file's name, and the callback reports success or a
 * SearchError code, after which the results view lists the goods. A second case points the
 * uploader at a refusing route to get the failure code. A third checks how a key event is handled
 * on an empty result grid.
 */
package com.zalriria.tvsearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalriria.tvsearch.callback.SearchResultCallBack;
import com.zalriria.tvsearch.mode.SearchError;
import com.zalriria.tvsearch.view.SearchResultView;
import com.zalriria.tvsearch.view.TvSearchResultRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchResultOperationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void frameIsUploadedSearchedAndItsGoodsShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        // A small solid red frame is enough, since only the upload and the search request are
        // checked, not what the picture shows.
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // result[0] stays null until a callback runs, then holds ok on success or the error code
        // on failure, so one wait covers both outcomes.
        final String[] result = new String[1];
        TvShopHost.searchImage(host, frame, new SearchResultCallBack() {
            @Override
            public void onSearchSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onSearchFail(SearchError error) {
                result[0] = error.code;
            }
        });
        assertTrue(Wait.until(() -> result[0] != null));
        assertEquals("ok", result[0]);
        StubServer.Request upload = StubServer.requests().stream().filter(r -> r.path.equals("/upload/zalriria")).findFirst().get();
        assertTrue(upload.body.length() > 0);
        // The search request must name the uploaded jpg, whose name contains zalriria, which shows
        // that the upload ran before the search.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/mtop/mtop.taobao.tvtao.searchPicService.searchPic")
                && r.body.contains("zalriria") && r.body.contains(".jpg")));

        SearchResultView view = TvShopHost.searchResultView(host);
        host.setContentView(view);
        assertTrue(Wait.until(() -> Wait.shows(view, "同款羊毛围巾") && Wait.shows(view, "秋冬加厚围巾")));
        // the sign-in row, then the goods, each laid out with a size
        androidx.recyclerview.widget.RecyclerView list = view.findViewById(com.yunos.tvsearch.R.id.tv_rv);
        assertTrue(list.getChildCount() >= 3);
        // Row 0 is the sign-in row and row 2 a goods card. The card must start below the sign-in
        // row's bottom, with one pixel of slack, and must have a height.
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(0).getBottom() - 1 && list.getChildAt(2).getHeight() > 0);
    }

    @Test
    public void refusedUploadEndsTheSearchWithUploadFail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The refused route answers 503 with an empty body, so the uploader fails.
        StubServer.route("/upload/refused", exchange -> StubServer.reply(exchange, 503, "text/plain", new byte[0]));
        String old = com.uploader.export.UploaderCreator.uploadUrl;
        // The uploader's static URL is pointed at the refused route and restored in finally, so
        // later uploads go to the usual place again.
        com.uploader.export.UploaderCreator.uploadUrl = StubServer.url() + "/upload/refused/";
        try {
            final SearchError[] error = new SearchError[1];
            TvShopHost.searchImage(host, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new SearchResultCallBack() {
                @Override
                public void onSearchSuccess() {
                }

                @Override
                public void onSearchFail(SearchError e) {
                    error[0] = e;
                }
            });
            assertTrue(Wait.until(() -> error[0] != null));
            assertEquals("PICTURE_UPLOAD_FAIL", error[0].code);
        } finally {
            com.uploader.export.UploaderCreator.uploadUrl = old;
        }
    }

    @Test
    public void downOnAnEmptyFocusedResultGridIsLeftToTheList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvSearchResultRecyclerView list = new TvSearchResultRecyclerView(host);
        list.setLayoutManager(new GridLayoutManager(host, 5));
        host.setContentView(list);
        assertTrue(list.requestFocus());
        // With nothing to move to, DPAD_DOWN is not consumed: dispatchKeyEvent returns false,
        // leaving the key to the rest of the window.
        assertFalse(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
    }
}
