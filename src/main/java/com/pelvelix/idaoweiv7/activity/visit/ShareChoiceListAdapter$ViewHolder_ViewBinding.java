/*
 * Connects a ShareChoiceListAdapter.ViewHolder to its row view: the constructor finds the image
 * and text views by id and stores them in the holder. findRequiredViewAsType throws if either view
 * is missing or has another type. unbind clears the holder's fields.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ShareChoiceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ShareChoiceListAdapter.ViewHolder target;

    @UiThread
    public ShareChoiceListAdapter$ViewHolder_ViewBinding(ShareChoiceListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemImage = Utils.findRequiredViewAsType(source, R.id.orderinfo_choice_item_image, "field 'itemImage'", ImageView.class);
        target.itemText = Utils.findRequiredViewAsType(source, R.id.orderinfo_choice_item_text, "field 'itemText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareChoiceListAdapter.ViewHolder target = this.target;
        // A binding can be cleared only once. A second unbind throws because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemImage = null;
        target.itemText = null;
    }
}
