/*
 * Binds eight view fields of the choice activity and attaches a debounced click listener to six
 * views. Each listener passes the tapped view to onViewClicked, which switches on its id. The six
 * clickable views are kept in fields so that unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerFeedBackAnalyseChoiceActivity_ViewBinding implements Unbinder {
  private CustomerFeedBackAnalyseChoiceActivity target;

  private View backView;

  private View rightButtonView;

  private View monthView;

  private View customerView;

  private View personView;

  private View yearView;

  @UiThread
  public CustomerFeedBackAnalyseChoiceActivity_ViewBinding(
      CustomerFeedBackAnalyseChoiceActivity target) {
    // Uses the window's decor view as the root to search for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerFeedBackAnalyseChoiceActivity_ViewBinding(
      final CustomerFeedBackAnalyseChoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // appears in that error message.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The tapped view p0 is passed on so onViewClicked can tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
      }
    });
    // The title is bound as a field only and has no click handler.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
      }
    });
    // The three type labels share the same handler; onViewClicked turns each id into choiceType 0,
    // 1 or 2.
    view = Utils.findRequiredView(source, R.id.customer_feedback_analyse_choice_tv_month, "field 'tvMonth' and method 'onViewClicked'");
    target.tvMonth = Utils.castView(view, R.id.customer_feedback_analyse_choice_tv_month, "field 'tvMonth'", TextView.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_analyse_choice_tv_customer, "field 'tvCustomer' and method 'onViewClicked'");
    target.tvCustomer = Utils.castView(view, R.id.customer_feedback_analyse_choice_tv_customer, "field 'tvCustomer'", TextView.class);
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_analyse_choice_tv_person, "field 'tvPerson' and method 'onViewClicked'");
    target.tvPerson = Utils.castView(view, R.id.customer_feedback_analyse_choice_tv_person, "field 'tvPerson'", TextView.class);
    personView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
      }
    });
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.customer_feedback_analyse_choice_tv_year, "field 'tvYear'", TextView.class);
    // Bound only so the activity can hide the type list for some user types.
    target.llType = Utils.findRequiredViewAsType(source, R.id.customer_feedback_analyse_choice_ll_type, "field 'llType'", LinearLayout.class);
    // The year row has a click handler but no field, so yearView holds the only reference to it.
    view = Utils.findRequiredView(source, R.id.customer_feedback_analyse_choice_ll_year, "method 'onViewClicked'");
    yearView = view;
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
    CustomerFeedBackAnalyseChoiceActivity target = this.target;
    // Bindings can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to its views.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvMonth = null;
    target.tvCustomer = null;
    target.tvPerson = null;
    target.tvYear = null;
    target.llType = null;

    // Each listener refers to the activity, so every clickable view is detached and then
    // forgotten.
    backView.setOnClickListener(null);
    backView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    personView.setOnClickListener(null);
    personView = null;
    yearView.setOnClickListener(null);
    yearView = null;
  }
}
