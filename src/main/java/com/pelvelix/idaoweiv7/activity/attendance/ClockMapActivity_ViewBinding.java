/*
 * Binds ClockMapActivity's back button, title and map view from its window and routes back-button
 * clicks through a debouncing listener to onViewClicked; unbind clears the three fields and that
 * listener.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.pelvelix.idaoweiv7.R;

public class ClockMapActivity_ViewBinding implements Unbinder
{
	private ClockMapActivity target;

	private View viewTvBack;

	@UiThread
	public ClockMapActivity_ViewBinding(ClockMapActivity target)
	{
		this(target,target.getWindow().getDecorView());
	}

	@UiThread
	public ClockMapActivity_ViewBinding(final ClockMapActivity target, View source)
	{
		this.target = target;

		// The back button is the only clickable view, so it alone is kept in viewTvBack for unbind
		// to detach.
		View view = Utils.findRequiredView(source,R.id.include_topbar_tv_back,"field 'tvBack' and method 'onViewClicked'");
		target.tvBack = Utils.castView(view,R.id.include_topbar_tv_back,"field 'tvBack'",TextView.class);
		viewTvBack=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		target.tvTitle = Utils.findRequiredViewAsType(source,R.id.include_topbar_tv_title,"field 'tvTitle'",TextView.class);
		target.mMapView = Utils.findRequiredViewAsType(source,R.id.clock_map_bmapsView,"field 'mMapView'",MapView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		ClockMapActivity target = this.target;
		// A second unbind throws here because the first one cleared target.
		if(target==null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tvBack = null;
		target.tvTitle = null;
		target.mMapView = null;

		viewTvBack.setOnClickListener(null);
		viewTvBack = null;
	}
}
