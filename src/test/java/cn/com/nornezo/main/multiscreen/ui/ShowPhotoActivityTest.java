/*
 * Starts ShowPhotoActivity with a list of drawable resource ids and the starting index DataId,
 * then clicks ib_left and ib_right with performClick. After each click it reads the source
 * resource of iv_center's drawable through its shadow, along with the latest toast. The first test
 * steps through three photos from index 0; the second opens at the last of two.
 */
package cn.com.nornezo.main.multiscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ShowPhotoActivityTest {

    @Test
    public void thePhotosGoForwardToTheLastAndNotBeforeTheFirst() {
        // Framework drawables give three distinct resource ids that getCreatedFromResId can tell
        // apart.
        ArrayList<Integer> photos = new ArrayList<>(Arrays.asList(android.R.drawable.ic_menu_camera,
                android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_compass));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("DataId", 0).putIntegerArrayListExtra("list", photos);
        ShowPhotoActivity activity = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
        ImageView center = activity.findViewById(R.id.iv_center);
        assertEquals(android.R.drawable.ic_menu_camera, shadowOf(center.getDrawable()).getCreatedFromResId());

        // At index 0 the left button only toasts pic_first; the next check proves the photo did
        // not move, since a single right click then lands on index 1.
        activity.findViewById(R.id.ib_left).performClick();
        assertEquals(activity.getString(R.string.pic_first), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ib_right).performClick();
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(center.getDrawable()).getCreatedFromResId());
        // one before the last: the next goes to the last, says so and hides the button
        activity.findViewById(R.id.ib_right).performClick();
        // Trace: 0, right to 1 (gallery), right to 2 (compass), the last of three, which toasts
        // pic_end, makes ib_right INVISIBLE (still taking space) and shows tv_show.
        assertEquals(android.R.drawable.ic_menu_compass, shadowOf(center.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.pic_end), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_right).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_show).getVisibility());
    }

    @Test
    public void openedAtTheLastPhotoTheRightButtonStaysThere() {
        ArrayList<Integer> photos = new ArrayList<>(Arrays.asList(android.R.drawable.ic_menu_camera,
                android.R.drawable.ic_menu_gallery));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("DataId", 1).putIntegerArrayListExtra("list", photos);
        ShowPhotoActivity activity = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();

        // DataId 1 in a two-photo list is already the last; a right click keeps index 1 and toasts
        // pic_end instead of moving past the end.
        activity.findViewById(R.id.ib_right).performClick();
        ImageView center = activity.findViewById(R.id.iv_center);
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(center.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.pic_end), ShadowToast.getTextOfLatestToast());
    }
}
