/*
 * Binds PerformanceInfoReviewActivity's eight view fields and sends clicks on four views to its
 * onViewClicked. The one-argument constructor searches from the window's decor view. Each
 * clickable view is kept in its own field so that unbind can detach its listener. unbind nulls the
 * activity's fields and those views, and it may run only once.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class PerformanceInfoReviewActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; a second unbind then throws.
   */
  private PerformanceInfoReviewActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View backView;

  private View plusView;

  private View bgView;

  private View reviewButtonView;

  @UiThread
  public PerformanceInfoReviewActivity_ViewBinding(PerformanceInfoReviewActivity target) {
    // The decor view is the search root, so every id must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PerformanceInfoReviewActivity_ViewBinding(PerformanceInfoReviewActivity target,
      View source) {
    this.target = target;

    View view;
    // The same view is cast into the field and then given the listener, so the field and the click
    // target are one object.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_plus, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.performance_info_review_scrollview, "field 'scrollView'", NestedScrollView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.performance_info_review_list, "field 'mListView'", MyListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.performance_info_review_tv_empty, "field 'tvEmpty'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.performance_info_review_et_content, "field 'etContent'", EditText.class);
    target.relBottom = Utils.findRequiredViewAsType(source, R.id.performance_info_review_rel_bottom, "field 'relBottom'", RelativeLayout.class);
    // The background view gets no field, only a click listener that closes the editor.
    view = Utils.findRequiredView(source, R.id.performance_info_review_tv_bg, "method 'onViewClicked'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The submit button likewise is bound only for its click.
    view = Utils.findRequiredView(source, R.id.performance_info_review_btn_review, "method 'onViewClicked'");
    reviewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceInfoReviewActivity target = this.target;
    // Throws instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.scrollView = null;
    target.mListView = null;
    target.tvEmpty = null;
    target.etContent = null;
    target.relBottom = null;

    // Listeners are removed so that the views stop referring to the activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    bgView.setOnClickListener(null);
    bgView = null;
    reviewButtonView.setOnClickListener(null);
    reviewButtonView = null;
  }
}
