/*
 * Fills a visit-plan row holder's status image, customer name, address name, visit target text and
 * two line views from its row view by id. Each lookup fails if the view is missing or has the
 * wrong type. unbind sets all six fields to null and throws if it is called a second time.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ScheduleVisitPlanListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ScheduleVisitPlanListAdapter.ViewHolder target;

    @UiThread
    public ScheduleVisitPlanListAdapter$ViewHolder_ViewBinding(ScheduleVisitPlanListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup passes a message naming the field, which is used when the view cannot be
        // found or cast.
        target.itemStatus = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_list_item_status, "field 'itemStatus'", ImageView.class);
        target.itemCustomername = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_list_item_customername, "field 'itemCustomername'", TextView.class);
        target.itemAddressname = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_list_item_addressname, "field 'itemAddressname'", TextView.class);
        target.itemTargetDesc = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_list_item_target_desc, "field 'itemTargetDesc'", TextView.class);
        target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_list_item_line1, "field 'itemLine1'", ImageView.class);
        target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.schedule_visitplan_list_item_line2, "field 'itemLine2'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ScheduleVisitPlanListAdapter.ViewHolder target = this.target;
        // Clearing target first makes any later unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemStatus = null;
        target.itemCustomername = null;
        target.itemAddressname = null;
        target.itemTargetDesc = null;
        target.itemLine1 = null;
        target.itemLine2 = null;
    }
}
