/*
 * Connects DailyManageSummeryChoiceActivity to its layout. The constructor fills five view fields
 * and wires seven clickable views to the activity's onViewClicked, and unbind() undoes both. The
 * back button is the only view that is both a field and a click target. Each other view is either
 * looked up for a field or kept only so its listener can be removed later. Field names here must
 * match the activity's fields. A click id missing from the activity's switch falls into its
 * default case and does nothing.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 日报模块-工作总结-筛选ViewBinding
 */
public class DailyManageSummeryChoiceActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(); a null value marks the bindings as already released.
     */
    private DailyManageSummeryChoiceActivity target;

    private View viewBack;
    private View viewConfirm;
    private View viewStartdate;
    private View viewEnddate;
    private View viewPerson;
    private View viewNewReply;
    private View viewNewSummery;

    @UiThread
    public DailyManageSummeryChoiceActivity_ViewBinding(DailyManageSummeryChoiceActivity target) {
        // Searches from the decor view, so ids anywhere in the window, the top-bar ids included,
        // are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DailyManageSummeryChoiceActivity_ViewBinding(final DailyManageSummeryChoiceActivity target, View source) {
        this.target = target;

        View view;
        // Looked up once and used both as tvBack and as a click source. castView throws if the
        // view is not a TextView.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        viewBack = view;
        // Every listener forwards to the same onViewClicked, which tells the views apart by id.
        // The debouncing base class drops a repeat click that arrives before the first has been
        // processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_choice_tv_startdate, "field 'tvStartdate'", TextView.class);
        target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_choice_tv_enddate, "field 'tvEnddate'", TextView.class);
        target.tvPerson = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_choice_tv_person, "field 'tvPerson'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_choice_tv_confirm, "method 'onViewClicked'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_choice_ll_startdate, "method 'onViewClicked'");
        viewStartdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_choice_ll_enddate, "method 'onViewClicked'");
        viewEnddate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_choice_ll_person, "method 'onViewClicked'");
        viewPerson = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_choice_tv_new_reply, "method 'onViewClicked'");
        viewNewReply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_choice_tv_new_summery, "method 'onViewClicked'");
        viewNewSummery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyManageSummeryChoiceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling target first makes any further unbind() throw instead of clearing everything
        // twice.
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvStartdate = null;
        target.tvEnddate = null;
        target.tvPerson = null;

        // The listeners hold the activity through target, so removing them before dropping the
        // views cuts that reference from the views.
        viewBack.setOnClickListener(null);

        viewBack = null;
        viewConfirm.setOnClickListener(null);

        viewConfirm = null;
        viewStartdate.setOnClickListener(null);

        viewStartdate = null;
        viewEnddate.setOnClickListener(null);

        viewEnddate = null;
        viewPerson.setOnClickListener(null);

        viewPerson = null;
        viewNewReply.setOnClickListener(null);

        viewNewReply = null;
        viewNewSummery.setOnClickListener(null);

        viewNewSummery = null;
    }
}
