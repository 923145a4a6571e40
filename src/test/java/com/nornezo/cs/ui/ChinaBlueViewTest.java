/*
 * Builds a ChinaBlueView on a 960x540dp landscape screen, hands it a tab whose assets are one
 * banner entry and two rows with content URLs on StubServer, then a banner list, and waits until
 * the page's visible texts include an item of the first row. The presenter does nothing, so the
 * row items can only come from the page fetching each row's csJsonUrl itself. The two tests differ
 * only in the banner list: one asset with a picture, or an empty list.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.business.chinabluetv.ChinaBlueTVContract;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/** The CNLTV tab's page: each row shows its items once its own data has come, whatever the other rows do. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ChinaBlueViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // StubServer.url() is read while building the JSON in both tests, so the server has to be
        // running before the first test starts.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aRowShowsItsItemsWhileAnotherRowFailsToLoad() throws Exception {
        CatData banner = new CatData();
        // The one banner asset has a picture URL on the server, so the banner path also has an
        // image to load while the rows load.
        banner.from(new JSONObject("{\"data\":{\"assets\":[{\"title\":\"频道推荐\",\"picUrl\":\"" + StubServer.url() + "/img/poster.png\"}]}}"));
        ChinaBlueView page = pageWithBanner(banner.getAssets());
        // the second row's address has no data at the stand-in; the first row's items show all the same
        OldScreens.waitFor(() -> OldScreens.texts(page).contains("田野之歌"));
        // Passing the text list as the message prints every text shown when the check fails; the
        // header and both items of the first row must all be present.
        assertTrue(OldScreens.texts(page).toString(), OldScreens.texts(page).containsAll(java.util.List.of("经典栏目", "田野之歌", "城市记忆")));
    }

    /** A tab whose banner list comes back empty shows its rows, without a banner. */
    @Test
    public void theRowsShowWhenTheBannerListIsEmpty() throws Exception {
        // An empty list, not null, is what this case passes to onGetBannerAd.
        ChinaBlueView page = pageWithBanner(new java.util.ArrayList<CatData.AssetElement>());
        OldScreens.waitFor(() -> OldScreens.texts(page).contains("田野之歌"));
        assertTrue(OldScreens.texts(page).toString(), OldScreens.texts(page).containsAll(java.util.List.of("经典栏目", "田野之歌", "城市记忆")));
    }

    private static ChinaBlueView pageWithBanner(java.util.List<CatData.AssetElement> bannerAd) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves no native library folder for the package, so nativeLibraryDir is
        // pointed at the cache directory before Fresco's init reads it.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoImageFetcherModule.getInstance().init(app);
        HttpRequestModule.getInstance().init(app);
        DataFetchModule.getInstance().init(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final ChinaBlueView page = new ChinaBlueView(home);
        home.setContentView(page);
        // None of these methods fetch anything, so all the data the test controls enters through
        // onGetCatDate and onGetBannerAd below.
        page.setPresenter(new ChinaBlueTVContract.ChinaBluePresenter() {
            public void start() {
            }

            public void requestData(String url) {
            }

            public void requestBanner() {
            }
        });
        // The prefix ends in p=, so each row URL appends its page name and a row number, giving
        // row=1 and row=9.
        String cms = StubServer.url() + "/cms/old?s=1000&p=";
        CatData tab = new CatData();
        // The first asset, titled banner, has no csJsonUrl; only the two assets after it carry row
        // addresses.
        tab.from(new JSONObject("{\"data\":{\"assets\":[{\"title\":\"banner\"},"
                + "{\"title\":\"经典栏目\",\"csJsonUrl\":\"" + cms + "sntCnltvRow&row=1\"},"
                + "{\"title\":\"无此栏目\",\"csJsonUrl\":\"" + cms + "sntCnltvRow&row=9\"}]}}"));
        page.onGetCatDate(tab);
        page.onGetBannerAd(bannerAd);
        return page;
    }
}
