/*
 * Binds NetworkCheckActivity's view fields by id from a source view and routes clicks on the back
 * and retry buttons to onViewClicked. The constructor must run after the activity's layout is set,
 * because every lookup is required. unbind then nulls each field and detaches both click
 * listeners, and may run only once per binding.
 */
package com.nornezo.tv.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.NetworkCheckLinkLine;

public class NetworkCheckActivity_ViewBinding implements Unbinder {
  private NetworkCheckActivity target;

  private View btnBackView;

  private View btnRetryView;

  @UiThread
  public NetworkCheckActivity_ViewBinding(NetworkCheckActivity target) {
    // With no source given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkCheckActivity_ViewBinding(final NetworkCheckActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field if the id is absent or the view has
    // another type.
    target.icTv = Utils.findRequiredViewAsType(source, R.id.ic_tv, "field 'icTv'", ImageView.class);
    target.icRouter = Utils.findRequiredViewAsType(source, R.id.ic_router, "field 'icRouter'", ImageView.class);
    target.icNetwork = Utils.findRequiredViewAsType(source, R.id.ic_network, "field 'icNetwork'", ImageView.class);
    target.icServer = Utils.findRequiredViewAsType(source, R.id.ic_server, "field 'icServer'", ImageView.class);
    target.linkTvRouter = Utils.findRequiredViewAsType(source, R.id.link_tv_router, "field 'linkTvRouter'", NetworkCheckLinkLine.class);
    target.linkRouterNetwork = Utils.findRequiredViewAsType(source, R.id.link_router_network, "field 'linkRouterNetwork'", NetworkCheckLinkLine.class);
    target.linkNetworkServer = Utils.findRequiredViewAsType(source, R.id.link_network_server, "field 'linkNetworkServer'", NetworkCheckLinkLine.class);
    target.icTvRouter_error = Utils.findRequiredViewAsType(source, R.id.ic_tv_router_error, "field 'icTvRouter_error'", ImageView.class);
    target.icRouterNetwork_error = Utils.findRequiredViewAsType(source, R.id.ic_router_network_error, "field 'icRouterNetwork_error'", ImageView.class);
    target.icNetworkServer_error = Utils.findRequiredViewAsType(source, R.id.ic_network_server_error, "field 'icNetworkServer_error'", ImageView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    // Kept so unbind can remove the listener after the field is nulled.
    btnBackView = view;
    // Debounced listener: a second click that comes before the first one's reset runs on the main
    // thread is dropped, so a double press starts one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkCheckActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icTv = null;
    target.icRouter = null;
    target.icNetwork = null;
    target.icServer = null;
    target.linkTvRouter = null;
    target.linkRouterNetwork = null;
    target.linkNetworkServer = null;
    target.icTvRouter_error = null;
    target.icRouterNetwork_error = null;
    target.icNetworkServer_error = null;
    target.result = null;
    target.btnBack = null;
    target.btnRetry = null;

    // Clearing the listeners drops their hold on the activity, which they capture.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
