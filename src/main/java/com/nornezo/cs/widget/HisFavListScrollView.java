/*
 * A ScrollView that inflates its own content layout and fills the body with one fixed-height row
 * per adapter item. Each row is tagged with its index, so a single click handler can report the
 * position to the item listener. setAdapter rebuilds all rows at once, and once the view has been
 * detached, rebuilding is skipped. Left and right focus searches inside the body keep focus on the
 * current view. The scroll delta used to bring a focused child on screen keeps an extra margin
 * from the top and bottom edges.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.nornezo.main.R;

import com.nornezo.module.log.WLog;

public class HisFavListScrollView extends ScrollView implements
        View.OnClickListener {
    private final String logTag = "HisFavListScrollView";

    public static abstract class Adapter {
        public abstract int getCount();

        public abstract View getContainerView(int position);

        public abstract View getTimelineView(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private LinearLayout timelineLayout;
    private BlockLinearLayout bodyLayout;
    private Context context;
    /**
     * Row height in pixels, taken from the d_316dp dimension; every row gets exactly this height.
     */
    private int itemHeight;
    private int itemCount;
    private int viewportHeight;
    private Adapter adapter;
    /**
     * Set when the view leaves the window; populate checks it so that no rows are built
     * afterwards, and nothing resets it.
     */
    private boolean detached;
    private OnItemClickListener itemClickListener;

    /**
     * The three constructors perform the same setup; the context must be stored before
     * initScreenHeight and initViews, because both read it.
     */
    public HisFavListScrollView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.d_316dp);
        detached = false;
        this.context = context;
        initScreenHeight();
        initViews();
    }

    public HisFavListScrollView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.d_316dp);
        detached = false;
        this.context = context;
        initScreenHeight();
        initViews();
    }

    public HisFavListScrollView(Context context) {
        super(context);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.d_316dp);
        detached = false;
        this.context = context;
        initScreenHeight();
        initViews();
    }

    private void initViews() {
        setVerticalScrollBarEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout directly to the ScrollView, so the
        // lookups below search the inflated tree.
        View view = inflater.inflate(R.layout.his_fav_content_layout, this);
        bodyLayout = (BlockLinearLayout) view.findViewById(R.id.layoutBody);
        bodyLayout.setOnFocusSearchListener(focusSearchListener);

        timelineLayout = (LinearLayout) view.findViewById(R.id.timeline_layout);
    }

    private BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
		@Override
		public View onFocusSearch(View focus, int direction) {
			// Up and down get null; for left and right, the view that already holds focus is
			// returned, so horizontal moves keep focus where it is.
			if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
				return null;
			}
			WLog.e(logTag, "-----------------" + direction); // 左右方向键的值
			WLog.e(logTag, focus != null ? focus.toString() : "null");
			return focus;
		}
	};

    private void initScreenHeight() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int stateHeight = getStatusHeight(context);
        // If the status bar height lookup fails, it yields -1, which makes this value one pixel
        // taller than the screen.
        viewportHeight = screenHeight - stateHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addItem(int position) {
    	
        // The tag stores the position that onClick reads back, and this view is the shared click
        // listener.
        View containerView = adapter.getContainerView(position);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        containerView.setTag(position);
        containerView.setOnClickListener(this);
        bodyLayout.addView(containerView);
    }

    public int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            // Reads the status_bar_height resource id by reflection on the platform's internal
            // dimen class, then converts that id to a pixel size; any exception along the way is
            // printed and leaves the -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;

    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        populate();
    }

    private void populate() {
        if (detached) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Existing rows are removed before rebuilding, so calling setAdapter again replaces the
        // rows rather than appending to them.
        itemCount = adapter.getCount();
        timelineLayout.removeAllViews();
        bodyLayout.removeAllViews();
        for (int position = 0; position < itemCount; position++) {
            addItem(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only rows created by addItem carry this listener, so the tag here is always an Integer
        // position.
        int position = (Integer) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }
        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        // The margin is the fading edge plus d_200dp. For example, with a 1000 px tall view at
        // scrollY 0 and a 200 px margin, screenTop becomes 200 and screenBottom 800. A row
        // spanning 700 to 1016 passes both checks below and, being shorter than the view, yields
        // 1016 - 800 = 216, which is then capped by the remaining distance to the content's
        // bottom.
        int fadingEdge = getVerticalFadingEdgeLength()
                + getResources().getDimensionPixelSize(
                cn.com.nornezo.main.R.dimen.d_200dp);

        // leave room for top fading edge as long as rect isn't at very top
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }

        // leave room for bottom fading edge as long as rect isn't at very
        // bottom
        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        // A rectangle that starts above screenTop and also ends below screenBottom matches neither
        // branch, so the result stays 0.
        int scrollYDelta = 0;

        if (rect.bottom > screenBottom && rect.top > screenTop) {
            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (rect.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta += (rect.top - screenTop);
            } else {
                // get entire rect at bottom of screen
                scrollYDelta += (rect.bottom - screenBottom);
            }

            // make sure we aren't scrolling beyond the end of our content
            int bottom = getChildAt(0).getBottom();
            int distanceToBottom = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            // need to move up to get it in view: move up just enough so that
            // entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (rect.height() > height) {
                // screen size chunk
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                // entire rect at top
                scrollYDelta -= (screenTop - rect.top);
            }

            // make sure we aren't scrolling any further than the top our content
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }
        return scrollYDelta;
    }
}
