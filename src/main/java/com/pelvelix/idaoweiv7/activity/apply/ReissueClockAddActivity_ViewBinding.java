/*
 * Generated view binding for ReissueClockAddActivity. It looks up the activity's fourteen view
 * fields by resource ID under a given root, assigns them, and unbind sets every one back to null.
 * Apart from the three top-bar views and the reason EditText, the fields come in pairs of a
 * LinearLayout and a TextView, for type, date, time, group and file.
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

public class ReissueClockAddActivity_ViewBinding implements Unbinder {
  private ReissueClockAddActivity target;

  @UiThread
  public ReissueClockAddActivity_ViewBinding(ReissueClockAddActivity target) {
    // The window's decor view serves as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReissueClockAddActivity_ViewBinding(ReissueClockAddActivity target, View source) {
    // target is kept so unbind can clear the fields on this same object.
    this.target = target;

    // Each findRequiredViewAsType call throws if its ID is absent or the view has another type,
    // naming the quoted field in the error.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The top bar's right-hand button is bound to the field tvNext.
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvNext'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_tv_type, "field 'tvType'", TextView.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_ll_type, "field 'llType'", LinearLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_tv_date, "field 'tvDate'", TextView.class);
    target.llDate = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_ll_date, "field 'llDate'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_tv_time, "field 'tvTime'", TextView.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_ll_time, "field 'llTime'", LinearLayout.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_tv_group, "field 'tvGroup'", TextView.class);
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_ll_group, "field 'llGroup'", LinearLayout.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_et_reason, "field 'etReason'", EditText.class);
    target.tvFile = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_tv_file, "field 'tvFile'", TextView.class);
    target.llFile = Utils.findRequiredViewAsType(source, R.id.reissue_clock_add_ll_file, "field 'llFile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReissueClockAddActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.tvType = null;
    target.llType = null;
    target.tvDate = null;
    target.llDate = null;
    target.tvTime = null;
    target.llTime = null;
    target.tvGroup = null;
    target.llGroup = null;
    target.etReason = null;
    target.tvFile = null;
    target.llFile = null;
  }
}
