/*
 * Binds GuaranteeSearchSelectTableActivity's views from a root view and wires the back button to
 * onViewClicked, then clears those references in unbind. The one-argument constructor uses the
 * activity window's decor view as that root.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

/**
 * 查件模块，点击表类型选择弹框
 */
public class GuaranteeSearchSelectTableActivity_ViewBinding implements Unbinder {
  private GuaranteeSearchSelectTableActivity target;

  private View backView;

  @UiThread
  public GuaranteeSearchSelectTableActivity_ViewBinding(GuaranteeSearchSelectTableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeSearchSelectTableActivity_ViewBinding(final GuaranteeSearchSelectTableActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field and method if the layout lacks the
    // view. The view is kept in backView so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The debouncing listener forwards taps to onViewClicked, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.guarantee_search_select_table_listview, "field 'mListview'", MyListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.guarantee_search_select_table_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeSearchSelectTableActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListview = null;
    target.tvEmpty = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
