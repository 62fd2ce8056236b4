/*
 * Binds the activity's views to its fields and routes clicks from six of them (back, confirm,
 * plus, minus, handler row, date row) to onViewClicked through DebouncingOnClickListener. Each
 * required lookup throws if the id is absent or of the wrong type, naming the field in the
 * message. The clickable views are kept in fields so unbind can detach their listeners. unbind
 * also nulls every bound field and may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ProjectInfoNodeAddActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound; it is set to null by unbind, which is how a second unbind call is
     * detected.
     */
    private ProjectInfoNodeAddActivity target;

    /**
     * Views that were given click listeners, held only so unbind can remove those listeners.
     */
    private View backClickView, confirmClickView, addClickView, minusClickView
            , handleClickView, enddateClickView;

    @UiThread
    public ProjectInfoNodeAddActivity_ViewBinding(ProjectInfoNodeAddActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectInfoNodeAddActivity_ViewBinding(ProjectInfoNodeAddActivity target, View view) {
        this.target = target;

        View view1;
        // Pattern repeated for each clickable view: find it, cast it into its field, remember it,
        // then attach a listener that forwards to onViewClicked, which switches on the view id.
        view1 = Utils.findRequiredView(view, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view1, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backClickView = view1;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a fast double tap on confirm reaches onViewClicked once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are found and typed in one step.
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        view1 = Utils.findRequiredView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view1, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        confirmClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.etNo = Utils.findRequiredViewAsType(view, R.id.project_info_node_add_et_no, "field 'etNo'", EditText.class);
        view1 = Utils.findRequiredView(view, R.id.project_info_node_add_iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(view1, R.id.project_info_node_add_iv_add, "field 'ivAdd'", ImageView.class);
        addClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.project_info_node_add_iv_minus, "field 'ivMinus' and method 'onViewClicked'");
        target.ivMinus = Utils.castView(view1, R.id.project_info_node_add_iv_minus, "field 'ivMinus'", ImageView.class);
        minusClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.etName = Utils.findRequiredViewAsType(view, R.id.project_node_add_et_name, "field 'etName'", EditText.class);

        target.tvHandle = Utils.findRequiredViewAsType(view, R.id.project_node_add_tv_handle, "field 'tvHandle'", TextView.class);
        view1 = Utils.findRequiredView(view, R.id.project_node_add_ll_handle, "field 'llHandle' and method 'onViewClicked'");
        target.llHandle = Utils.castView(view1, R.id.project_node_add_ll_handle, "field 'llHandle'", LinearLayout.class);
        handleClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvEnddate = Utils.findRequiredViewAsType(view, R.id.project_node_add_tv_enddate, "field 'tvEnddate'", TextView.class);
        view1 = Utils.findRequiredView(view, R.id.project_node_add_ll_enddate, "field 'llEnddate' and method 'onViewClicked'");
        target.llEnddate = Utils.castView(view1, R.id.project_node_add_ll_enddate, "field 'llEnddate'", LinearLayout.class);
        enddateClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvTimeRange = Utils.findRequiredViewAsType(view, R.id.project_node_add_tv_time_range, "field 'tvTimeRange'", TextView.class);
        target.etRemark = Utils.findRequiredViewAsType(view, R.id.project_node_add_et_remark, "field 'etRemark'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectInfoNodeAddActivity target = this.target;
        // The target is cleared just below, so a repeat call throws here instead of writing to the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;

        target.etNo = null;
        target.ivAdd = null;
        target.ivMinus = null;
        target.etName = null;
        target.tvHandle = null;
        target.llHandle = null;
        target.tvEnddate = null;
        target.llEnddate = null;
        target.tvTimeRange = null;
        target.etRemark = null;

        // Listeners are removed before the views are released, so the views no longer reach the
        // activity through them.
        backClickView.setOnClickListener(null);
        backClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
        addClickView.setOnClickListener(null);
        addClickView = null;
        minusClickView.setOnClickListener(null);
        minusClickView = null;
        handleClickView.setOnClickListener(null);
        handleClickView = null;
        enddateClickView.setOnClickListener(null);
        enddateClickView = null;
    }
}
