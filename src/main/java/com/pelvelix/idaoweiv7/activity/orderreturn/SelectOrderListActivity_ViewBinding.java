/*
 * Connects SelectOrderListActivity's fields to views found by id and routes back-button taps to
 * onViewClicked; unbind reverses each step and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class SelectOrderListActivity_ViewBinding implements Unbinder {
  private SelectOrderListActivity target;

  private View tvBackView;

  @UiThread
  public SelectOrderListActivity_ViewBinding(SelectOrderListActivity target) {
    // With no explicit root, views are searched from the activity window's decor view, so the
    // content layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectOrderListActivity_ViewBinding(final SelectOrderListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message; the back view is also kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.account_customer_info_select_contract_listview, "field 'mListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOrderListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
