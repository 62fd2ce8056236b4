/*
 * Connects GuaranteeTableInfoActivity's annotated fields to views in a view tree and routes clicks
 * on the back, edit and print views to its onViewClicked. The constructors look up each required
 * view by id and cast it to the field's type. unbind later clears those fields and detaches the
 * three click listeners.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeTableInfoActivity_ViewBinding implements Unbinder {
  private GuaranteeTableInfoActivity target;

  /**
   * Kept so that unbind can remove the click listeners from these three views.
   */
  private View viewTvBack;
  private View viewIvMotify;
  private View viewIvPrint;

  @UiThread
  public GuaranteeTableInfoActivity_ViewBinding(GuaranteeTableInfoActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeTableInfoActivity_ViewBinding(final GuaranteeTableInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes Utils fail with this description of the field and method that needed the
    // view.
    view = Utils.findRequiredView(source, R.id.guarantee_table_info_title_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.guarantee_table_info_title_tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // The debouncing listener drops a repeated click that arrives before the earlier one has been
    // handled, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.guarantee_table_info_title_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_table_info_title_iv_motify, "field 'ivMotify' and method 'onViewClicked'");
    target.ivMotify = Utils.castView(view, R.id.guarantee_table_info_title_iv_motify, "field 'ivMotify'", ImageView.class);
    viewIvMotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guarantee_table_info_title_iv_print, "field 'ivPrint' and method 'onViewClicked'");
    target.ivPrint = Utils.castView(view, R.id.guarantee_table_info_title_iv_print, "field 'ivPrint'", ImageView.class);
    viewIvPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCreatetime = Utils.findRequiredViewAsType(source, R.id.guarantee_table_info_tv_createtime, "field 'tvCreatetime'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.guarantee_table_info_tv_username, "field 'tvUsername'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.guarantee_table_info_ll, "field 'llContent'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_table_info_scroll, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeTableInfoActivity target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivMotify = null;
    target.ivPrint = null;
    target.tvCreatetime = null;
    target.tvUsername = null;
    target.llContent = null;
    target.scrollView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvMotify.setOnClickListener(null);
    viewIvMotify = null;
    viewIvPrint.setOnClickListener(null);
    viewIvPrint = null;
  }
}
