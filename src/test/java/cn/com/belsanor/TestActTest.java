/*
 * Checks that TestAct's button reaches the kernel service only through its static connection. On
 * creation the activity does not bind, so a click leaves the button's label unchanged. The test
 * then connects the static connection by hand with the binder of a service Robolectric builds,
 * clicks again and waits for the answer to replace the label. The connection is disconnected in
 * the finally block because it is static and would otherwise stay connected for later tests in the
 * same JVM.
 */
package cn.com.belsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.android.sdk.KernelService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class TestActTest {

    /** Its fixed app id binds no kernel service, so its button asks nothing; bound, the button shows the answer. */
    @Test
    public void theButtonAsksTheKernelServiceOnlyOnceItIsBound() throws Exception {
        TestAct activity = Robolectric.buildActivity(TestAct.class).setup().get();
        // Robolectric records every bound connection, and the static connection must not be among
        // them.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
                .contains(TestAct.kernelConnection));
        activity.button.performClick();
        assertEquals(activity.getString(R.string.portal_test_button), activity.button.getText().toString());

        // the binding that the screen's connection takes: the kernel service's binder
        KernelService service = Robolectric.buildService(KernelService.class).create().get();
        // Calling onServiceConnected directly hands the connection the binder that onBind returns,
        // as a real bind would.
        TestAct.kernelConnection.onServiceConnected(new ComponentName(activity, KernelService.class),
                service.onBind(new Intent()));
        try {
            activity.button.performClick();
            // Polls for at most 100 rounds of 50 ms, about 5 s, while the label still starts with
            // "测". Sleeping before each idle lets an answer produced on another thread be posted
            // before the main looper runs.
            for (int i = 0; i < 100 && activity.button.getText().toString().startsWith("测"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // its question has no command: the service answers so
            assertEquals(999, new JSONObject(activity.button.getText().toString()).getInt("code"));
        } finally {
            TestAct.kernelConnection.onServiceDisconnected(null);
        }
    }
}
