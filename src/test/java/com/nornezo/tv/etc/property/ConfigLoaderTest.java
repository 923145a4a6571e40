/*
 * Tests how settings reach the static fields of AppConfig. The first test loads the shipped asset
 * through ConfigBootstrap and reads the links and switches it produced. The second feeds raw text
 * to ConfigLoader.loadStream and checks which failures escape it. The third checks WasuProperty's
 * parsing of switches and ints. The last two build their input with stream().
 */
package com.nornezo.tv.etc.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /** The shipped asset points every CMS link at the loopback stand-in. */
    @Test
    public void shippedSettingsBuildTheCmsLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // loadConfig fills the AppConfig statics that the asserts read; without it they would hold
        // whatever earlier loading left there.
        ConfigBootstrap.loadConfig(app);

        // The three home links share this prefix and differ only in the page id that follows
        // "model=". For example, homeUrl is cms + "home&version=1&product=".
        String cms = "http://127.0.0.1:18080/cms/?s=1000&c=1&p=ssEntry&k=tvkey&v=1&model=";
        assertEquals(cms + "home&version=1&product=", AppConfig.homeUrl);
        assertEquals(cms + "kids&version=1&product=", AppConfig.childHomeUrl);
        assertEquals(cms + "elder&version=1&product=", AppConfig.elderHomePage);
        assertEquals("http://127.0.0.1:18080/cms/?s=1000&c=1&p=sntConfig&k=tvkey&v=1", AppConfig.configUrl);
        assertEquals("http://127.0.0.1:18080/cms/getTime", AppConfig.timeUrl);
        assertEquals(1, AppConfig.adPosition);
        assertEquals(2, AppConfig.screenSaverPosition);
        assertTrue(AppConfig.isAdEnable);
        assertFalse(AppConfig.exitDisabled);
    }

    /** A missing required key stops loading; a bad ad space is refused by name. */
    @Test
    public void refusesIncompleteSettings() throws IOException {
        ConfigLoader loader = new ConfigLoader(RuntimeEnvironment.getApplication());
        try {
            // Only TVID is given. The fail message names SITE_ID, and that missing key surfaces as
            // a NullPointerException, not as a named error.
            loader.loadStream(stream("TVID=tv\n"));
            fail("SITE_ID is required");
        } catch (NullPointerException expected) {
        }

        // Every listed key gets the value x, so each required key is present and loading goes on
        // to reach ad.BOOT.
        StringBuilder all = new StringBuilder();
        for (String key : new String[]{"TVID", "SITE_ID", "SUB_SITE_ID", "HTTP_DOMAIN", "CMS_STATISC_URL", "UPDATE_INFO",
                "ad.MEDIA_VMAP", "cms.URL_KEY", "cms.URL_V", "cms.ID_HOME", "cms.ID_CHILD_HOME", "cms.ID_OLDER_HOME"}) {
            all.append(key).append("=x\n");
        }
        try {
            // The value "first" is not a number, so loadStream throws IllegalArgumentException,
            // and its message must name the offending key.
            new ConfigLoader(RuntimeEnvironment.getApplication()).loadStream(stream(all + "ad.BOOT=first\n"));
            fail("ad.BOOT must be a number");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("ad.BOOT"));
        }
    }

    /** Switches: true/false in any case, digits other than a lone 0, nothing else. */
    @Test
    public void readsSwitchesAsTheAssetWritesThem() throws IOException {
        WasuProperty p = new WasuProperty();
        // a=TRUE tests case, b=00 is digits that are not a lone 0, c=0 is the lone zero, d=yes is
        // an unrecognised word and e is empty.
        p.load(stream("a=TRUE\nb=00\nc=0\nd=yes\ne=\n"));
        assertTrue(p.getBoolean("a"));
        assertTrue(p.getBoolean("b"));
        assertFalse(p.getBoolean("c"));
        assertFalse(p.getBoolean("d"));
        assertFalse(p.getBoolean("e"));
        // An absent key reads as -1 from getInt.
        assertEquals(-1, p.getInt("missing"));
    }

    /**
     * Encodes the test text as UTF-8 bytes, so load and loadStream read it the way they would read
     * an asset stream.
     */
    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
