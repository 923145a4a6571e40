/*
 * Checks that VersionIntroductionActivity, once built and set up by Robolectric, fills its
 * update_title view with the expected heading.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class VersionIntroductionActivityTest {

    @Test
    public void titleNamesTheInstalledVersion() {
        // setup() runs create, start and resume, so the title is read after the activity has
        // filled its views.
        Activity activity = Robolectric.buildActivity(VersionIntroductionActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.update_title);
        assertEquals("华数TV1.0版本主要更新", title.getText().toString());
    }
}
