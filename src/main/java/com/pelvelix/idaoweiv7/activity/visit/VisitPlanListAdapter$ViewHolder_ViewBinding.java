/*
 * Binds the eleven views of a visit-plan list row to the fields of VisitPlanListAdapter.ViewHolder
 * and releases them again: the constructor looks each one up by id in the row view, and unbind
 * nulls the same fields so the holder stops referencing them.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitPlanListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets this to null, which is how a second unbind is detected.
     */
    private VisitPlanListAdapter.ViewHolder target;

    @UiThread
    public VisitPlanListAdapter$ViewHolder_ViewBinding(VisitPlanListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row or the view is not of the given
        // class, and the quoted field name appears in that error message.
        target.itemTvHeaderDate = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_tv_header_date,
            "field 'itemTvHeaderDate'", TextView.class);
        target.itemIvOperate = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_iv_operate,
            "field 'itemIvOperate'", ImageView.class);
        target.itemLlHeaderDate = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_ll_header_date,
            "field 'itemLlHeaderDate'", LinearLayout.class);
        target.itemStatus = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_status,
            "field 'itemStatus'", ImageView.class);
        target.itemCustomername = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_customername,
            "field 'itemCustomername'", TextView.class);
        target.itemAddressname = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_addressname,
            "field 'itemAddressname'", TextView.class);
        target.itemAddress = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_address,
            "field 'itemAddress'", TextView.class);
        target.itemTargetDesc = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_target_desc,
            "field 'itemTargetDesc'", TextView.class);
        target.itemType = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_type,
            "field 'itemType'", TextView.class);
        target.itemLine = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_line,
            "field 'itemLine'", TextView.class);
        target.itemVisit = Utils.findRequiredViewAsType(source, R.id.visitplan_list_item_visit,
            "field 'itemVisit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitPlanListAdapter.ViewHolder target = this.target;
        // Unbinding twice is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the guard above trips on any later call.
        this.target = null;

        // Nulls exactly the fields set in the constructor; a field bound there must also be
        // cleared here.
        target.itemTvHeaderDate = null;
        target.itemIvOperate = null;
        target.itemLlHeaderDate = null;
        target.itemStatus = null;
        target.itemCustomername = null;
        target.itemAddressname = null;
        target.itemAddress = null;
        target.itemTargetDesc = null;
        target.itemType = null;
        target.itemLine = null;
        target.itemVisit = null;
    }
}
