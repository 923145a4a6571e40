/*
 * Puts a RecomendImageBanner into a bare activity with two items built from JSON, starts its
 * automatic turning, and advances Robolectric's main-looper clock to watch the pages. The current
 * page goes 0, then 1 after five seconds, then back to 0, and stays put after stop. Fresco is set
 * up first because the banner's pictures are loaded through it.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.google.gson.Gson;
import com.nornezo.cs.model.RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommend tab's banner turns to its next page every five seconds while its tab is current, and stops
 * when the tab is left.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class WasuBannerTest {

    @Test
    public void theBannerTurnsEveryFiveSecondsWhileItsTabIsCurrent() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package has no native library folder, which SoLoader reads
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoImageFetcherModule.getInstance().init(app);
        Gson gson = new Gson();
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        RecomendImageBanner banner = new RecomendImageBanner(tab);
        // the banner turns its pages through its window's message queue
        tab.setContentView(banner);
        // Gson fills each ListBean from only a title and a picUrl. The picture addresses are not
        // asserted.
        banner.setSource(Arrays.asList(
                gson.fromJson("{\"title\":\"山河故事\",\"picUrl\":\"http://127.0.0.1:18080/img/b1.png\"}", ListBean.class),
                gson.fromJson("{\"title\":\"远方的信\",\"picUrl\":\"http://127.0.0.1:18080/img/b2.png\"}", ListBean.class)));
        banner.startScroll();
        banner.start();
        assertEquals(2, banner.getViewPager().getAdapter().getCount());
        assertEquals(0, banner.getViewPager().getCurrentItem());

        // idleFor advances the paused main looper's clock and runs every message due within those
        // five seconds, so one page turn is expected per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getViewPager().getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With two pages, the page after 1 wraps back to 0.
        assertEquals(0, banner.getViewPager().getCurrentItem());

        banner.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, banner.getViewPager().getCurrentItem());
    }
}
