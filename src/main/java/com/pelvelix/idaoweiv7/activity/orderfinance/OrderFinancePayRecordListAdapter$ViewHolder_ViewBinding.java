/*
 * Looks up each required child view of one pay-record list row and stores it in the matching field
 * of the given ViewHolder, and unbind drops those references again. The constructor fills the
 * holder; unbind may run only once, because a second call finds the target already cleared and
 * throws.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderFinancePayRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; the constructor sets it and unbind resets it to null, which also
   * marks the binding as released.
   */
  private OrderFinancePayRecordListAdapter.ViewHolder target;

  @UiThread
  public OrderFinancePayRecordListAdapter$ViewHolder_ViewBinding(
      OrderFinancePayRecordListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing under source or the
    // view is not of the given class, so a row layout lacking any of these thirteen ids cannot be
    // bound.
    target.itemTvAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_amount, "field 'itemTvAmount'", TextView.class);
    target.itemTvStatus = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_status, "field 'itemTvStatus'", TextView.class);
    target.itemTvPaydate = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_paydate, "field 'itemTvPaydate'", TextView.class);
    target.itemTvPayee = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_payee, "field 'itemTvPayee'", TextView.class);
    target.itemTvMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_memo, "field 'itemTvMemo'", TextView.class);
    target.itemLlMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_ll_memo, "field 'itemLlMemo'", LinearLayout.class);
    // These three ids carry a file_show prefix instead of the row prefix, but they are looked up
    // under the same source view as the rest.
    target.fileGridview = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'fileGridview'", MyGridView.class);
    target.fileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'fileLine'", TextView.class);
    target.fileListview = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListview'", MyListView.class);
    target.itemLlFile = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_ll_file, "field 'itemLlFile'", LinearLayout.class);
    target.itemTvWriteUser = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_write_user, "field 'itemTvWriteUser'", TextView.class);
    target.itemTvConfirmUser = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_tv_confirm_user, "field 'itemTvConfirmUser'", TextView.class);
    target.itemLlContent = Utils.findRequiredViewAsType(source, R.id.order_finance_pay_record_list_item_ll_content, "field 'itemLlContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinancePayRecordListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the views makes any later unbind call fail at the check
    // above instead of touching the holder twice.
    this.target = null;

    // Nulling every view field releases the row's views from the holder once the binding ends.
    target.itemTvAmount = null;
    target.itemTvStatus = null;
    target.itemTvPaydate = null;
    target.itemTvPayee = null;
    target.itemTvMemo = null;
    target.itemLlMemo = null;
    target.fileGridview = null;
    target.fileLine = null;
    target.fileListview = null;
    target.itemLlFile = null;
    target.itemTvWriteUser = null;
    target.itemTvConfirmUser = null;
    target.itemLlContent = null;
  }
}
