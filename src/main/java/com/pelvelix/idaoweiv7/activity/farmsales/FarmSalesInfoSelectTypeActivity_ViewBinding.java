/*
 * Binds the six view fields of FarmSalesInfoSelectTypeActivity to views found by ID and clears
 * them again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches any given root. Each lookup requires the view to exist with the stated
 * type and uses the quoted field name in its error. unbind nulls all six fields and may run only
 * once per binding.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class FarmSalesInfoSelectTypeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind.
   */
  private FarmSalesInfoSelectTypeActivity target;

  @UiThread
  public FarmSalesInfoSelectTypeActivity_ViewBinding(FarmSalesInfoSelectTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesInfoSelectTypeActivity_ViewBinding(FarmSalesInfoSelectTypeActivity target,
      View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.select_status_empty, "field 'tvNoData'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.select_status_listview, "field 'mListView'", MyListView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.select_status_ll, "field 'llTop'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesInfoSelectTypeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvNoData = null;
    target.mListView = null;
    target.llTop = null;
  }
}
