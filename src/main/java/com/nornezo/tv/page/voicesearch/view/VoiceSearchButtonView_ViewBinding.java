/*
 * Fills the three view fields of VoiceSearchButtonView by looking up their ids under a source
 * view, and clears them again on unbind.
 */
package com.nornezo.tv.page.voicesearch.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class VoiceSearchButtonView_ViewBinding implements Unbinder {
    private VoiceSearchButtonView target;

    @UiThread
    public VoiceSearchButtonView_ViewBinding(VoiceSearchButtonView target) {
        // Uses the target itself as the root in which to search for the child views.
        this(target, target);
    }

    @UiThread
    public VoiceSearchButtonView_ViewBinding(VoiceSearchButtonView target, View source) {
        this.target = target;

        // A missing id, or a view of another type, makes findRequiredViewAsType throw, with the
        // quoted field name in the message.
        target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
        target.iconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'iconImg'", ImageView.class);
        target.connectText = Utils.findRequiredViewAsType(source, R.id.connect_text, "field 'connectText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceSearchButtonView target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linear = null;
        target.iconImg = null;
        target.connectText = null;
    }
}
