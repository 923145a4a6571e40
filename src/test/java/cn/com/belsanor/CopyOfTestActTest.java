/*
 * Builds CopyOfTestAct visible and clicks its button. It then expects the image view, empty before
 * the click, to show a bitmap the size of the button, and getBitmapFromBytes to answer null for
 * null input.
 */
package cn.com.belsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class CopyOfTestActTest {

    /** The button, drawn to PNG bytes and decoded again by the screen, shows in its image. */
    @Test
    public void theButtonShowsItsPictureDecodedFromBytes() {
        // visible() attaches the window, so the button is laid out and has its real size before
        // the click.
        CopyOfTestAct activity = Robolectric.buildActivity(CopyOfTestAct.class).setup().visible().get();
        assertNull(activity.imageView.getDrawable());
        activity.button.performClick();

        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertNotNull(shown);
        // The expected width and height are clamped to 1, so a button laid out at zero size still
        // matches a one-pixel bitmap.
        assertEquals(Math.max(activity.button.getWidth(), 1), shown.getWidth());
        assertEquals(Math.max(activity.button.getHeight(), 1), shown.getHeight());
        assertNull(activity.getBitmapFromBytes(null));
    }
}
