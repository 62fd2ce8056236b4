/*
 * Connects the two tabs, the back button and the title of ValueMatrixActivity to its onViewClicked
 * through debouncing click listeners. Each view is kept so that unbind can remove its listener
 * later.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ValueMatrixActivity_ViewBinding implements Unbinder {
  private ValueMatrixActivity target;

  private View relationMatrixView;

  private View chanceMatrixView;

  private View backView;

  private View topView;

  @UiThread
  public ValueMatrixActivity_ViewBinding(ValueMatrixActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValueMatrixActivity_ViewBinding(final ValueMatrixActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if an id is missing. Each listener passes the clicked
    // view on, so onViewClicked can switch on its id.
    view = Utils.findRequiredView(source, R.id.value_matrix_tv_relation_matrix, "method 'onViewClicked'");
    relationMatrixView = view;
    // The debouncing listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.value_matrix_tv_chance_matrix, "method 'onViewClicked'");
    chanceMatrixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.value_matrix_tv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.value_matrix_tv_top, "method 'onViewClicked'");
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValueMatrixActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw. Each listener is then removed so the
    // views no longer refer to the activity.
    this.target = null;

    relationMatrixView.setOnClickListener(null);
    relationMatrixView = null;
    chanceMatrixView.setOnClickListener(null);
    chanceMatrixView = null;
    backView.setOnClickListener(null);
    backView = null;
    topView.setOnClickListener(null);
    topView = null;
  }
}
