/*
 * Fills the four view fields of a price-list row holder from a row view and clears them again in
 * unbind. The constructor must run before unbind, and a second unbind throws because target is
 * already null by then.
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

public class AdvertisingMediaPoolAddShoppingPriceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private AdvertisingMediaPoolAddShoppingPriceListAdapter.ViewHolder target;

    @UiThread
    public AdvertisingMediaPoolAddShoppingPriceListAdapter$ViewHolder_ViewBinding(AdvertisingMediaPoolAddShoppingPriceListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the field's type; the
        // quoted text names the field in the error ButterKnife raises when the view is missing.
        target.itemPriceType = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_add_shopping_price_item_price_type, "field 'itemPriceType'", TextView.class);
        target.itemPrice = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_add_shopping_price_item_price, "field 'itemPrice'", TextView.class);
        target.itemLine = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_add_shopping_price_item_line, "field 'itemLine'", TextView.class);
        target.itemChecked = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_add_shopping_price_item_checked, "field 'itemChecked'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local before nulling the field lets the fields below be cleared,
        // while any repeated call stops at the null check.
        AdvertisingMediaPoolAddShoppingPriceListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemPriceType = null;
        target.itemPrice = null;
        target.itemLine = null;
        target.itemChecked = null;
    }
}
