/*
 * Binds the exit-recommend row's ItemView by id into its view holder and clears that field on
 * unbind. A second unbind throws because the target reference is cleared first.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.widget.ItemView;

public class ExitDialog$AssetsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ExitDialog.AssetsAdapter.ViewHolder target;

    @UiThread
    public ExitDialog$AssetsAdapter$ViewHolder_ViewBinding(ExitDialog.AssetsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'mItemView'", ItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitDialog.AssetsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemView = null;
    }
}
