/*
 * Checks that FrescoImageFetcherModule, once initialised with the application, gives a
 * SimpleDraweeView a controller and the corner radius asked for. The native library directory has
 * to be set before init, and init has to run before attachImage.
 */
package com.nornezo.frescoimagefetchermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class FrescoImageFetcherModuleTest {

    @Test
    public void attachesAnImageToADraweeView() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package has no native library folder, which SoLoader reads
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoImageFetcherModule.getInstance().init(app);
        SimpleDraweeView view = new SimpleDraweeView(app);
        FrescoImageFetcherModule.getInstance().attachImage("http://127.0.0.1:18080/img/a.png", view, 4, 100, 50);
        assertNotNull(view.getController());
        // Rounding radii come as eight values, an x and a y for each corner; the first is the
        // top-left x radius, which should equal the 4 passed to attachImage.
        assertEquals(4f, view.getHierarchy().getRoundingParams().getCornersRadii()[0], 0f);
    }
}
