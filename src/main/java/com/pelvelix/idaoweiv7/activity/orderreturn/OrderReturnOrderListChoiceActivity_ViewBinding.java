/*
 * Wires the activity's annotated fields and click handlers to views found under a root view, and
 * undoes that wiring in unbind. The constructor looks up each required view by id and assigns it
 * to its field. For the five clickable ids it also installs a listener that forwards to
 * onViewClicked and keeps the view in a private field. unbind may run only once: it clears the
 * target, nulls every field it set on the activity and removes the listeners through the kept
 * views.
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
import com.pelvelix.idaoweiv7.view.MyExpandableListView;

public class OrderReturnOrderListChoiceActivity_ViewBinding implements Unbinder {
  private OrderReturnOrderListChoiceActivity target;

  /**
   * Held only so unbind can detach their listeners; the all and order-date views have no field on
   * the activity, so these are their only references here.
   */
  private View backView;
  private View personView;
  private View customerView;
  private View allView;
  private View orderDateView;

  @UiThread
  public OrderReturnOrderListChoiceActivity_ViewBinding(OrderReturnOrderListChoiceActivity target) {
    // Uses the window's decor view as the search root, so every id must be present somewhere in
    // the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReturnOrderListChoiceActivity_ViewBinding(final OrderReturnOrderListChoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing,
    // instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, which passes the
    // view to onViewClicked for its id switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPersonLine = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_choice_tv_person_line, "field 'tvPersonLine'", TextView.class);
    target.tvCustomerLine = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_choice_tv_customer_line, "field 'tvCustomerLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order_return_order_list_choice_tv_person, "field 'tvPerson' and method 'onViewClicked'");
    target.tvPerson = Utils.castView(view, R.id.order_return_order_list_choice_tv_person, "field 'tvPerson'", TextView.class);
    personView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_return_order_list_choice_tv_customer, "field 'tvCustomer' and method 'onViewClicked'");
    target.tvCustomer = Utils.castView(view, R.id.order_return_order_list_choice_tv_customer, "field 'tvCustomer'", TextView.class);
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_return_order_list_choice_listview, "field 'mListView'", MyExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.order_return_order_list_choice_tv_all, "method 'onViewClicked'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_return_order_list_choice_tv_orderdate, "method 'onViewClicked'");
    orderDateView = view;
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
    OrderReturnOrderListChoiceActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPersonLine = null;
    target.tvCustomerLine = null;
    target.tvPerson = null;
    target.tvCustomer = null;
    target.mListView = null;

    // Listeners are removed so the views stop holding references back to the activity after
    // unbind.
    backView.setOnClickListener(null);
    backView = null;
    personView.setOnClickListener(null);
    personView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    allView.setOnClickListener(null);
    allView = null;
    orderDateView.setOnClickListener(null);
    orderDateView = null;
  }
}
