/*
 * Fills a department row holder's checkbox, name, expand icon, divider line and row container from
 * a row view, and clears them again on unbind. The holder's constructor reaches this through
 * ButterKnife.bind, so each holder the adapter builds either has all five views set or fails
 * during the lookup.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CheckDepartListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CheckDepartListAdapter.ViewHolder target;

    @UiThread
    public CheckDepartListAdapter$ViewHolder_ViewBinding(CheckDepartListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws with the named field when its id is absent from the row layout, and
        // also checks that the view has the expected type.
        target.item_cb = Utils.findRequiredViewAsType(source, R.id.check_depart_item_cb, "field 'item_cb'", CheckBox.class);
        target.item_name = Utils.findRequiredViewAsType(source, R.id.check_depart_item_name, "field 'item_name'", TextView.class);
        target.item_state = Utils.findRequiredViewAsType(source, R.id.check_depart_item_state, "field 'item_state'", ImageView.class);
        target.item_line = Utils.findRequiredViewAsType(source, R.id.check_depart_item_line, "field 'item_line'", ImageView.class);
        target.item_ll = Utils.findRequiredViewAsType(source, R.id.check_depart_item_ll, "field 'item_ll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckDepartListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of clearing the fields twice.
        this.target = null;

        target.item_cb = null;
        target.item_name = null;
        target.item_state = null;
        target.item_line = null;
        target.item_ll = null;
    }
}
