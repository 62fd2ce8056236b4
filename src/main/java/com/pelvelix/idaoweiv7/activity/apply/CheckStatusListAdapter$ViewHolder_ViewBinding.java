/*
 * Fills CheckStatusListAdapter.ViewHolder's check box, name and remark-icon fields from one row
 * view, and nulls them again on unbind. A second unbind throws IllegalStateException because
 * target is already null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CheckStatusListAdapter$ViewHolder_ViewBinding implements Unbinder {
	private CheckStatusListAdapter.ViewHolder target;

	@UiThread
	public CheckStatusListAdapter$ViewHolder_ViewBinding(CheckStatusListAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup throws if the row layout lacks the id or holds a different view type there,
		// naming the field in the message.
		target.itemCb = Utils.findRequiredViewAsType(source, R.id.check_status_item_cb, "field 'itemCb'", CheckBox.class);
		target.itemName = Utils.findRequiredViewAsType(source, R.id.check_status_item_name, "field 'itemName'", TextView.class);
		target.itemRemarkInfo = Utils.findRequiredViewAsType(source, R.id.check_status_item_remark_info, "field 'itemRemarkInfo'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CheckStatusListAdapter.ViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.itemCb = null;
		target.itemName = null;
		target.itemRemarkInfo = null;
	}
}
