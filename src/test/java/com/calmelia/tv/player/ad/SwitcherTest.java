/*
 * Checks stored ad settings on a fresh application. Both Switcher switches read false until
 * written, and writing one leaves the other unchanged; AdUtils keeps the open-ad showing time it
 * was given.
 */
package com.calmelia.tv.player.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitcherTest {
    @Test
    public void switchesAreOffUntilStoredAndEachKeepsItsOwnKey() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(Switcher.isOpenAdSwitcherOn(context));
        assertFalse(Switcher.isP2PSwitcherOn(context));

        Switcher.putOpenAdSwitcher(context, true);
        assertTrue(Switcher.isOpenAdSwitcherOn(context));
        assertFalse(Switcher.isP2PSwitcherOn(context));

        AdUtils.putOpenAdShowingTime(context, 5);
        assertEquals(5, AdUtils.getOpenAdShowingTime(context));
        assertEquals("7", AdUtils.getAdSource("22-3"));
    }
}
