/*
 * Connects the nine views of one result list row to the fields of the adapter's ViewHolder, and
 * releases them again. ButterKnife.bind in the ViewHolder constructor finds this class from the
 * holder's binary name with "_ViewBinding" added, which is why the name contains the "$" of the
 * nested class. The constructor reads every view from the row root it receives. unbind clears the
 * same fields and may run only once.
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

public class GoodsManageAnalyseStoreBatchResultListItemAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  /**
   * Holder whose fields are filled in; set to null by unbind so a repeated call can be detected.
   */
  private GoodsManageAnalyseStoreBatchResultListItemAdapter.ViewHolder target;
  
  @UiThread
  public GoodsManageAnalyseStoreBatchResultListItemAdapter$ViewHolder_ViewBinding(GoodsManageAnalyseStoreBatchResultListItemAdapter.ViewHolder paramViewHolder, View paramView)
  {
    // paramView is the inflated row root, so all nine ids must exist in that row layout; any
    // missing id or wrong view class makes its lookup throw.
    this.target = paramViewHolder;
    paramViewHolder.itemName = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_name, "field 'itemName'", TextView.class);
    // The four itemLine fields are ImageViews, and the adapter switches their visibility to tell
    // the header row from data rows and to hide one on the last row.
    paramViewHolder.itemLine1 = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_line1, "field 'itemLine1'", ImageView.class);
    paramViewHolder.itemCount = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_count, "field 'itemCount'", TextView.class);
    paramViewHolder.itemLine2 = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_line2, "field 'itemLine2'", ImageView.class);
    paramViewHolder.itemOperator = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_operator, "field 'itemOperator'", TextView.class);
    paramViewHolder.itemLine3 = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_line3, "field 'itemLine3'", ImageView.class);
    paramViewHolder.itemDate = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_date, "field 'itemDate'", TextView.class);
    // The row's LinearLayout, whose background colour the adapter changes between header and data
    // rows.
    paramViewHolder.itemLl = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_ll, "field 'itemLl'", LinearLayout.class);
    paramViewHolder.itemLine4 = Utils.findRequiredViewAsType(paramView, R.id.goodsmanage_storebatch_analyse_result_item_item_line4, "field 'itemLine4'", ImageView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    GoodsManageAnalyseStoreBatchResultListItemAdapter.ViewHolder localViewHolder = this.target;
    // Guards against a double unbind, which throws instead of clearing fields again.
    if (localViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localViewHolder.itemName = null;
    localViewHolder.itemLine1 = null;
    localViewHolder.itemCount = null;
    localViewHolder.itemLine2 = null;
    localViewHolder.itemOperator = null;
    localViewHolder.itemLine3 = null;
    localViewHolder.itemDate = null;
    localViewHolder.itemLl = null;
    localViewHolder.itemLine4 = null;
  }
}
