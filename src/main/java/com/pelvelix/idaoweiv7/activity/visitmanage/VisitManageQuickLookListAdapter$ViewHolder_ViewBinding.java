/*
 * Fills the view fields of a VisitManageQuickLookListAdapter.ViewHolder from an inflated row, and
 * clears them again as an Unbinder. The constructor looks up all sixteen views by id under the
 * source view and stores each one directly in the holder's package-visible fields. unbind reverses
 * that and drops this binding's link to the holder. The holder keeps its views only between the
 * two calls, and unbind can succeed only once.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitManageQuickLookListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private VisitManageQuickLookListAdapter.ViewHolder target;

  @UiThread
  public VisitManageQuickLookListAdapter$ViewHolder_ViewBinding(
      VisitManageQuickLookListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description in its message, if the row layout
    // lacks the id or the view there is not of the expected class. A layout change that drops or
    // retypes one of these views therefore fails at bind time instead of leaving a null field.
    target.itemTvMonthdate = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_monthdate, "field 'itemTvMonthdate'", TextView.class);
    target.itemTvDoorsumcount = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_doorsumcount, "field 'itemTvDoorsumcount'", TextView.class);
    target.itemTvPhonesumcount = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_phonesumcount, "field 'itemTvPhonesumcount'", TextView.class);
    target.itemTvInterviewsumcount = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_interviewsumcount, "field 'itemTvInterviewsumcount'", TextView.class);
    target.itemLlHeader = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_ll_header, "field 'itemLlHeader'", LinearLayout.class);
    target.itemLlContent = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_ll_content, "field 'itemLlContent'", LinearLayout.class);
    target.itemLlVisit = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_ll_visit, "field 'itemLlVisit'", LinearLayout.class);
    target.itemTvDate = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_date, "field 'itemTvDate'", TextView.class);
    target.itemTvWeek = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_week, "field 'itemTvWeek'", TextView.class);
    target.itemTvDoorvisitcount = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_doorvisitcount, "field 'itemTvDoorvisitcount'", TextView.class);
    target.itemLlDoorvisit = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_ll_doorvisit, "field 'itemLlDoorvisit'", LinearLayout.class);
    target.itemTvPhonevisitcount = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_phonevisitcount, "field 'itemTvPhonevisitcount'", TextView.class);
    target.itemLlPhonevisit = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_ll_phonevisit, "field 'itemLlPhonevisit'", LinearLayout.class);
    target.itemTvInterviewvisitcount = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_tv_interviewvisitcount, "field 'itemTvInterviewvisitcount'", TextView.class);
    target.itemLlInterviewvisit = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_ll_interviewvisit, "field 'itemLlInterviewvisit'", LinearLayout.class);
    target.itemIvArrow = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_item_iv_arrow, "field 'itemIvArrow'", ImageView.class);
  }

  /**
   * Subclasses that override this must call it, because it is what clears the fields and the
   * stored target.
   */
  @Override
  @CallSuper
  public void unbind() {
    VisitManageQuickLookListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the holder stops referring to the row's views after unbinding.
    target.itemTvMonthdate = null;
    target.itemTvDoorsumcount = null;
    target.itemTvPhonesumcount = null;
    target.itemTvInterviewsumcount = null;
    target.itemLlHeader = null;
    target.itemLlContent = null;
    target.itemLlVisit = null;
    target.itemTvDate = null;
    target.itemTvWeek = null;
    target.itemTvDoorvisitcount = null;
    target.itemLlDoorvisit = null;
    target.itemTvPhonevisitcount = null;
    target.itemLlPhonevisit = null;
    target.itemTvInterviewvisitcount = null;
    target.itemLlInterviewvisit = null;
    target.itemIvArrow = null;
  }
}
