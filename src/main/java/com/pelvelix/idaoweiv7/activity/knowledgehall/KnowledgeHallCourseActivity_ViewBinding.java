/*
 * Connects KnowledgeHallCourseActivity's fields to views looked up by id in a source view tree.
 * Taps on the back text, the choice icon and the course title layout are sent to the activity's
 * onViewClicked. All lookups and listener wiring happen in the constructor. unbind undoes them: it
 * nulls the fields, removes the three listeners and drops the target, and a repeated call throws.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class KnowledgeHallCourseActivity_ViewBinding implements Unbinder {
    private KnowledgeHallCourseActivity target;

    /**
     * Kept only so that unbind can reach the three views that received click listeners and clear
     * them.
     */
    private View backView;
    private View choiceView;
    private View titleView;

    @UiThread
    public KnowledgeHallCourseActivity_ViewBinding(KnowledgeHallCourseActivity target) {
        // The one-argument form searches the activity's window decor view, which holds views only
        // after the content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KnowledgeHallCourseActivity_ViewBinding(final KnowledgeHallCourseActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class raises an IllegalStateException that names the
        // field, so a mismatched layout fails at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        View view;
        // findRequiredView and castView are split here because the same view is both assigned to a
        // field and given a listener below.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // The debouncing listener ignores clicks on any debounced view until the main thread has
        // run again, so a rapid second tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
        target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
        choiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.knowledge_school_course_title, "field 'relTitle' and method 'onViewClicked'");
        target.relTitle = Utils.castView(view, R.id.knowledge_school_course_title, "field 'relTitle'", RelativeLayout.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.relTop = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_ll_top, "field 'relTop'", RelativeLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_et_search, "field 'etSearch'", MyEditText.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_tv_count, "field 'tvCount'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.xListview = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_xListview, "field 'xListview'", RecyclerView.class);
        target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_tv_no_data, "field 'tv_no_data'", TextView.class);
        // refreshLayout and the other plain fields receive no listener, so only the three views
        // above are stored for unbind.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.knowledge_school_course_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KnowledgeHallCourseActivity target = this.target;
        // target is set to null below, so a repeated unbind lands here and throws instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvBack = null;
        target.ivChoice = null;
        target.relTitle = null;
        target.relTop = null;
        target.etSearch = null;
        target.tvCount = null;
        target.nestedScrollView = null;
        target.xListview = null;
        target.tv_no_data = null;
        target.refreshLayout = null;

        // Removing the listeners ends the views' references to the anonymous listeners, which
        // capture the activity.
        backView.setOnClickListener(null);
        backView = null;
        choiceView.setOnClickListener(null);
        choiceView = null;
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
