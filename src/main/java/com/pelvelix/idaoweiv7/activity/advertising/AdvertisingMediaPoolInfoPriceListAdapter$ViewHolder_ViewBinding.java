/*
 * Binds the four views of one price row to the adapter's ViewHolder fields and clears them again
 * on unbind. The constructor runs once per inflated row, so every row layout must contain all four
 * ids or construction throws.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingMediaPoolInfoPriceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdvertisingMediaPoolInfoPriceListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingMediaPoolInfoPriceListAdapter$ViewHolder_ViewBinding(
      AdvertisingMediaPoolInfoPriceListAdapter.ViewHolder target, View source) {
    // Stored so that unbind knows which holder to clear.
    this.target = target;

    target.itemRel = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_price_item_rel, "field 'itemRel'", RelativeLayout.class);
    target.itemPriceType = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_price_item_price_type, "field 'itemPriceType'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_price_item_price, "field 'itemPrice'", TextView.class);
    target.itemChecked = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_price_item_checked, "field 'itemChecked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingMediaPoolInfoPriceListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since target is set to null right after this check on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRel = null;
    target.itemPriceType = null;
    target.itemPrice = null;
    target.itemChecked = null;
  }
}
