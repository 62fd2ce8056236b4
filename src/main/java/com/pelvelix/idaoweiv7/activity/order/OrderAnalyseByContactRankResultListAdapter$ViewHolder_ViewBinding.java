/*
 * Fills the twelve view fields of a rank result row holder, looking each one up under the row's
 * root view with ButterKnife's typed lookup. Construction binds every field at once and attaches
 * no listeners, so unbind only has to null the same fields again. One binding belongs to one
 * holder and can be unbound only once.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderAnalyseByContactRankResultListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null so that a second unbind is detected.
   */
  private OrderAnalyseByContactRankResultListAdapter.ViewHolder target;

  /**
   * Source is the inflated row. Each id must exist there with the declared widget class; otherwise
   * the lookup throws with the quoted field description and the holder is never created.
   */
  @UiThread
  public OrderAnalyseByContactRankResultListAdapter$ViewHolder_ViewBinding(OrderAnalyseByContactRankResultListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemTvRank = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_tv_rank, "field 'itemTvRank'", TextView.class);
    target.itemTvContactName = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_tv_contact_name, "field 'itemTvContactName'", TextView.class);
    target.itemTvCustomerName = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_tv_customer_name, "field 'itemTvCustomerName'", TextView.class);
    target.itemTvPerson = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_tv_person, "field 'itemTvPerson'", TextView.class);
    target.itemTvCount = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_tv_count, "field 'itemTvCount'", TextView.class);
    // The adapter gives these ImageView fields colour resources that differ between the header row
    // and data rows.
    target.itemIvPersonLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_iv_person_line, "field 'itemIvPersonLine'", ImageView.class);
    target.itemIvLeftLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_iv_left_line, "field 'itemIvLeftLine'", ImageView.class);
    target.itemIvRankLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_iv_rank_line, "field 'itemIvRankLine'", ImageView.class);
    target.itemIvContactNameLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_iv_contact_name_line, "field 'itemIvContactNameLine'", ImageView.class);
    target.itemIvCustomerNameLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_iv_customer_name_line, "field 'itemIvCustomerNameLine'", ImageView.class);
    target.itemIvRightLine = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_iv_right_line, "field 'itemIvRightLine'", ImageView.class);
    // The row container whose background colour the adapter switches between header and body rows.
    target.itemLl = Utils.findRequiredViewAsType(source, R.id.order_analyse_by_contact_rank_result_item_ll, "field 'itemLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAnalyseByContactRankResultListAdapter.ViewHolder target = this.target;
    // Throws on a repeated call, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared here, since this binding attached no listeners.
    target.itemTvRank = null;
    target.itemTvContactName = null;
    target.itemTvCustomerName = null;
    target.itemTvPerson = null;
    target.itemTvCount = null;
    target.itemIvPersonLine = null;
    target.itemIvLeftLine = null;
    target.itemIvRankLine = null;
    target.itemIvContactNameLine = null;
    target.itemIvCustomerNameLine = null;
    target.itemIvRightLine = null;
    target.itemLl = null;
  }
}
