/*
 * Binds the three view fields of a series item holder from its inflated item view by resource id,
 * and clears them again on unbind. The constructor keeps the holder so that unbind can null the
 * same fields later. A second unbind call throws, because the first one already cleared the stored
 * target.
 */
package com.nornezo.tv.page.detail.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class DetailSeriseVPItemAdapter$SeriseViewHolder_ViewBinding implements Unbinder {
  private DetailSeriseVPItemAdapter.SeriseViewHolder target;

  @UiThread
  public DetailSeriseVPItemAdapter$SeriseViewHolder_ViewBinding(
      DetailSeriseVPItemAdapter.SeriseViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name only feeds that error message.
    target.layout = Utils.findRequiredViewAsType(source, R.id.detail_serise_single_layout, "field 'layout'", RelativeLayout.class);
    target.highlightView = Utils.findRequiredViewAsType(source, R.id.highlight, "field 'highlightView'", TextView.class);
    target.positionView = Utils.findRequiredViewAsType(source, R.id.position, "field 'positionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailSeriseVPItemAdapter.SeriseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.highlightView = null;
    target.positionView = null;
  }
}
