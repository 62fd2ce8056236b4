/*
 * Binds the sixteen TextViews of ColleagueMoreInfoActivity's top bar and more-info fields into the
 * activity's fields through ButterKnife, and clears them again on unbind. Binding must run on the
 * UI thread after the activity's layout is set, because each lookup searches the view tree.
 * Constructing the object binds at once, and unbind may be called only once.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ColleagueMoreInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null, which marks them as cleared.
   */
  private ColleagueMoreInfoActivity activity;

  @UiThread
  public ColleagueMoreInfoActivity_ViewBinding(ColleagueMoreInfoActivity activity) {
    // Uses the window's decor view as the root, so every ID is searched across the activity's
    // whole layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ColleagueMoreInfoActivity_ViewBinding(ColleagueMoreInfoActivity activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws IllegalStateException if an ID is absent or its view is not a
    // TextView. The quoted field name appears in that message.
    activity.tvBack = Utils.findRequiredViewAsType(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    activity.tvEntryDate = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_entry_date, "field 'tvEntryDate'", TextView.class);
    activity.tvOfficeDate = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_office_date, "field 'tvOfficeDate'", TextView.class);
    activity.tvHireForm = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_hire_form, "field 'tvHireForm'", TextView.class);
    activity.tvPositiveDate = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_positive_date, "field 'tvPositiveDate'", TextView.class);
    activity.tvOfficeType = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_office_type, "field 'tvOfficeType'", TextView.class);
    activity.tvEndDate = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_end_date, "field 'tvEndDate'", TextView.class);
    activity.tvPoliticsStatus = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_politics_status, "field 'tvPoliticsStatus'", TextView.class);
    activity.tvNativePlace = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_native_place, "field 'tvNativePlace'", TextView.class);
    activity.tvMarriage = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_marriage, "field 'tvMarriage'", TextView.class);
    activity.tvEducation = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_education, "field 'tvEducation'", TextView.class);
    activity.tvSchool = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_school, "field 'tvSchool'", TextView.class);
    activity.tvProfessional = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_professional, "field 'tvProfessional'", TextView.class);
    activity.tvSchoolDate = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_school_date, "field 'tvSchoolDate'", TextView.class);
    activity.tvJoinWorkDate = Utils.findRequiredViewAsType(view, R.id.colleague_more_info_tv_join_work_date, "field 'tvJoinWorkDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColleagueMoreInfoActivity activity = this.activity;
    // A second call throws instead of silently clearing again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling each field drops the activity's references to its views, so none of them is used
    // after teardown.
    activity.tvBack = null;
    activity.tvTitle = null;
    activity.tvEntryDate = null;
    activity.tvOfficeDate = null;
    activity.tvHireForm = null;
    activity.tvPositiveDate = null;
    activity.tvOfficeType = null;
    activity.tvEndDate = null;
    activity.tvPoliticsStatus = null;
    activity.tvNativePlace = null;
    activity.tvMarriage = null;
    activity.tvEducation = null;
    activity.tvSchool = null;
    activity.tvProfessional = null;
    activity.tvSchoolDate = null;
    activity.tvJoinWorkDate = null;
  }
}
