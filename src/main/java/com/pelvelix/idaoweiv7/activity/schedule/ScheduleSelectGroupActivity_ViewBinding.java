/*
 * Connects the selection activity's top bar, list and title layout to its fields through
 * ButterKnife lookups, and sends taps on the back and confirm views to onViewClicked through
 * debouncing listeners. The two clickable views are kept so that unbind can remove their
 * listeners; unbind also clears the activity's fields and can run only once.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ScheduleSelectGroupActivity_ViewBinding implements Unbinder {
    private ScheduleSelectGroupActivity target;

    private View backView;
    private View confirmView;

    @UiThread
    public ScheduleSelectGroupActivity_ViewBinding(ScheduleSelectGroupActivity target) {
        // The one-argument form searches the window's decor view, so the activity's content must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleSelectGroupActivity_ViewBinding(final ScheduleSelectGroupActivity target, View source) {
        this.target = target;

        // findRequiredView fails if the id is missing, and the message string names the field and
        // method bound to that id.
        View tvTopbarTvBackV8 = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(tvTopbarTvBackV8, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = tvTopbarTvBackV8;
        // The debouncing listener ignores a tap that comes too soon after one it has just handled,
        // so a quick double tap reaches onViewClicked only once.
        tvTopbarTvBackV8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View tvTopbarTvRightButtonV8 = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(tvTopbarTvRightButtonV8, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        confirmView = tvTopbarTvRightButtonV8;
        tvTopbarTvRightButtonV8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.mListview = Utils.findRequiredViewAsType(source, R.id.schedule_select_group_listview, "field 'mListview'", ListView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.schedule_select_group_title, "field 'relTitle'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ScheduleSelectGroupActivity target = this.target;
        // A second unbind throws instead of working on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvConfirm = null;
        target.tvTitle = null;
        target.mListview = null;
        target.relTitle = null;

        // The listeners are removed so the kept views no longer refer back to the activity.
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
