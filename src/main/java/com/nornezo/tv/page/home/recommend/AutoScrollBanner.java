/*
 * A carousel of AssetsDataModel pictures that loads each picture only when needed.
 * onCreateItemView inflates one page per position, loads the picture for position 0 at once, and
 * stores every page's ImageView by position in viewArray. When onTitleSlect is invoked or the view
 * is attached, loadPic loads the current page's picture into its stored ImageView. On detach, if
 * the host Activity is not finishing, each stored image request is cleared.
 */
package com.nornezo.tv.page.home.recommend;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.GlideImageHelper;

/**
 * 自动轮播
 */

public class AutoScrollBanner extends WasuBanner<AssetsDataModel, AutoScrollBanner> {

    /**
     * Keyed by page position and filled by onCreateItemView, then read by loadPic and
     * onDetachedFromWindow; creating the same position again overwrites its earlier entry.
     */
    private SparseArray<ImageView> viewArray = new SparseArray<>();

    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        loadPic();
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public View onCreateItemView(int position) {
        View view = View.inflate(context, R.layout.item_auto_scroll_banner, null);
        ImageView imageView = view.findViewById(R.id.img);
        imageView.setFocusable(false);
        // Only the first page is loaded here; the other pages wait for loadPic once they become
        // the current item.
        if (position == 0) {
            GlideImageHelper.loadUrlImage(list.get(position).getPicUrl(), imageView);
        }
        viewArray.put(position,imageView);

        return view;
    }


    private void loadPic() {
        // The current item may be past the list, e.g. item 3 with 3 entries. Its page may also not
        // have been created yet, which leaves the ImageView null.
        if (list != null && getViewPager().getCurrentItem() < list.size()) {
            ImageView view = viewArray.get(getViewPager().getCurrentItem());
            if (view != null) {
                GlideImageHelper.loadUrlImage(list.get(getViewPager().getCurrentItem()).getPicUrl(),view);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadPic();
    }

    @Override
    protected void onDetachedFromWindow() {
        // This cast requires the view's context to be an Activity.
        if (getContext() !=null && !((Activity)getContext()).isFinishing()){
            int size = viewArray.size();
            for (int i=0;i<size;i++){
                ImageView view = viewArray.valueAt(i);
                if (view != null) {
                    GlideImageLoader.with(view).clear(view);
                }
            }
        }
        super.onDetachedFromWindow();
    }
}
