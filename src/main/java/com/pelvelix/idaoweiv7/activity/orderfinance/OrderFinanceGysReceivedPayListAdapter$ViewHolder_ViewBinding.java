/*
 * Attaches each view field of the payment-record row holder to its child view in an inflated row,
 * and detaches them again. The constructor looks up every id in the source view and casts it to
 * the field's declared type. unbind clears the stored holder first and then nulls each field, so
 * it needs the constructor to have run, and a second call fails with IllegalStateException. One
 * instance serves exactly one holder.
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

public class OrderFinanceGysReceivedPayListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; it is reset to null by unbind, and that null is how a
     * repeated unbind is detected.
     */
    private OrderFinanceGysReceivedPayListAdapter.ViewHolder target;

    @UiThread
    public OrderFinanceGysReceivedPayListAdapter$ViewHolder_ViewBinding(OrderFinanceGysReceivedPayListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, quoting the given field name, if the id is missing from the row or
        // the view has another type. The row layout must therefore contain all fourteen ids bound
        // here.
        target.itemTvAmount = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_amount, "field 'itemTvAmount'", TextView.class);
        target.itemTvStatus = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_status, "field 'itemTvStatus'", TextView.class);
        target.itemTvPaydate = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_paydate, "field 'itemTvPaydate'", TextView.class);
        target.itemTvPayout = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_payout, "field 'itemTvPayout'", TextView.class);
        target.itemTvMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_memo, "field 'itemTvMemo'", TextView.class);
        target.itemLlMemo = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_ll_memo, "field 'itemLlMemo'", LinearLayout.class);
        target.fileGridview = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'fileGridview'", MyGridView.class);
        target.fileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'fileLine'", TextView.class);
        target.fileListview = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListview'", MyListView.class);
        target.itemLlFile = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_ll_file, "field 'itemLlFile'", LinearLayout.class);
        target.itemTvWriteUser = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_write_user, "field 'itemTvWriteUser'", TextView.class);
        target.itemTvConfirmUser = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_tv_confirm_user, "field 'itemTvConfirmUser'", TextView.class);
        target.itemLlConfirm = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_ll_confirm, "field 'itemLlConfirm'", LinearLayout.class);
        target.itemMrlConfirm = Utils.findRequiredViewAsType(source, R.id.order_finance_gys_received_pay_list_item_mrl_confirm, "field 'itemMrlConfirm'", MaterialRippleLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the holder's views can still be nulled
        // after this.target is reset.
        OrderFinanceGysReceivedPayListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the holder stop referencing the row's views once they are no
        // longer shown.
        target.itemTvAmount = null;
        target.itemTvStatus = null;
        target.itemTvPaydate = null;
        target.itemTvPayout = null;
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
