/*
 * Checks how PackageInstallReceiver reacts to ACTION_PACKAGE_REPLACED. It starts WelcomeActivity
 * only when the device model is CM201-2 and the replaced package is this app. The model is set
 * through ShadowBuild partway through, so the order of calls matters: the default model is tried
 * first, then CM201-2.
 */
package com.nornezo.tv.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.nornezo.tv.page.start.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallReceiverTest {

    /**
     * Builds the broadcast for an updated package, with the package name carried in a package:
     * URI.
     */
    private static Intent replaced(String packageName) {
        return new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + packageName));
    }

    /** On the listed boxes a replaced app starts itself again from its launcher; elsewhere nothing starts. */
    @Test
    public void replacedAppRelaunchesOnTheListedModelsOnly() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInstallReceiver receiver = new PackageInstallReceiver();

        // On Robolectric's default model, even this app's own package starts nothing.
        receiver.onReceive(app, replaced(app.getPackageName()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // From here on the model is CM201-2, which the receiver acts on.
        ShadowBuild.setModel("CM201-2");
        // On that model another package still starts nothing; only this app's own name leads to
        // the relaunch.
        receiver.onReceive(app, replaced("com.other.app"));
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.onReceive(app, replaced(app.getPackageName()));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
    }
}
