/*
 * Checks that tests in this category run with the older app's package and resources. A bare
 * Activity must report the older app's package name and inflate its update dialog layout, whose
 * confirm button takes its text from those resources.
 */
package cn.com.nornezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class OldAppResourcesTest {

    @Test
    public void inflatesALayoutOfTheOlderApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("cn.com.nornezo.main", activity.getPackageName());
        activity.setContentView(R.layout.activity_update_dialog);
        Button yes = activity.findViewById(R.id.update_view_yes);
        assertNotNull(yes);
        assertEquals("立即升级", yes.getText().toString());
    }
}
