/*
 * Fills a task row holder's status image, time, content and two line views from its row view by
 * id, and fails if any view is missing or has the wrong type. unbind sets all five fields to null
 * and throws if it is called a second time.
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

public class ScheduleTaskListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ScheduleTaskListAdapter.ViewHolder target;

    @UiThread
    public ScheduleTaskListAdapter$ViewHolder_ViewBinding(ScheduleTaskListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType checks both that the view exists and that it can be cast to the
        // class given.
        target.itemStatus = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_status, "field 'itemStatus'", ImageView.class);
        target.itemTime = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_time, "field 'itemTime'", TextView.class);
        target.itemContent = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_content, "field 'itemContent'", TextView.class);
        target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_line1, "field 'itemLine1'", ImageView.class);
        target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.schedule_plan_list_item_line2, "field 'itemLine2'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ScheduleTaskListAdapter.ViewHolder target = this.target;
        // Clearing target first makes any later unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemStatus = null;
        target.itemTime = null;
        target.itemContent = null;
        target.itemLine1 = null;
        target.itemLine2 = null;
    }
}
