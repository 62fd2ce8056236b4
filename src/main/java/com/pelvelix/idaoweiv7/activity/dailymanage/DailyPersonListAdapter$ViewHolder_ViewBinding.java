/*
 * Fills the six view fields of DailyPersonListAdapter.ViewHolder from one row's item view and
 * clears them again in unbind(). No click listeners are attached, so unbinding only nulls fields.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DailyPersonListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DailyPersonListAdapter.ViewHolder target;

    /**
     * source is the row view to search. Each lookup throws if its id is missing or its view has
     * another type, for example if daily_depart_item_iv_logo is not a CircleImageView.
     */
    @UiThread
    public DailyPersonListAdapter$ViewHolder_ViewBinding(DailyPersonListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemIvLogo = Utils.findRequiredViewAsType(source, R.id.daily_depart_item_iv_logo, "field 'itemIvLogo'", CircleImageView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.daily_depart_item_name, "field 'itemName'", TextView.class);
        target.itemPhone = Utils.findRequiredViewAsType(source, R.id.daily_depart_item_phone, "field 'itemPhone'", TextView.class);
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.daily_depart_item_title, "field 'itemTitle'", TextView.class);
        target.itemFlag = Utils.findRequiredViewAsType(source, R.id.daily_depart_item_flag, "field 'itemFlag'", ImageView.class);
        target.itemLine = Utils.findRequiredViewAsType(source, R.id.daily_depart_item_line, "field 'itemLine'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyPersonListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so a second unbind() on the same holder fails with IllegalStateException.
        this.target = null;

        target.itemIvLogo = null;
        target.itemName = null;
        target.itemPhone = null;
        target.itemTitle = null;
        target.itemFlag = null;
        target.itemLine = null;
    }
}
