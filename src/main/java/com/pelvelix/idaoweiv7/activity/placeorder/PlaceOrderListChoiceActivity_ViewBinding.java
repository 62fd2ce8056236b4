/*
 * Binds PlaceOrderListChoiceActivity's eight annotated views by id and releases them in unbind.
 * Construction with only the activity searches its window decor view, so it must come after the
 * layout is set. Each lookup casts the view to the field's type and uses the quoted field text
 * when a view is missing or of another type.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PlaceOrderListChoiceActivity_ViewBinding implements Unbinder {
  private PlaceOrderListChoiceActivity target;

  @UiThread
  public PlaceOrderListChoiceActivity_ViewBinding(PlaceOrderListChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaceOrderListChoiceActivity_ViewBinding(PlaceOrderListChoiceActivity target,
      View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.place_order_list_choice_tv_text, "field 'tvText'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.place_order_list_choice_tv_start_time, "field 'tvStartTime'", TextView.class);
    target.llStartTime = Utils.findRequiredViewAsType(source, R.id.place_order_list_choice_ll_start_time, "field 'llStartTime'", LinearLayout.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.place_order_list_choice_tv_end_time, "field 'tvEndTime'", TextView.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.place_order_list_choice_ll_end_time, "field 'llEndTime'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceOrderListChoiceActivity target = this.target;
    // A second unbind throws because target is nulled on the first call. Afterwards the activity
    // holds no references to the bound views, so any later use of those fields finds null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvText = null;
    target.tvStartTime = null;
    target.llStartTime = null;
    target.tvEndTime = null;
    target.llEndTime = null;
  }
}
