/*
 * Connects the ten view fields of FarmSalesInfoBasicInfoActivity to views looked up by id under a
 * root view, and sets them back to null on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup requires the id to be present with the stated
 * widget type, and the quoted field name describes the field if the lookup fails. unbind can
 * succeed once per instance, because it drops its reference to the activity after the first call.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class FarmSalesInfoBasicInfoActivity_ViewBinding implements Unbinder {
  private FarmSalesInfoBasicInfoActivity target;

  @UiThread
  public FarmSalesInfoBasicInfoActivity_ViewBinding(FarmSalesInfoBasicInfoActivity target) {
    // Uses the whole window as the search root, so ids from an included top bar are found along
    // with the page's own.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesInfoBasicInfoActivity_ViewBinding(FarmSalesInfoBasicInfoActivity target,
      View source) {
    this.target = target;

    // The four top-bar ids are shared with FarmSalesInfoDefinedAddActivity_ViewBinding, so both
    // screens expect the same included bar.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
    target.ivMotify = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_motify, "field 'ivMotify'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.farmsales_info_basic_info_ll_content, "field 'llContent'", LinearLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.farmsales_info_basic_info_tv_no_data, "field 'tvNoData'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.farmsales_info_basic_info_tv_name, "field 'tvName'", TextView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.farmsales_info_basic_info_tv_line1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.farmsales_info_basic_info_tv_line2, "field 'tvLine2'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.farmsales_info_basic_info_scrollview, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesInfoBasicInfoActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes any later unbind call fail fast.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.ivMotify = null;
    target.llContent = null;
    target.tvNoData = null;
    target.tvName = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.scrollView = null;
  }
}
