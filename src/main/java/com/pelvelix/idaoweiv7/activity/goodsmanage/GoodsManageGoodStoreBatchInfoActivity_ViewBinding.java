/*
 * ButterKnife view binding for GoodsManageGoodStoreBatchInfoActivity. The constructor finds each
 * required view by id in the root view and stores it in the activity's @BindView fields. unbind
 * nulls those fields and the held target, so a second unbind throws.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class GoodsManageGoodStoreBatchInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value means the bindings have been cleared.
   */
  private GoodsManageGoodStoreBatchInfoActivity target;

  @UiThread
  public GoodsManageGoodStoreBatchInfoActivity_ViewBinding(
      GoodsManageGoodStoreBatchInfoActivity target) {
    // The decor view is the root, so all the ids must be present in the layout inflated by the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsManageGoodStoreBatchInfoActivity_ViewBinding(
      GoodsManageGoodStoreBatchInfoActivity target, View source) {
    // A missing id or a view of the wrong class makes findRequiredViewAsType throw, with the
    // quoted field name in its message.
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvOutstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_info_tv_outstore, "field 'tvOutstore'", TextView.class);
    target.tvInstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_info_tv_instore, "field 'tvInstore'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_info_tv_num, "field 'tvNum'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_info_tv_date, "field 'tvDate'", TextView.class);
    // Requires the list view in the layout to be a MyListView.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_info_listview, "field 'mListview'", MyListView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.goodsmanage_storebatch_info_tv_remark, "field 'tvRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsManageGoodStoreBatchInfoActivity target = this.target;
    // Guards against a repeated unbind: the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set by the constructor so the views are no longer referenced from the
    // activity.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvOutstore = null;
    target.tvInstore = null;
    target.tvNum = null;
    target.tvDate = null;
    target.mListview = null;
    target.tvRemark = null;
  }
}
