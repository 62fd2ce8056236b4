/*
 * Binds the activity's view fields to views found by id, and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view, and the two-argument one searches
 * any given root view. Each lookup fails when the id is missing or the view has another type.
 * unbind may succeed only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;

public class ChatLocationActivity_ViewBinding implements Unbinder {

	private ChatLocationActivity target;

	@UiThread
	public ChatLocationActivity_ViewBinding(ChatLocationActivity target) {
		// The decor view is the window's root, so every view in the activity layout can be found
		// from it.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ChatLocationActivity_ViewBinding(ChatLocationActivity target, View source) {
		this.target = target;

		// The quoted text names the field in the error raised when a view is missing or mistyped.
		target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
		target.mBmapsView = Utils.findRequiredViewAsType(source, R.id.chat_locationmap_bmapsView, "field 'mBmapsView'", MapView.class);
		target.ivImage = Utils.findRequiredViewAsType(source, R.id.chat_locationmap_image, "field 'ivImage'", ImageView.class);
		target.ivLocation = Utils.findRequiredViewAsType(source, R.id.chat_locationmap_location, "field 'ivLocation'", ImageView.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_locationmap_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chat_locationmap_recyclerview, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ChatLocationActivity target = this.target;
		// A second unbind throws, because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the activity's references to its views after unbinding.
		target.tvBack = null;
		target.tvTitle = null;
		target.tvRightButton = null;
		target.mBmapsView = null;
		target.ivImage = null;
		target.ivLocation = null;
		target.refreshLayout = null;
		target.recyclerView = null;
	}
}
