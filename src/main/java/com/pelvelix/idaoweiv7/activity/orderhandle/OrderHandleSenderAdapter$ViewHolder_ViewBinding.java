/*
 * Connects each view field of OrderHandleSenderAdapter.ViewHolder to its view inside one inflated
 * list row, and releases those references later. The constructor looks up every id under the given
 * row and assigns the result to the holder. unbind nulls the same twelve fields and can succeed
 * only once for each binding object.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderHandleSenderAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private OrderHandleSenderAdapter.ViewHolder target;

    @UiThread
    public OrderHandleSenderAdapter$ViewHolder_ViewBinding(OrderHandleSenderAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception that names the field when the id is missing
        // from the row or its view is of another type. A layout change that drops or retypes any
        // of these views therefore fails as soon as a row's holder is created.
        target.orderhandleSenderItemSelfname = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_selfname, "field 'orderhandleSenderItemSelfname'", TextView.class);
        target.orderhandleSenderItemSelfdelete = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_selfdelete, "field 'orderhandleSenderItemSelfdelete'", ImageView.class);
        target.orderhandleSenderItemLlSelf = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_ll_self, "field 'orderhandleSenderItemLlSelf'", LinearLayout.class);
        target.orderhandleSenderItemOtherCompanyName = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_company_name, "field 'orderhandleSenderItemOtherCompanyName'", TextView.class);
        target.orderhandleSenderItemOtherCompanyId = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_company_id, "field 'orderhandleSenderItemOtherCompanyId'", TextView.class);
        target.orderhandleSenderItemOtherCompanyContacts = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_company_contacts, "field 'orderhandleSenderItemOtherCompanyContacts'", TextView.class);
        target.orderhandleSenderItemOtherCompanyDelete = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_company_delete, "field 'orderhandleSenderItemOtherCompanyDelete'", ImageView.class);
        target.orderhandleSenderItemLlOtherCompany = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_ll_other_company, "field 'orderhandleSenderItemLlOtherCompany'", LinearLayout.class);
        target.orderhandleSenderItemOtherPersonName = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_person_name, "field 'orderhandleSenderItemOtherPersonName'", TextView.class);
        target.orderhandleSenderItemOtherPersonPhone = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_person_phone, "field 'orderhandleSenderItemOtherPersonPhone'", TextView.class);
        target.orderhandleSenderItemOtherPersonDelete = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_other_person_delete, "field 'orderhandleSenderItemOtherPersonDelete'", ImageView.class);
        target.orderhandleSenderItemLlOtherPerson = Utils.findRequiredViewAsType(source, R.id.orderhandle_sender_item_ll_other_person, "field 'orderhandleSenderItemLlOtherPerson'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderHandleSenderAdapter.ViewHolder target = this.target;
        // A repeated unbind throws IllegalStateException instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared, so this binding stops referring to the holder
        // whatever happens next.
        this.target = null;

        // This list must match the constructor's assignments one for one; adding or removing a
        // view means changing both places.
        target.orderhandleSenderItemSelfname = null;
        target.orderhandleSenderItemSelfdelete = null;
        target.orderhandleSenderItemLlSelf = null;
        target.orderhandleSenderItemOtherCompanyName = null;
        target.orderhandleSenderItemOtherCompanyId = null;
        target.orderhandleSenderItemOtherCompanyContacts = null;
        target.orderhandleSenderItemOtherCompanyDelete = null;
        target.orderhandleSenderItemLlOtherCompany = null;
        target.orderhandleSenderItemOtherPersonName = null;
        target.orderhandleSenderItemOtherPersonPhone = null;
        target.orderhandleSenderItemOtherPersonDelete = null;
        target.orderhandleSenderItemLlOtherPerson = null;
    }
}
