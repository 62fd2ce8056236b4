/*
 * Connects PlaceOrderListActivity's views to its annotated fields and clears them again. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches the given view. findRequiredViewAsType looks up each id, casts the result, and uses the
 * quoted field text when reporting a missing or mismatched view.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class PlaceOrderListActivity_ViewBinding implements Unbinder {
  private PlaceOrderListActivity target;

  @UiThread
  public PlaceOrderListActivity_ViewBinding(PlaceOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaceOrderListActivity_ViewBinding(PlaceOrderListActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    target.tvTopText = Utils.findRequiredViewAsType(source, R.id.order_list_tv_top_text, "field 'tvTopText'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_list_listview, "field 'mListView'", XListView.class);
    target.rel_title = Utils.findRequiredViewAsType(source, R.id.order_list_title, "field 'rel_title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceOrderListActivity target = this.target;
    // unbind works only once: target is cleared first, so a second call throws
    // IllegalStateException. Nulling the fields drops the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.tvTopText = null;
    target.mListView = null;
    target.rel_title = null;
  }
}
