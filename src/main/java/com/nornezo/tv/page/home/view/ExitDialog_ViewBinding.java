/*
 * Binds ExitDialog's list and its two buttons by id and clears them on unbind. The single-argument
 * form searches the dialog window's decor view, so the content view must already be set. Each id
 * must be present with the expected type, and a second unbind throws.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.tv.FocusKeepRecyclerView;

public class ExitDialog_ViewBinding implements Unbinder {
    private ExitDialog target;

    @UiThread
    public ExitDialog_ViewBinding(ExitDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExitDialog_ViewBinding(ExitDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", FocusKeepRecyclerView.class);
        target.exit = Utils.findRequiredViewAsType(source, R.id.exit, "field 'exit'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.exit = null;
        target.back = null;
    }
}
