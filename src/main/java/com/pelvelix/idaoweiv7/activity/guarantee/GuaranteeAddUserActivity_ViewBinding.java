/*
 * Looks up every view that the add-user screen uses under a root view and stores each one in the
 * matching field of the activity, then clears those fields again on unbind. The one-argument
 * constructor takes the activity window's decor view as the root and hands off to the two-argument
 * one, which records the target and does every lookup. Each lookup uses findRequiredViewAsType, so
 * a missing id or a view of the wrong class fails during construction rather than later on first
 * use. unbind works once per binding; a second call finds the target already cleared and throws.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeAddUserActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private GuaranteeAddUserActivity target;

  @UiThread
  public GuaranteeAddUserActivity_ViewBinding(GuaranteeAddUserActivity target) {
    // Binds against the whole window content. It must run after the activity's content view is
    // set, or the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeAddUserActivity_ViewBinding(GuaranteeAddUserActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view is
    // not a TextView. The three top-bar ids are the same ones the select-level screen binds.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_et_name, "field 'etName'", EditText.class);
    // Pick rows such as department, level, manager, clock rule, track rule, area and center bind
    // both a LinearLayout container and a TextView holding the value. Typed inputs bind only an
    // EditText, and every one of these views must exist in the layout.
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_depart, "field 'tvDepart'", TextView.class);
    target.llDepart = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_depart, "field 'llDepart'", LinearLayout.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_level, "field 'tvLevel'", TextView.class);
    target.llLevel = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_level, "field 'llLevel'", LinearLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_et_phone, "field 'etPhone'", EditText.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_et_account, "field 'etAccount'", EditText.class);
    target.etSecret = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_et_secret, "field 'etSecret'", EditText.class);
    target.etPosition = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_et_position, "field 'etPosition'", EditText.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_manager, "field 'tvManager'", TextView.class);
    target.llManager = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_manager, "field 'llManager'", LinearLayout.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_et_number, "field 'etNumber'", EditText.class);
    target.tvClockRule = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_clock_rule, "field 'tvClockRule'", TextView.class);
    target.llClockRule = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_clock_rule, "field 'llClockRule'", LinearLayout.class);
    target.tvTrackRule = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_track_rule, "field 'tvTrackRule'", TextView.class);
    target.llTrackRule = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_track_rule, "field 'llTrackRule'", LinearLayout.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_area, "field 'tvArea'", TextView.class);
    target.llArea = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_area, "field 'llArea'", LinearLayout.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_tv_center, "field 'tvCenter'", TextView.class);
    target.llCenter = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_ll_center, "field 'llCenter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeAddUserActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so a second call throws
    // IllegalStateException instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer holds the activity, whatever
    // happens next.
    this.target = null;

    // Nulling each field drops the activity's references to its views, so the view tree can be
    // collected even if the activity object stays alive.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.etName = null;
    target.tvDepart = null;
    target.llDepart = null;
    target.tvLevel = null;
    target.llLevel = null;
    target.etPhone = null;
    target.etAccount = null;
    target.etSecret = null;
    target.etPosition = null;
    target.tvManager = null;
    target.llManager = null;
    target.etNumber = null;
    target.tvClockRule = null;
    target.llClockRule = null;
    target.tvTrackRule = null;
    target.llTrackRule = null;
    target.tvArea = null;
    target.llArea = null;
    target.tvCenter = null;
    target.llCenter = null;
  }
}
