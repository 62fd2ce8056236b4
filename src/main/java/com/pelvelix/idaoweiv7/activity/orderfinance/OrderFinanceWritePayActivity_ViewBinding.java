/*
 * Binds the payment screen's annotated view fields: each id is looked up in a root view and cast
 * to the field's type, and unbind later sets those fields back to null. The single-argument
 * constructor uses the activity window's decor view as that root. findRequiredViewAsType throws if
 * an id is missing or has another type, so the layout must contain all twelve views.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderFinanceWritePayActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which clears it; a null value marks the binding as already released.
   */
  private OrderFinanceWritePayActivity target;

  @UiThread
  public OrderFinanceWritePayActivity_ViewBinding(
      OrderFinanceWritePayActivity target) {
    // Delegates to the two-argument constructor with the whole window as the root view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinanceWritePayActivity_ViewBinding(OrderFinanceWritePayActivity target,
      View source) {
    this.target = target;

    // The quoted field description is used only in the error message when a view is missing or has
    // the wrong type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_tv_date, "field 'tvDate'", TextView.class);
    target.llDate = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_ll_date, "field 'llDate'", LinearLayout.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_et_amount, "field 'etAmount'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_et_remark, "field 'etRemark'", EditText.class);
    target.tvPic = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_tv_pic, "field 'tvPic'", TextView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_ll_pic, "field 'llPic'", LinearLayout.class);
    target.tvPayee = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_tv_payee, "field 'tvPayee'", TextView.class);
    target.llPayee = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_ll_payee, "field 'llPayee'", LinearLayout.class);
    target.llPayeeView = Utils.findRequiredViewAsType(source, R.id.order_finance_write_pay_ll_payee_view, "field 'llPayeeView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinanceWritePayActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding views after unbinding; any later use of
    // them would throw a NullPointerException.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvDate = null;
    target.llDate = null;
    target.etAmount = null;
    target.etRemark = null;
    target.tvPic = null;
    target.llPic = null;
    target.tvPayee = null;
    target.llPayee = null;
    target.llPayeeView = null;
  }
}
