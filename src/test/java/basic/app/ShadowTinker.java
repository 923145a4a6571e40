/*
 * Tinker's runtime under Robolectric. On a device the app (TvApp, a TinkerApplication whose TvAppLike installs Tinker)
 * starts once per process; Robolectric makes a new application for each test in one process, so the install of the
 * next application replaces the instance the last one made instead of failing on it.
 */
package basic.app;

import com.tencent.tinker.lib.tinker.Tinker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows a library class, not one of Android's, so isInAndroidSdk is false.
 */
@Implements(value = Tinker.class, isInAndroidSdk = false)
public class ShadowTinker {

    /**
     * Stands in for Tinker.create, so none of the real method's body runs.
     */
    @Implementation
    public static void create(Tinker tinker) {
        // Overwrites the static field unconditionally, so the latest test application's instance
        // always wins.
        ReflectionHelpers.setStaticField(Tinker.class, "sInstance", tinker);
    }
}
