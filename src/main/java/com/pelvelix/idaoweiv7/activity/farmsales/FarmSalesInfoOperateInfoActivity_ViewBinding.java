/*
 * Binds the views of FarmSalesInfoOperateInfoActivity's layout to its fields by resource id and
 * nulls them again on unbind. One constructor searches from the activity's window, and the other
 * searches from any given root view. Each lookup both finds and casts the view, and unbind may run
 * only once.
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
import com.pelvelix.idaoweiv7.view.MyListView;

public class FarmSalesInfoOperateInfoActivity_ViewBinding implements Unbinder {
  private FarmSalesInfoOperateInfoActivity target;

  /**
   * Searches from the window's decor view, so the activity must have set its content view before
   * binding.
   */
  @UiThread
  public FarmSalesInfoOperateInfoActivity_ViewBinding(FarmSalesInfoOperateInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSalesInfoOperateInfoActivity_ViewBinding(FarmSalesInfoOperateInfoActivity target,
      View source) {
    // The target is kept so unbind can later null the same fields.
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class; the quoted field
    // description is used in the error raised when the view is missing or of another type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.farmsales_info_operate_info_listview, "field 'mListView'", MyListView.class);
    target.breedingTvTitle = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_tv_title, "field 'breedingTvTitle'", TextView.class);
    target.breedingIvAdd = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_iv_add, "field 'breedingIvAdd'", ImageView.class);
    target.breedingIvMotify = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_iv_motify, "field 'breedingIvMotify'", ImageView.class);
    target.breedingTvType = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_tv_type, "field 'breedingTvType'", TextView.class);
    target.breedingTvTypeLine = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_tv_type_line, "field 'breedingTvTypeLine'", TextView.class);
    target.breedingTvTime = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_tv_time, "field 'breedingTvTime'", TextView.class);
    target.breedingTvTimeLine = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_tv_time_line, "field 'breedingTvTimeLine'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.farmsales_info_operate_info_tv_no_data, "field 'tvNoData'", TextView.class);
    target.breedingLlType = Utils.findRequiredViewAsType(source, R.id.farmsales_info_breeding_ll_type, "field 'breedingLlType'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.farmsales_info_operate_scrollview, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSalesInfoOperateInfoActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast before the fields are nulled.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.mListView = null;
    target.breedingTvTitle = null;
    target.breedingIvAdd = null;
    target.breedingIvMotify = null;
    target.breedingTvType = null;
    target.breedingTvTypeLine = null;
    target.breedingTvTime = null;
    target.breedingTvTimeLine = null;
    target.tvNoData = null;
    target.breedingLlType = null;
    target.scrollView = null;
  }
}
