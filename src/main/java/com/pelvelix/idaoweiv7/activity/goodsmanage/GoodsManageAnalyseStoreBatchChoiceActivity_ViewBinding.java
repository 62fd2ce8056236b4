/*
 * Connects each @BindView field of GoodsManageAnalyseStoreBatchChoiceActivity to its view and
 * later releases them. The two-argument constructor looks up every id under the given root with
 * Utils.findRequiredViewAsType, which throws an exception naming the field when a view is missing
 * or of the wrong type. The one-argument form uses the activity window's decor view as that root.
 * unbind sets the same fields to null so the activity no longer holds the views.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GoodsManageAnalyseStoreBatchChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks a binding that has already been released.
   */
  private GoodsManageAnalyseStoreBatchChoiceActivity target;

  @UiThread
  public GoodsManageAnalyseStoreBatchChoiceActivity_ViewBinding(
      GoodsManageAnalyseStoreBatchChoiceActivity target) {
    // Searching from the decor view covers the whole window, including the ids of the included top
    // bar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsManageAnalyseStoreBatchChoiceActivity_ViewBinding(
      GoodsManageAnalyseStoreBatchChoiceActivity target, View source) {
    this.target = target;

    // The quoted field text is only used in the error message when a lookup fails.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvAnalyse = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_tv_analyse, "field 'tvAnalyse'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_tv_type, "field 'tvType'", TextView.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_ll_type, "field 'llType'", LinearLayout.class);
    target.tvStore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_tv_store, "field 'tvStore'", TextView.class);
    target.llStore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_ll_store, "field 'llStore'", LinearLayout.class);
    target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_tv_startdate, "field 'tvStartdate'", TextView.class);
    target.llStartdate = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_ll_startdate, "field 'llStartdate'", LinearLayout.class);
    target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_tv_enddate, "field 'tvEnddate'", TextView.class);
    target.llEnddate = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_ll_enddate, "field 'llEnddate'", LinearLayout.class);
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_tv_good, "field 'tvGood'", TextView.class);
    target.llGood = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_choice_ll_good, "field 'llGood'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsManageAnalyseStoreBatchChoiceActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are set to null, so this binding keeps no reference to the
    // activity afterwards.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvAnalyse = null;
    target.tvType = null;
    target.llType = null;
    target.tvStore = null;
    target.llStore = null;
    target.tvStartdate = null;
    target.llStartdate = null;
    target.tvEnddate = null;
    target.llEnddate = null;
    target.tvGood = null;
    target.llGood = null;
  }
}
