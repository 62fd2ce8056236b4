/*
 * Links the indicator screen's view fields to views in its layout and sends back and edit clicks
 * to onViewClicked. The constructor looks up each view by ID and stores it in the target. It keeps
 * the two clickable views so that unbind can later remove their listeners and clear every field.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContactIndicatorLookActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind fail.
   */
  private ContactIndicatorLookActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View viewBack;

  private View viewEdit;

  @UiThread
  public ContactIndicatorLookActivity_ViewBinding(ContactIndicatorLookActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactIndicatorLookActivity_ViewBinding(final ContactIndicatorLookActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and the method for the error ButterKnife raises when
    // the view is not found.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a double
    // tap does not open the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvEdit'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_tv_status, "field 'tvStatus'", TextView.class);
    target.llAttitudeNormal = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_attitude_normal, "field 'llAttitudeNormal'", LinearLayout.class);
    target.llAttitudeSecret = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_attitude_secret, "field 'llAttitudeSecret'", LinearLayout.class);
    target.llAttitude = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_attitude, "field 'llAttitude'", LinearLayout.class);
    target.llConfidenceContent = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_confidence_content, "field 'llConfidenceContent'", LinearLayout.class);
    target.llConfidence = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_confidence, "field 'llConfidence'", LinearLayout.class);
    target.llImportantContent = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_important_content, "field 'llImportantContent'", LinearLayout.class);
    target.llImportant = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_ll_important, "field 'llImportant'", LinearLayout.class);
    target.tvAttitudeNormalNoData = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_tv_attitude_normal_no_data, "field 'tvAttitudeNormalNoData'", TextView.class);
    target.tvAttitudeSecretNoData = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_tv_attitude_secret_no_data, "field 'tvAttitudeSecretNoData'", TextView.class);
    target.tvConfidenceNoData = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_tv_confidence_no_data, "field 'tvConfidenceNoData'", TextView.class);
    target.tvImportantNoData = Utils.findRequiredViewAsType(source, R.id.contact_indicator_look_tv_important_no_data, "field 'tvImportantNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactIndicatorLookActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvEdit = null;
    target.tvStatus = null;
    target.llAttitudeNormal = null;
    target.llAttitudeSecret = null;
    target.llAttitude = null;
    target.llConfidenceContent = null;
    target.llConfidence = null;
    target.llImportantContent = null;
    target.llImportant = null;
    target.tvAttitudeNormalNoData = null;
    target.tvAttitudeSecretNoData = null;
    target.tvConfidenceNoData = null;
    target.tvImportantNoData = null;

    // Removing the listeners keeps the views from holding on to the activity after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
