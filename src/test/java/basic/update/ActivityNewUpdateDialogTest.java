/*
 * Runs the whole older-app start through OldStart and checks that the home screen's update check
 * opens ActivityNewUpdateDialog on top of it. The installed version is lowered before the start,
 * so the update server's newest version counts as newer. The prompt must then be the last screen
 * reached, right after ActivityMain. It must show the release notes exactly, with the decline
 * button visible.
 */
package basic.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;
import cn.com.nornezo.main.R;

import com.nornezo.cs.ui.ActivityMain;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * The home's update check on a device with an older version (0.9) than the update stand-in's newest older-app
 * version (stubs/data/update/AndroidTVCS_WASU_Market.json): the update prompt opens with the new version's notes.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class ActivityNewUpdateDialogTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // These are the same servers and update settings OldStart uses, so ActivityMain's update
        // check reaches the update stub.
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    public void aNewerVersionAtTheUpdateServerOpensThePromptWithItsNotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package info is mutable, so the version name the app reads for itself
        // becomes "0.9" before any screen starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";

        List<Activity> screens = OldStart.run();

        // OldStart.run stops once a screen starts nothing further, so the prompt is last and the
        // home it opened from is next to last.
        assertEquals(ActivityMain.class, screens.get(screens.size() - 2).getClass());
        Activity prompt = screens.get(screens.size() - 1);
        assertEquals(ActivityNewUpdateDialog.class, prompt.getClass());
        // The text is compared verbatim, including the newline between the two numbered notes.
        assertEquals("1. 首页推荐新增热播剧集。\n2. 修复已知问题。",
                ((TextView) prompt.findViewById(R.id.activity_update_msg)).getText().toString());
        // not forced: the prompt offers "not now" too
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.update_view_no).getVisibility());
    }
}
