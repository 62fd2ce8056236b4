/*
 * Connects the activity's annotated view fields to views in its layout and later clears them. The
 * one-argument constructor searches from the window's decor view; the two-argument one looks up
 * each id and casts the view to the field's type. unbind nulls the stored target and every field,
 * and it may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderDistributionPostInfoActivity_ViewBinding implements Unbinder {
  private OrderDistributionPostInfoActivity target;

  @UiThread
  public OrderDistributionPostInfoActivity_ViewBinding(
      OrderDistributionPostInfoActivity target) {
    // The decor view is the window's root, so all ten ids must exist somewhere in the content set
    // by the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDistributionPostInfoActivity_ViewBinding(
      OrderDistributionPostInfoActivity target, View source) {
    this.target = target;

    // The id is looked up under source and cast to the given class; the quoted field name is
    // passed along so a missing or wrongly typed view can be reported by field.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.ivMotify = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_motify, "field 'ivMotify'", ImageView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_pic, "field 'ivPic'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_name, "field 'tvName'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_spec, "field 'tvSpec'", TextView.class);
    target.tvAllCount = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_all_count, "field 'tvAllCount'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_list, "field 'mListView'", MyListView.class);
    target.progressRecycler = Utils.findRequiredViewAsType(source, R.id.order_distribution_post_info_progress_list, "field 'progressRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDistributionPostInfoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails the check above.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.ivMotify = null;
    target.ivPic = null;
    target.tvName = null;
    target.tvSpec = null;
    target.tvAllCount = null;
    target.mListView = null;
    target.progressRecycler = null;
  }
}
