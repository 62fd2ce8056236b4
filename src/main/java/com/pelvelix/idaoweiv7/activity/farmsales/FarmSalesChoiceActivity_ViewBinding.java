/*
 * Connects a FarmSalesChoiceActivity to its inflated layout. The constructor looks up fourteen
 * views by resource id and writes each one into a field of the activity. On eleven of them it
 * installs a click listener that sends every click to the activity's onViewClicked, so that one
 * method must tell the views apart by the View it receives. The eleven clickable views are also
 * kept in this object's own fields, which is what lets unbind later detach their listeners.
 * Binding must happen after the layout is in place, and unbind may run only once per instance.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class FarmSalesChoiceActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; a null value marks the bindings as already cleared and makes a second
     * unbind throw.
     */
    private FarmSalesChoiceActivity target;

    /**
     * These eleven references exist only so unbind can remove the listeners; the non-clickable
     * tvTitle, typeListView and stageListView have no counterpart here.
     */
    private View tvBackView;
    private View farmsalesChoiceAllView;
    private View farmsalesChoiceGroupView;
    private View farmsalesChoicePersonView;
    private View farmsalesChoiceStartTimeView;
    private View farmsalesChoiceEndTimeView;
    private View farmsalesChoiceNewMessageView;
    private View farmsalesChoiceNeedInformationView;
    private View farmsalesChoiceNoPassView;
    private View farmsalesChoicePassView;
    private View farmsalesChoiceCancelView;

    @UiThread
    public FarmSalesChoiceActivity_ViewBinding(FarmSalesChoiceActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set; otherwise each required lookup fails with an exception naming the
        // missing field.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any root view that contains all fourteen ids works as source; the listeners capture target,
     * so they keep calling into this activity until unbind removes them.
     */
    @UiThread
    public FarmSalesChoiceActivity_ViewBinding(final FarmSalesChoiceActivity target, View source) {
        this.target = target;


        View view;
        // The description string only feeds the exception message: findRequiredView throws if the
        // id is absent from source, and castView throws if the view found is not a TextView.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, and
        // its flag is shared by all instances, so two of these views tapped in the same frame
        // yield one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType does the lookup and the type check in one call, used where no
        // listener is attached.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        // The remaining clickable TextViews follow the same find, cast, store and listen pattern;
        // adding one means adding its field here and its two lines in unbind.
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_all, "field 'farmsalesChoiceTvAll' and method 'onViewClicked'");
        target.farmsalesChoiceTvAll = Utils.castView(view, R.id.farmsales_choice_tv_all, "field 'farmsalesChoiceTvAll'", TextView.class);
        farmsalesChoiceAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_group, "field 'farmsalesChoiceTvGroup' and method 'onViewClicked'");
        target.farmsalesChoiceTvGroup = Utils.castView(view, R.id.farmsales_choice_tv_group, "field 'farmsalesChoiceTvGroup'", TextView.class);
        farmsalesChoiceGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_person, "field 'farmsalesChoiceTvPerson' and method 'onViewClicked'");
        target.farmsalesChoiceTvPerson = Utils.castView(view, R.id.farmsales_choice_tv_person, "field 'farmsalesChoiceTvPerson'", TextView.class);
        farmsalesChoicePersonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_start_time, "field 'farmsalesChoiceTvStartTime' and method 'onViewClicked'");
        target.farmsalesChoiceTvStartTime = Utils.castView(view, R.id.farmsales_choice_tv_start_time, "field 'farmsalesChoiceTvStartTime'", TextView.class);
        farmsalesChoiceStartTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_end_time, "field 'farmsalesChoiceTvEndTime' and method 'onViewClicked'");
        target.farmsalesChoiceTvEndTime = Utils.castView(view, R.id.farmsales_choice_tv_end_time, "field 'farmsalesChoiceTvEndTime'", TextView.class);
        farmsalesChoiceEndTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_new_message, "field 'farmsalesChoiceTvNewMessage' and method 'onViewClicked'");
        target.farmsalesChoiceTvNewMessage = Utils.castView(view, R.id.farmsales_choice_tv_new_message, "field 'farmsalesChoiceTvNewMessage'", TextView.class);
        farmsalesChoiceNewMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both list views are bound as MyListView fields only; no item or click listener is
        // attached to them here.
        target.typeListView = Utils.findRequiredViewAsType(source, R.id.farmsales_choice_listview_type, "field 'typeListView'", MyListView.class);
        target.stageListView = Utils.findRequiredViewAsType(source, R.id.farmsales_choice_listview_stage, "field 'stageListView'", MyListView.class);
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_need_information, "field 'farmsalesChoiceTvNeedInformation' and method 'onViewClicked'");
        target.farmsalesChoiceTvNeedInformation = Utils.castView(view, R.id.farmsales_choice_tv_need_information, "field 'farmsalesChoiceTvNeedInformation'", TextView.class);
        farmsalesChoiceNeedInformationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_no_pass, "field 'farmsalesChoiceTvNoPass' and method 'onViewClicked'");
        target.farmsalesChoiceTvNoPass = Utils.castView(view, R.id.farmsales_choice_tv_no_pass, "field 'farmsalesChoiceTvNoPass'", TextView.class);
        farmsalesChoiceNoPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_pass, "field 'farmsalesChoiceTvPass' and method 'onViewClicked'");
        target.farmsalesChoiceTvPass = Utils.castView(view, R.id.farmsales_choice_tv_pass, "field 'farmsalesChoiceTvPass'", TextView.class);
        farmsalesChoicePassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.farmsales_choice_tv_cancel, "field 'farmsalesChoiceTvCancel' and method 'onViewClicked'");
        target.farmsalesChoiceTvCancel = Utils.castView(view, R.id.farmsales_choice_tv_cancel, "field 'farmsalesChoiceTvCancel'", TextView.class);
        farmsalesChoiceCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * A subclass that overrides unbind must call this one, or its listeners and fields stay set.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Reading the field into a local first lets the method clear this.target while it still
        // writes to the activity.
        FarmSalesChoiceActivity target = this.target;
        // A second unbind on the same instance ends here with an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling all fourteen activity fields means any use of them after unbind fails with a
        // NullPointerException instead of touching a stale view.
        target.tvBack = null;
        target.tvTitle = null;
        target.farmsalesChoiceTvAll = null;
        target.farmsalesChoiceTvGroup = null;
        target.farmsalesChoiceTvPerson = null;
        target.farmsalesChoiceTvStartTime = null;
        target.farmsalesChoiceTvEndTime = null;
        target.farmsalesChoiceTvNewMessage = null;
        target.typeListView = null;
        target.stageListView = null;
        target.farmsalesChoiceTvNeedInformation = null;
        target.farmsalesChoiceTvNoPass = null;
        target.farmsalesChoiceTvPass = null;
        target.farmsalesChoiceTvCancel = null;

        // Each anonymous listener holds the final target parameter, so clearing the listeners and
        // then these fields removes the paths from the views back to the activity.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        farmsalesChoiceAllView.setOnClickListener(null);
        farmsalesChoiceAllView = null;
        farmsalesChoiceGroupView.setOnClickListener(null);
        farmsalesChoiceGroupView = null;
        farmsalesChoicePersonView.setOnClickListener(null);
        farmsalesChoicePersonView = null;
        farmsalesChoiceStartTimeView.setOnClickListener(null);
        farmsalesChoiceStartTimeView = null;
        farmsalesChoiceEndTimeView.setOnClickListener(null);
        farmsalesChoiceEndTimeView = null;
        farmsalesChoiceNewMessageView.setOnClickListener(null);
        farmsalesChoiceNewMessageView = null;
        farmsalesChoiceNeedInformationView.setOnClickListener(null);
        farmsalesChoiceNeedInformationView = null;
        farmsalesChoiceNoPassView.setOnClickListener(null);
        farmsalesChoiceNoPassView = null;
        farmsalesChoicePassView.setOnClickListener(null);
        farmsalesChoicePassView = null;
        farmsalesChoiceCancelView.setOnClickListener(null);
        farmsalesChoiceCancelView = null;
    }
}
