/*
 * Checks that BuildType's static constants, derived under Robolectric from the manifest channel
 * and the test settings, hold the expected ids and hosts.
 */
package basic.BuilderTypeManager;

import static org.junit.Assert.assertEquals;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Put in OldAppTest's category, so suites can run or skip it with the other older-app tests.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class BuildTypeTest {

    @Test
    public void theManifestChannelPicksTheBuildTypeAndTheSettingsNameTheHosts() {
        // the manifest's channelid "cid_WasuTvCs" loses its "cid_"
        assertEquals("WasuTvCs", BuildType.TVID);
        assertEquals("AndroidTVCS_WASU_Market", BuildType.UPDATE_INFO);
        // The expected hosts are the local loopback port named by the test settings.
        assertEquals("http://127.0.0.1:18080/cms/old", BuildType.HTTP_DOMAIN);
        assertEquals("http://127.0.0.1:18080/cms/old?s=1000&p=sntHome&k=1&v=8", BuildType.HOME_URL);
        // The user center stays shown for this channel.
        assertEquals(false, BuildType.HIDE_USERCENTER);
    }
}
