/*
 * Connects DailyManageSummeryActivity to its layout. The constructor looks up four views into the
 * activity's fields and attaches click listeners to four views, all of which forward to the
 * activity's onViewClicked. unbind() reverses both steps. The view behind tvClearRead is both a
 * field and a click target, so it is looked up once and reused. The views that carry listeners are
 * kept in private fields so that unbind() can detach their listeners later.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class DailyManageSummeryActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind() sets it to null, and that null value is how a second unbind()
     * call is detected.
     */
    private DailyManageSummeryActivity target;

    private View viewClearUnread;
    private View viewChoice;
    private View viewTitle;
    private View viewAdd;

    @UiThread
    public DailyManageSummeryActivity_ViewBinding(DailyManageSummeryActivity target) {
        // Uses the window's decor view as the search root, so every id below must be present
        // somewhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DailyManageSummeryActivity_ViewBinding(final DailyManageSummeryActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_tv_title, "field 'tvTitle'", TextView.class);
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_tv_top, "field 'tvTop'", TextView.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and the method in that error message.
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_list_tv_clear_unread, "field 'tvClearRead' and method 'onViewClicked'");
        target.tvClearRead = Utils.castView(view, R.id.dailymanage_summery_list_tv_clear_unread, "field 'tvClearRead'", TextView.class);

        viewClearUnread = view;

        // DebouncingOnClickListener drops a repeat click that arrives before the main thread has
        // processed the first, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llTop = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_ll_top, "field 'llTop'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_list_iv_choice, "method 'onViewClicked'");

        viewChoice = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_list_title, "method 'onViewClicked'");

        viewTitle = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.dailymanage_summery_list_iv_add, "method 'onViewClicked'");

        viewAdd = view;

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
        DailyManageSummeryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so that the null check above rejects any later call.
        this.target = null;

        target.tvTitle = null;
        target.tvTop = null;
        target.tvClearRead = null;
        target.llTop = null;

        // Each listener captures target, so it is removed before its view reference is dropped;
        // the views then no longer lead back to the activity.
        viewClearUnread.setOnClickListener(null);

        viewClearUnread = null;
        viewChoice.setOnClickListener(null);

        viewChoice = null;
        viewTitle.setOnClickListener(null);

        viewTitle = null;
        viewAdd.setOnClickListener(null);

        viewAdd = null;
    }
}
