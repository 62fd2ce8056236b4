/*
 * Binds ProjectInfoNodeInfoActivity's view fields to views found by id, sends clicks on four of
 * those views to its onViewClicked, and undoes all of it in unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches whatever root it is given.
 * The four clickable views are also kept here so that unbind can detach their listeners.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * @Description: 项目详情-项目节点详情 布局注解处理类
 */
public class ProjectInfoNodeInfoActivity_ViewBinding implements Unbinder {
    private ProjectInfoNodeInfoActivity target;

    /**
     * Kept only so unbind can clear these views' listeners.
     */
    private View backClickView;
    private View motifyClickView;
    private View deleteClickView;
    private View statusClickView;

    @UiThread
    public ProjectInfoNodeInfoActivity_ViewBinding(ProjectInfoNodeInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectInfoNodeInfoActivity_ViewBinding(ProjectInfoNodeInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with a message naming the field and method if the id is missing
        // from the layout, so the layout and the activity must stay in step.
        view = Utils.findRequiredView(source, R.id.project_node_info_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.project_node_info_tv_back, "field 'tvBack'", TextView.class);
        backClickView = view;
        // DebouncingOnClickListener drops a click that comes too soon after another, then passes
        // the view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2) {
                target.onViewClicked(p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.project_node_info_iv_motify, "field 'ivMotify' and method 'onViewClicked'");
        target.ivMotify = Utils.castView(view, R.id.project_node_info_iv_motify, "field 'ivMotify'", ImageView.class);
        motifyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2) {
                target.onViewClicked(p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.project_node_info_iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.project_node_info_iv_delete, "field 'ivDelete'", ImageView.class);
        deleteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2) {
                target.onViewClicked(p2);
            }
        });
        // Views that are only displayed are found and cast in one call, with no listener.
        target.tvNo = Utils.findRequiredViewAsType(source, R.id.project_node_info_tv_no, "field 'tvNo'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.project_node_info_tv_name, "field 'tvName'", TextView.class);
        target.tvDoneDate = Utils.findRequiredViewAsType(source, R.id.project_node_info_tv_done_date, "field 'tvDoneDate'", TextView.class);
        target.tvHandle = Utils.findRequiredViewAsType(source, R.id.project_node_info_tv_handle, "field 'tvHandle'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.project_node_info_tv_remark, "field 'tvRemark'", TextView.class);
        view = Utils.findRequiredView(source, R.id.project_node_info_ll_status, "field 'llStatus' and method 'onViewClicked'");
        target.llStatus = Utils.castView(view, R.id.project_node_info_ll_status, "field 'llStatus'", LinearLayout.class);
        statusClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2) {
                target.onViewClicked(p2);
            }
        });
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.project_node_info_tv_status, "field 'tvStatus'", TextView.class);
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.project_node_info_iv_status, "field 'ivStatus'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectInfoNodeInfoActivity target = this.target;
        // A second call to unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.ivMotify = null;
        target.ivDelete = null;
        target.tvNo = null;
        target.tvName = null;
        target.tvDoneDate = null;
        target.tvHandle = null;
        target.tvRemark = null;
        target.llStatus = null;
        target.tvStatus = null;
        target.ivStatus = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        backClickView.setOnClickListener(null);
        backClickView = null;
        motifyClickView.setOnClickListener(null);
        motifyClickView = null;
        deleteClickView.setOnClickListener(null);
        deleteClickView = null;
        statusClickView.setOnClickListener(null);
        statusClickView = null;
    }
}
