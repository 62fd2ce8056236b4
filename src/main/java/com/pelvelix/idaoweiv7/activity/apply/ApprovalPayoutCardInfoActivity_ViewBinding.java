/*
 * Binds the activity's top-bar back button, title and list view from a root view into the
 * activity's fields. Back-button clicks go through a debouncing listener to the activity's
 * onViewClicked. unbind reverses this by nulling the fields and detaching the click listener, and
 * it may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class ApprovalPayoutCardInfoActivity_ViewBinding implements Unbinder {
  private ApprovalPayoutCardInfoActivity target;

  /**
   * Kept so unbind can detach the click listener after the target's fields are cleared.
   */
  private View viewTvBack;

  @UiThread
  public ApprovalPayoutCardInfoActivity_ViewBinding(ApprovalPayoutCardInfoActivity target) {
    // Searches the window's decor view, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApprovalPayoutCardInfoActivity_ViewBinding(final ApprovalPayoutCardInfoActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.approval_analyse_info_listview, "field 'mListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalPayoutCardInfoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;

    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}
