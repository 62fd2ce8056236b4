/*
 * ButterKnife view binding for GoodsManageGoodStoreBatchActivity. The constructor looks up each
 * required view by id in a root view, the window's decor view by default, and assigns it to the
 * matching field of the target activity. unbind sets those same fields back to null and drops the
 * target, so one binder can be unbound only once.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class GoodsManageGoodStoreBatchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private GoodsManageGoodStoreBatchActivity target;

  @UiThread
  public GoodsManageGoodStoreBatchActivity_ViewBinding(GoodsManageGoodStoreBatchActivity target) {
    // Uses the activity's decor view as the root, so every id must be present in the activity's
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assignment follows declaration order; a missing id or a view of the wrong class makes
   * findRequiredViewAsType throw, and the quoted field name appears in that error.
   */
  @UiThread
  public GoodsManageGoodStoreBatchActivity_ViewBinding(GoodsManageGoodStoreBatchActivity target,
      View source) {
    this.target = target;

    // The three top-bar views come from the shared include_topbar ids, not from
    // storebatch-specific ids.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    target.tvOutstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_tv_outstore, "field 'tvOutstore'", TextView.class);
    target.llOutstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_ll_outstore, "field 'llOutstore'", LinearLayout.class);
    target.tvInstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_tv_instore, "field 'tvInstore'", TextView.class);
    target.llInstore = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_ll_instore, "field 'llInstore'", LinearLayout.class);
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_tv_good, "field 'tvGood'", TextView.class);
    target.llGood = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_ll_good, "field 'llGood'", LinearLayout.class);
    // llDecode gets only its container here, with no matching TextView bound.
    target.llDecode = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_ll_decode, "field 'llDecode'", LinearLayout.class);
    // The list is bound as MyListView, so the view in the layout must be of that class or a
    // subclass of it.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_listview, "field 'mListview'", MyListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_tv_empty, "field 'tvEmpty'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_et_remark, "field 'etRemark'", EditText.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.goodsmanage_good_storebatch_sv, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsManageGoodStoreBatchActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field assigned in the constructor so the activity no longer references its views.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvOutstore = null;
    target.llOutstore = null;
    target.tvInstore = null;
    target.llInstore = null;
    target.tvGood = null;
    target.llGood = null;
    target.llDecode = null;
    target.mListview = null;
    target.tvEmpty = null;
    target.etRemark = null;
    target.mScrollView = null;
  }
}
