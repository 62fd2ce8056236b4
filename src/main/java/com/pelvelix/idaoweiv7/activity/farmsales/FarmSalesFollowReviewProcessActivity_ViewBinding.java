/*
 * Connects the activity's five @BindView fields to views found under a root view, and sets them
 * back to null on unbind. The one-argument constructor uses the window's decor view as the root.
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind may run only
 * once; a second call throws IllegalStateException because the target has already been cleared.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class FarmSalesFollowReviewProcessActivity_ViewBinding implements Unbinder {
  private FarmSalesFollowReviewProcessActivity target;

  @UiThread
  public FarmSalesFollowReviewProcessActivity_ViewBinding(FarmSalesFollowReviewProcessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesFollowReviewProcessActivity_ViewBinding(FarmSalesFollowReviewProcessActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.farmsales_follow_review_process_listview, "field 'mListView'", XListView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.farmsales_follow_review_process_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesFollowReviewProcessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.mListView = null;
    target.tvNoData = null;
  }
}
