// Stand-in for castorflex's VerticalViewPager (fr.castorflex.android:verticalviewpager), which no
// registry here serves: a ViewPager whose pages are meant to be stacked vertically. The pages,
// adapter, current item and listeners are ViewPager's own; swipes stay horizontal.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
