/*
 * Connects ChatMapActivity's view fields and click method to the inflated layout. The constructor
 * looks up each required view by id, assigns the activity's fields, and gives four views
 * debouncing listeners that all call onViewClicked. unbind clears the fields and listeners and can
 * run only once.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.pelvelix.idaoweiv7.R;

public class ChatMapActivity_ViewBinding implements Unbinder {
  private ChatMapActivity target;

  private View viewBack;

  private View viewRightButton;

  private View viewZoomOut;

  private View viewZoomIn;

  @UiThread
  public ChatMapActivity_ViewBinding(ChatMapActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMapActivity_ViewBinding(final ChatMapActivity target, View source) {
    this.target = target;

    View view;
    // A missing required view makes the lookup throw, and the description string names the field
    // or method in the error.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    viewRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.chat_map_bmapsView, "field 'mMapView'", MapView.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.chat_map_tv_name, "field 'tvLocationName'", TextView.class);
    target.tvLocationAddress = Utils.findRequiredViewAsType(source, R.id.chat_map_tv_address, "field 'tvLocationAddress'", TextView.class);
    // The zoom views have no field in the activity; they are kept here only so unbind can remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.chat_map_iv_zoomout, "method 'onViewClicked'");
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_map_iv_zoomin, "method 'onViewClicked'");
    viewZoomIn = view;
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
    ChatMapActivity target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.mMapView = null;
    target.tvLocationName = null;
    target.tvLocationAddress = null;

    // Removing the listeners stops clicks from reaching the activity after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRightButton.setOnClickListener(null);
    viewRightButton = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
  }
}
