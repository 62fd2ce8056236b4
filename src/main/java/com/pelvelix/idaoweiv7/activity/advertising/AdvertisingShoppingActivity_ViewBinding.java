/*
 * Connects AdvertisingShoppingActivity's annotated fields to views found in its layout and routes
 * clicks on the delete icon, the buy button and the select-all row to onViewClicked, whose switch
 * on the view id tells them apart. The three click views are kept in fields so that unbind can
 * detach their listeners. unbind also nulls every field it set and throws if called a second time.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingShoppingActivity_ViewBinding implements Unbinder {
  private AdvertisingShoppingActivity target;

  private View deleteView;

  private View shoppingView;

  private View allView;

  @UiThread
  public AdvertisingShoppingActivity_ViewBinding(AdvertisingShoppingActivity target) {
    // The one-argument form searches the whole window through its decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingShoppingActivity_ViewBinding(final AdvertisingShoppingActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type fails here with the quoted field
    // name in the message, instead of leaving a null field for later code.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.include_topbar_iv_delete, "field 'ivDelete'", ImageView.class);
    deleteView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap on delete or
    // buy reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View doClick) {
        target.onViewClicked(doClick);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_bottom_ll, "field 'llBottom'", LinearLayout.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_cb_all, "field 'cbAll'", CheckBox.class);
    target.tvMediaCount = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_tv_media_count, "field 'tvMediaCount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.advertising_shopping_tv_shopping, "field 'tvShopping' and method 'onViewClicked'");
    target.tvShopping = Utils.castView(view, R.id.advertising_shopping_tv_shopping, "field 'tvShopping'", TextView.class);
    shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View doClick) {
        target.onViewClicked(doClick);
      }
    });
    // The select-all row has no field, only a click route; its view is kept solely so unbind can
    // clear the listener.
    view = Utils.findRequiredView(source, R.id.advertising_shopping_ll_all, "method 'onViewClicked'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View doClick) {
        target.onViewClicked(doClick);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingShoppingActivity target = this.target;
    // Clearing target before the fields means any later unbind call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivDelete = null;
    target.llBottom = null;
    target.cbAll = null;
    target.tvMediaCount = null;
    target.tvPrice = null;
    target.tvShopping = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
    allView.setOnClickListener(null);
    allView = null;
  }
}
