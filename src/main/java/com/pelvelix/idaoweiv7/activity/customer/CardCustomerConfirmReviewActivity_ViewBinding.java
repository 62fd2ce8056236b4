/*
 * ButterKnife binding for CardCustomerConfirmReviewActivity. The constructor finds the back
 * button, title and RecyclerView in a root view and stores them in the activity, and unbind clears
 * them again, only once.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CardCustomerConfirmReviewActivity_ViewBinding implements Unbinder {
  private CardCustomerConfirmReviewActivity target;

  @UiThread
  public CardCustomerConfirmReviewActivity_ViewBinding(CardCustomerConfirmReviewActivity target) {
    // With no explicit root, it searches the window's decor view, which holds the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardCustomerConfirmReviewActivity_ViewBinding(CardCustomerConfirmReviewActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.card_customer_confirm_review_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardCustomerConfirmReviewActivity target = this.target;
    // A second unbind fails rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mRecycler = null;
  }
}
