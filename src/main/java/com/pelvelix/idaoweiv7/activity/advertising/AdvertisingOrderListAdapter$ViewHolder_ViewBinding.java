/*
 * ButterKnife-style binder for one row of the advertising order list: the constructor finds six
 * child views in the row's view by resource id and stores them in the holder's fields. unbind()
 * clears them again and can be called only once per binder.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; it is set to null by unbind(), and that null marks the
   * binder as already used.
   */
  private AdvertisingOrderListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingOrderListAdapter$ViewHolder_ViewBinding(AdvertisingOrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted field
    // name goes into that error message.
    target.itemFlag = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_item_flag, "field 'itemFlag'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_item_title, "field 'itemTitle'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_item_price, "field 'itemPrice'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_item_status, "field 'itemStatus'", TextView.class);
    target.itemOrderid = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_item_orderid, "field 'itemOrderid'", TextView.class);
    target.itemOrderDate = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_list_item_order_date, "field 'itemOrderDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingOrderListAdapter.ViewHolder target = this.target;
    // A second unbind() fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemFlag = null;
    target.itemTitle = null;
    target.itemPrice = null;
    target.itemStatus = null;
    target.itemOrderid = null;
    target.itemOrderDate = null;
  }
}
