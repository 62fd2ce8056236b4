/*
 * Binds the activity's four views with ButterKnife: the constructor finds each required view in
 * the source view, which is the window decor view by default, and assigns it to the matching
 * field. unbind clears those fields, and it throws if the bindings were already cleared.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerManageDynamicActivity_ViewBinding implements Unbinder {
  private CustomerManageDynamicActivity target;

  @UiThread
  public CustomerManageDynamicActivity_ViewBinding(CustomerManageDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerManageDynamicActivity_ViewBinding(CustomerManageDynamicActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_tv_top, "field 'tvTop'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.customermanage_dynamic_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerManageDynamicActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivChoice = null;
    target.tvTop = null;
    target.mRecycler = null;
  }
}
