/*
 * Binds the outdoor-days screen's view fields by resource id and clears them again. The
 * one-argument constructor searches the window's decor view; the two-argument one searches any
 * given root. Each lookup fails if its id is missing or the view has another type. unbind drops
 * the target and nulls every field, and works only once.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.ScrollInterceptScrollView;

public class VisitManageVisitOutdoorDaysAnalyseActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set to null by unbind; that null is how a second unbind is detected.
   */
  private VisitManageVisitOutdoorDaysAnalyseActivity target;

  @UiThread
  public VisitManageVisitOutdoorDaysAnalyseActivity_ViewBinding(VisitManageVisitOutdoorDaysAnalyseActivity target) {
    // Uses the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitManageVisitOutdoorDaysAnalyseActivity_ViewBinding(VisitManageVisitOutdoorDaysAnalyseActivity target,
      View source) {
    this.target = target;

    // Each description string names its field, so an error from a missing or mistyped view says
    // which field it was meant for.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_startdate, "field 'tvStartdate'", TextView.class);
    target.llStartdate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_ll_startdate, "field 'llStartdate'", LinearLayout.class);
    target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_enddate, "field 'tvEnddate'", TextView.class);
    target.llEnddate = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_ll_enddate, "field 'llEnddate'", LinearLayout.class);
    target.tvRemarkText = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_remark_text, "field 'tvRemarkText'", TextView.class);
    target.tvRemarkValue = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_remark_value, "field 'tvRemarkValue'", TextView.class);
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_ll_remark, "field 'llRemark'", LinearLayout.class);
    target.llRemarkValue = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_ll_remark_value, "field 'llRemarkValue'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_outdoor_days_analyse_ll_time, "field 'llTime'", LinearLayout.class);
    target.tvAnalyse = Utils.findRequiredViewAsType(source, R.id.include_analyse_time_tv_analyse, "field 'tvAnalyse'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_outdoor_days_analyse_listview, "field 'mListView'", MyListView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_outdoor_days_analyse_sv, "field 'mScrollView'", ScrollInterceptScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageVisitOutdoorDaysAnalyseActivity target = this.target;
    // A second call throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so code that uses them must not run
    // after unbind.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvStartdate = null;
    target.llStartdate = null;
    target.tvEnddate = null;
    target.llEnddate = null;
    target.tvRemarkText = null;
    target.tvRemarkValue = null;
    target.llRemark = null;
    target.llRemarkValue = null;
    target.llTime = null;
    target.tvAnalyse = null;
    target.mListView = null;
    target.mScrollView = null;
  }
}
