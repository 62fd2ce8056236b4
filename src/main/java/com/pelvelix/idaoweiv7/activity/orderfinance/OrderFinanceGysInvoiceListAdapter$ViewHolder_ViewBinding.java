/*
 * Looks up each view of an invoice list row by its id, checks that it has the expected type, and
 * stores it in the matching field of the row's holder. The constructor fills all the fields in one
 * pass, and unbind later sets them all back to null. unbind works once per instance; a second call
 * throws because the target reference is already gone.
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

public class OrderFinanceGysInvoiceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; it stays set until unbind, and null here means the bindings
     * were already cleared.
     */
    private OrderFinanceGysInvoiceListAdapter.ViewHolder target;

    @UiThread
    public OrderFinanceGysInvoiceListAdapter$ViewHolder_ViewBinding(OrderFinanceGysInvoiceListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemTvAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_amount, "field 'itemTvAmount'", TextView.class);
        target.itemTvStatus = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_status, "field 'itemTvStatus'", TextView.class);
        target.itemTvType = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_type, "field 'itemTvType'", TextView.class);
        target.itemTvBilling = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_billing, "field 'itemTvBilling'", TextView.class);
        target.itemTvInvoiceCode = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_invoice_code, "field 'itemTvInvoiceCode'", TextView.class);
        target.itemLlInvoiceCode = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_ll_invoice_code, "field 'itemLlInvoiceCode'", LinearLayout.class);
        target.itemTvInvoiceNo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_invoice_no, "field 'itemTvInvoiceNo'", TextView.class);
        target.itemLlInvoiceNo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_ll_invoice_no, "field 'itemLlInvoiceNo'", LinearLayout.class);
        target.itemTvMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_memo, "field 'itemTvMemo'", TextView.class);
        target.itemLlMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_ll_memo, "field 'itemLlMemo'", LinearLayout.class);
        // These three ids carry no invoice-list prefix, so the row layout must still contain views
        // with exactly these ids or this constructor throws.
        target.fileGridview = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'fileGridview'", MyGridView.class);
        target.fileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'fileLine'", TextView.class);
        target.fileListview = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListview'", MyListView.class);
        target.itemLlFile = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_ll_file, "field 'itemLlFile'", LinearLayout.class);
        target.itemTvWriteUser = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_write_user, "field 'itemTvWriteUser'", TextView.class);
        target.itemTvConfirmUser = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_tv_confirm_user, "field 'itemTvConfirmUser'", TextView.class);
        target.itemLlContent = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_invoice_list_item_ll_content, "field 'itemLlContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first so that the field can be cleared before the holder's fields are
        // reset.
        OrderFinanceGysInvoiceListAdapter.ViewHolder target = this.target;
        // Guards against a second unbind; without it the second call would fail with a less clear
        // null dereference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the row views be freed even while the holder object
        // itself is still reachable.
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
        target.itemLlContent = null;
    }
}
