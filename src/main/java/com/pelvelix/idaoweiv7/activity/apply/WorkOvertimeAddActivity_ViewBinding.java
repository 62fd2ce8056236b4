/*
 * Binds the overtime add form's header and form views into the activity's fields, and later clears
 * them. The one-argument constructor uses the window's decor view as the search root and passes it
 * to the two-argument constructor, which does the lookups. Each lookup finds a view by resource id
 * and casts it to the field's declared type, so the layout must contain every id listed. unbind
 * sets the same sixteen fields back to null and may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 加班申请申请单填写界面
 */
public class WorkOvertimeAddActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that null marks the binding as released.
     */
    private WorkOvertimeAddActivity target;

    @UiThread
    public WorkOvertimeAddActivity_ViewBinding(WorkOvertimeAddActivity target) {
        // For an activity, the decor view is the root of the whole window, so every view inflated
        // from its content layout can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkOvertimeAddActivity_ViewBinding(WorkOvertimeAddActivity target, View source) {
        // The reference is kept so that unbind can later reach the same activity's fields.
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
        // type, and the quoted field name goes into that error message. A layout change that drops
        // any of these ids therefore fails here, when the activity binds, rather than later at
        // first use.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvNext'", TextView.class);
        target.tvGroup = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_group, "field 'tvGroup'", TextView.class);
        // Clickable rows such as llGroup are bound next to the TextViews that show their chosen
        // values.
        target.llGroup = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_ll_group, "field 'llGroup'", LinearLayout.class);
        target.llHourDate = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_ll_hour_date, "field 'llHourDate'", LinearLayout.class);
        target.tvHourDate = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_hour_date, "field 'tvHourDate'", TextView.class);
        target.llHourStart = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_ll_hour_start, "field 'llHourStart'", LinearLayout.class);
        target.tvHourStart = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_hour_start, "field 'tvHourStart'", TextView.class);
        target.llHourEnd = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_ll_hour_end, "field 'llHourEnd'", LinearLayout.class);
        target.tvHourEnd = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_hour_end, "field 'tvHourEnd'", TextView.class);
        target.tvHourDuration = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_hour_duration, "field 'tvHourDuration'", TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_detail, "field 'tvDetail'", TextView.class);
        target.etReason = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_et_reason, "field 'etReason'", EditText.class);
        target.llFile = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_ll_file, "field 'llFile'", LinearLayout.class);
        target.tvFile = Utils.findRequiredViewAsType(source, R.id.work_overtime_add_tv_file, "field 'tvFile'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WorkOvertimeAddActivity target = this.target;
        // A second call would otherwise null the fields of an activity that is already released,
        // so it is refused with an exception.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the binding is already marked released while
        // the fields are nulled.
        this.target = null;

        // Nulling every bound field lets the views be garbage collected even if the activity
        // object itself stays reachable.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvNext = null;
        target.tvGroup = null;
        target.llGroup = null;
        target.llHourDate = null;
        target.tvHourDate = null;
        target.llHourStart = null;
        target.tvHourStart = null;
        target.llHourEnd = null;
        target.tvHourEnd = null;
        target.tvHourDuration = null;
        target.tvDetail = null;
        target.etReason = null;
        target.llFile = null;
        target.tvFile = null;
    }
}
