/*
 * Finds the coverflow's gallery view by id in a source view and stores it in the bound field;
 * unbind clears it. The one-argument constructor searches the coverflow itself.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.coverflow.RecyclerCoverFlow;

public class AnniversaryCoverflow_ViewBinding implements Unbinder {
    private AnniversaryCoverflow target;

    @UiThread
    public AnniversaryCoverflow_ViewBinding(AnniversaryCoverflow target) {
        this(target, target);
    }

    @UiThread
    public AnniversaryCoverflow_ViewBinding(AnniversaryCoverflow target, View source) {
        this.target = target;

        // Throws, naming the field, if the id is absent or is not a RecyclerCoverFlow.
        target.mCoverFlow = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'mCoverFlow'", RecyclerCoverFlow.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnniversaryCoverflow target = this.target;
        // After the first unbind a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverFlow = null;
    }
}
