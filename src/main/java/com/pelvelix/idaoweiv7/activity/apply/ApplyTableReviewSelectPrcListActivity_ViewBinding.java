/*
 * Binds ApplyTableReviewSelectPrcListActivity's layout views into its fields and wires their
 * clicks, then releases them on unbind. The constructor looks up four views under a source view
 * and casts each to its field type. Clicks on the back and normal text views are sent to the
 * target's onViewClicked. unbind clears the same fields and listeners, and it may run only once.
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
import com.pelvelix.idaoweiv7.view.MyListView;

public class ApplyTableReviewSelectPrcListActivity_ViewBinding implements Unbinder {
  private ApplyTableReviewSelectPrcListActivity target;

  /**
   * Kept so unbind can still detach the click listener after the target's field has been nulled.
   */
  private View backView;

  private View normalView;

  @UiThread
  public ApplyTableReviewSelectPrcListActivity_ViewBinding(ApplyTableReviewSelectPrcListActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyTableReviewSelectPrcListActivity_ViewBinding(final ApplyTableReviewSelectPrcListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_table_select_prc_list_tv_normal, "field 'tvNormal' and method 'onViewClicked'");
    target.tvNormal = Utils.castView(view, R.id.apply_table_select_prc_list_tv_normal, "field 'tvNormal'", TextView.class);
    normalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mListview = Utils.findRequiredViewAsType(source, R.id.apply_table_select_prc_list_listview, "field 'mListview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyTableReviewSelectPrcListActivity target = this.target;
    // A second call finds target already null and throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvNormal = null;
    target.mListview = null;

    backView.setOnClickListener(null);
    backView = null;
    normalView.setOnClickListener(null);
    normalView = null;
  }
}
