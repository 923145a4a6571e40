/*
 * Gives the display's size in pixels, from the context's resources, as a Rect at the origin.
 */
package sta.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen size, for dialogs that fill the screen.
 */
public class ScreenUtil {

    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height follow the resources' current orientation, so the Rect swaps its sides
        // when the screen rotates.
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
