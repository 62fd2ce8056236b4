/*
 * Connects the list activity to its layout. The constructor looks up each required view in the
 * source view, stores it in the activity's fields, and routes clicks on the add button, the filter
 * icon and the title to onViewClicked. unbind nulls those fields, detaches the listeners and may
 * run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderReturnOrderListActivity_ViewBinding implements Unbinder {
  private OrderReturnOrderListActivity target;

  private View addView;
  private View choiceView;
  private View titleView;

  @UiThread
  public OrderReturnOrderListActivity_ViewBinding(OrderReturnOrderListActivity target) {
    // The one-argument form binds against the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReturnOrderListActivity_ViewBinding(final OrderReturnOrderListActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_tv_title, "field 'tvTitle'", TextView.class);
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_tv_choice, "field 'tvChoice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_tv_count, "field 'tvCount'", TextView.class);
    View view;
    // The add button is both a field and a click target, so the same view is cast into the field
    // and also kept here so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.order_return_order_list_iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.order_return_order_list_iv_add, "field 'ivAdd'", ImageView.class);
    addView = view;
    // Wrapped in ButterKnife's debouncing listener, so taps in rapid succession are dropped before
    // onViewClicked is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_listview, "field 'mListView'", XListView.class);

    // The filter icon and the title are click targets only; they are kept solely so unbind can
    // detach their listeners.
    view = Utils.findRequiredView(source, R.id.order_return_order_list_iv_choice, "method 'onViewClicked'");
    choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });

    view = Utils.findRequiredView(source, R.id.order_return_order_list_title, "method 'onViewClicked'");
    this.titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnOrderListActivity target = this.target;
    // A null target means unbind has already run, so a second call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChoice = null;
    target.tvCount = null;
    target.ivAdd = null;
    target.mListView = null;

    // Listeners are removed so the views no longer point back at the activity.
    this.addView.setOnClickListener(null);
    this.addView = null;
    this.choiceView.setOnClickListener(null);
    this.choiceView = null;
    this.titleView.setOnClickListener(null);
    this.titleView = null;
  }
}
