/*
 * Looks up the six child views of one media pool list row by id and stores them in a ViewHolder's
 * fields, then clears them again on unbind. The constructor must run before the holder's fields
 * are read, and unbind may run only once per binding, because it drops its target reference and
 * throws if called again.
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
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;

public class AdvertisingMediaPoolListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which is how a repeated unbind is detected.
   */
  private AdvertisingMediaPoolListAdapter.ViewHolder target;

  @UiThread
  public AdvertisingMediaPoolListAdapter$ViewHolder_ViewBinding(AdvertisingMediaPoolListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row lacks the id or the view has
    // another type, so a layout change shows up as soon as a row is bound.
    target.itemTvName = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_item_tv_name, "field 'itemTvName'", TextView.class);
    target.itemTvType = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_item_tv_type, "field 'itemTvType'", TextView.class);
    target.itemTvFollowcount = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_item_tv_followcount, "field 'itemTvFollowcount'", TextView.class);
    target.itemTvPrice = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_item_tv_price, "field 'itemTvPrice'", TextView.class);
    target.itemIvShopping = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_item_iv_shopping, "field 'itemIvShopping'", ImageView.class);
    target.itemRaiPic = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_item_rai_pic, "field 'itemRaiPic'", FullRoundAngleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingMediaPoolListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvName = null;
    target.itemTvType = null;
    target.itemTvFollowcount = null;
    target.itemTvPrice = null;
    target.itemIvShopping = null;
    target.itemRaiPic = null;
  }
}
