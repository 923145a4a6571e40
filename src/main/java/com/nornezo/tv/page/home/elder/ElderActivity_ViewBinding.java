/*
 * Binds the activity's package-visible view fields: the constructor looks up each required id
 * under the source view and assigns it, failing if a view is missing or of the wrong type. unbind
 * nulls those fields and may run only once.
 */
package com.nornezo.tv.page.home.elder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.HomeContentRecyclerView;
import com.nornezo.tv.page.home.view.MainTopLayout;
import com.nornezo.tv.page.home.view.TopBar;

/**
 * @desc ElderActivity的ViewBinding类
 */
public class ElderActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, marking the bindings released.
     */
    private ElderActivity target;

    @UiThread
    public ElderActivity_ViewBinding(ElderActivity target) {
        // The default root is the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ElderActivity_ViewBinding(ElderActivity target, View source) {
        this.target = target;

        target.backgroud = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroud'", ImageView.class);
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'mTopLayout'", MainTopLayout.class);
        target.mContentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field 'mContentLayout'");
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TopBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", HomeContentRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ElderActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

       target.backgroud = null;
       target.mTopLayout = null;
       target.mContentLayout = null;
       target.mTopBar = null;
       target.mRecyclerView = null;
    }
}
