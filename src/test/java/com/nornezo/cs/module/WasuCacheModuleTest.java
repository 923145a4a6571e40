/*
 * Stores an answer in the WasuCacheModule singleton, keyed by URL with a lifetime in seconds. It
 * then moves the looper clock forward to show where the entry expires.
 */
package com.nornezo.cs.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
// instrumented, so that the module's System.currentTimeMillis() follows the test's clock
@Config(instrumentedPackages = "com.nornezo.cs.module")
public class WasuCacheModuleTest {

    @Test
    public void aCachedAnswerLivesForItsSecondsAndAPutReplacesIt() {
        WasuCacheModule cache = WasuCacheModule.getInstance();
        cache.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:18080/cms/old?s=1000&p=sntHome&k=1&v=8";

        // The lifetime is 2 × 60 × 60 = 7200 s, i.e. 120 minutes. The second put under the same
        // key replaces the first value.
        cache.put(url, "{\"a\":1}", 2 * 60 * 60);
        cache.put(url, "{\"a\":2}", 2 * 60 * 60);
        assertEquals("{\"a\":2}", cache.getAsString(url));

        // 119 minutes is still inside the 120-minute lifetime. Two more minutes make 121, past it,
        // so getAsString returns null.
        ShadowLooper.idleMainLooper(119, TimeUnit.MINUTES);
        assertEquals("{\"a\":2}", cache.getAsString(url));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNull(cache.getAsString(url));
    }
}
