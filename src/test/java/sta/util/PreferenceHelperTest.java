/*
 * Runs under Robolectric, so a real Activity and the application Context exist without a device;
 * values are written through one and read back through the other.
 */
package sta.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    /** The mode one screen saves under the default file is what another screen reads; a named file is apart. */
    @Test
    public void keepsOneUserModeAcrossScreens() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        // An unset int reads as 0 here, which is also what a separate file must still give after
        // the write below.
        assertEquals(0, PreferenceHelper.getInt(app, null, "user_mode"));

        PreferenceHelper.put(screen, null, "user_mode", 2);
        assertEquals(2, PreferenceHelper.getInt(app, null, "user_mode"));
        assertEquals(0, PreferenceHelper.getInt(app, "usercenter", "user_mode"));

        PreferenceHelper.put(app, "usercenter", "loginType", "qr");
        assertEquals("qr", PreferenceHelper.getString(screen, "usercenter", "loginType"));
        // A string key set only in "usercenter" must read as empty from the default file.
        assertEquals("", PreferenceHelper.getString(screen, null, "loginType"));
    }
}
