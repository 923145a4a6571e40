/*
 * Checks that FeatureFlags and WSetting read and write one shared store, and what flags that were
 * never set return.
 */
package sta.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltarex.WSetting;

import org.junit.Test;

public class FeatureFlagsTest {

    /** The child mode that the start screen sets is what every screen reads, and the settings' defaults are flags too. */
    @Test
    public void sharesOneStateWithTheSettings() {
        FeatureFlags.setFlag("UI.Mode.Child", true);
        assertTrue(FeatureFlags.isEnabled("UI.Mode.Child"));
        assertTrue(WSetting.getBoolean("UI.Mode.Child"));
        // The flag is set back to false because the state is static and outlives this test.
        FeatureFlags.setFlag("UI.Mode.Child", false);
        assertFalse(FeatureFlags.getBoolean("UI.Mode.Child"));

        assertTrue(FeatureFlags.isEnabled("ad.autoplay"));
        // This default is read through WSetting's typed getter, which shows that the settings'
        // defaults sit in the same store.
        assertEquals(2, WSetting.getInt("url.decrypt.type"));
        // a flag nobody set is off, where the typed settings getter would throw
        assertFalse(FeatureFlags.isEnabled("domain.cast.enable"));
        assertNull(FeatureFlags.getString("domain.cast.list"));
    }
}
