/*
 * Connects each view field of the received-invoice row holder to a view inside one inflated row,
 * and later releases those fields. The constructor looks up eighteen views by id under the given
 * source view and assigns each one to the matching holder field. unbind sets the same eighteen
 * fields back to null. Each binding can be undone only once: unbind clears the target reference,
 * so a second call fails. ButterKnife.bind in the holder's constructor reaches this class, so
 * binding happens once per newly inflated row.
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
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderFinanceReceivedInvoiceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. The constructor sets it and unbind sets it to null, and unbind uses
     * that null to recognise a repeated call.
     */
    private OrderFinanceReceivedInvoiceListAdapter.ViewHolder target;

    /**
     * Must run on the UI thread. Each required lookup searches the subtree of source for the id
     * and casts the view to the given class. The quoted field name appears in the error that
     * ButterKnife raises when the id is absent or the view has another type.
     */
    @UiThread
    public OrderFinanceReceivedInvoiceListAdapter$ViewHolder_ViewBinding(OrderFinanceReceivedInvoiceListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemTvAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_amount, "field 'itemTvAmount'", TextView.class);
        target.itemTvStatus = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_status, "field 'itemTvStatus'", TextView.class);
        target.itemTvType = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_type, "field 'itemTvType'", TextView.class);
        target.itemTvBilling = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_billing, "field 'itemTvBilling'", TextView.class);
        target.itemTvInvoiceCode = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_invoice_code, "field 'itemTvInvoiceCode'", TextView.class);
        target.itemLlInvoiceCode = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_ll_invoice_code, "field 'itemLlInvoiceCode'", LinearLayout.class);
        target.itemTvInvoiceNo = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_invoice_no, "field 'itemTvInvoiceNo'", TextView.class);
        target.itemLlInvoiceNo = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_ll_invoice_no, "field 'itemLlInvoiceNo'", LinearLayout.class);
        target.itemTvMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_memo, "field 'itemTvMemo'", TextView.class);
        target.itemLlMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_ll_memo, "field 'itemLlMemo'", LinearLayout.class);
        // These three attachment views use file_show ids rather than the row-specific prefix, yet
        // they are still required, so the row layout must contain them or binding fails here.
        target.fileGridview = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'fileGridview'", MyGridView.class);
        target.fileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'fileLine'", TextView.class);
        target.fileListview = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListview'", MyListView.class);
        target.itemLlFile = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_ll_file, "field 'itemLlFile'", LinearLayout.class);
        target.itemTvWriteUser = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_write_user, "field 'itemTvWriteUser'", TextView.class);
        target.itemTvConfirmUser = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_tv_confirm_user, "field 'itemTvConfirmUser'", TextView.class);
        target.itemLlConfirm = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_ll_confirm, "field 'itemLlConfirm'", LinearLayout.class);
        target.itemMrlConfirm = Utils.findRequiredViewAsType(source, R.id.order_finance_received_invoice_list_item_mrl_confirm, "field 'itemMrlConfirm'", MaterialRippleLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrderFinanceReceivedInvoiceListAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later unbind stops at the check
        // above.
        this.target = null;

        target.itemTvAmount = null;
        target.itemTvStatus = null;
        target.itemTvType = null;
        target.itemTvBilling = null;
        target.itemTvInvoiceCode = null;
        target.itemLlInvoiceCode = null;
        target.itemTvInvoiceNo = null;
        target.itemLlInvoiceNo = null;
        target.itemTvMemo = null;
        target.itemLlMemo = null;
        target.fileGridview = null;
        target.fileLine = null;
        target.fileListview = null;
        target.itemLlFile = null;
        target.itemTvWriteUser = null;
        target.itemTvConfirmUser = null;
        target.itemLlConfirm = null;
        target.itemMrlConfirm = null;
    }
}
