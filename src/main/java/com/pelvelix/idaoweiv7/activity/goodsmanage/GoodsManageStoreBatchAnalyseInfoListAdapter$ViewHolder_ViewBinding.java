/*
 * Connects the five views of one analyse-info row to the fields of an adapter ViewHolder and later
 * clears them. The constructor looks up each id inside the row view and stores it in the matching
 * field. unbind nulls those fields and the holder reference.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GoodsManageStoreBatchAnalyseInfoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodsManageStoreBatchAnalyseInfoListAdapter.ViewHolder target;

  @UiThread
  public GoodsManageStoreBatchAnalyseInfoListAdapter$ViewHolder_ViewBinding(GoodsManageStoreBatchAnalyseInfoListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or has another view type. The quoted
    // field name is used in that error message.
    target.itemTvTitle = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_analyse_info_item_tv_title, "field 'itemTvTitle'", TextView.class);
    target.itemIvLine1 = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_analyse_info_item_iv_line1, "field 'itemIvLine1'", ImageView.class);
    target.itemIvLine2 = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_analyse_info_item_iv_line2, "field 'itemIvLine2'", ImageView.class);
    target.itemTvNum = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_analyse_info_item_tv_num, "field 'itemTvNum'", TextView.class);
    target.itemLl = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_analyse_info_item_ll, "field 'itemLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsManageStoreBatchAnalyseInfoListAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed. The first call clears target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvTitle = null;
    target.itemIvLine1 = null;
    target.itemIvLine2 = null;
    target.itemTvNum = null;
    target.itemLl = null;
  }
}
