/*
 * Binds the twelve views of one indicator row into the fields of
 * PerformanceInfoOtherIndicatorAdapter.ViewHolder, and later clears them. The constructor looks up
 * each view by id inside the row's root view and casts it to the field's type. unbind drops the
 * holder reference and nulls those same fields, so it works once per binding.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class PerformanceInfoOtherIndicatorAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it becomes null after unbind, which marks the binding as
   * cleared.
   */
  private PerformanceInfoOtherIndicatorAdapter.ViewHolder target;

  @UiThread
  public PerformanceInfoOtherIndicatorAdapter$ViewHolder_ViewBinding(PerformanceInfoOtherIndicatorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is of another
    // class; the quoted text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_name, "field 'tvName'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_score, "field 'tvScore'", TextView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_memo, "field 'tvMemo'", TextView.class);
    target.tvMyscore = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_myscore, "field 'tvMyscore'", TextView.class);
    target.tvMydate = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_mydate, "field 'tvMydate'", TextView.class);
    // The two arrow images, ivMyarrow and ivLeadarrow, are shown or hidden by the adapter to
    // signal which score can be tapped.
    target.ivMyarrow = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_iv_myarrow, "field 'ivMyarrow'", ImageView.class);
    target.tvLeadscore = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_leadscore, "field 'tvLeadscore'", TextView.class);
    target.tvLeaddate = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_tv_leaddate, "field 'tvLeaddate'", TextView.class);
    target.ivLeadarrow = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_iv_leadarrow, "field 'ivLeadarrow'", ImageView.class);
    target.ivLine = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_iv_line, "field 'ivLine'", ImageView.class);
    // llSelf and llLead are the row areas that the adapter gives click listeners.
    target.llSelf = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_ll_self, "field 'llSelf'", LinearLayout.class);
    target.llLead = Utils.findRequiredViewAsType(source, R.id.performance_info_other_indicator_item_ll_lead, "field 'llLead'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceInfoOtherIndicatorAdapter.ViewHolder target = this.target;
    // A second unbind fails loudly rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partial clear leaves the binding
    // marked as done.
    this.target = null;

    target.tvName = null;
    target.tvScore = null;
    target.tvMemo = null;
    target.tvMyscore = null;
    target.tvMydate = null;
    target.ivMyarrow = null;
    target.tvLeadscore = null;
    target.tvLeaddate = null;
    target.ivLeadarrow = null;
    target.ivLine = null;
    target.llSelf = null;
    target.llLead = null;
  }
}
