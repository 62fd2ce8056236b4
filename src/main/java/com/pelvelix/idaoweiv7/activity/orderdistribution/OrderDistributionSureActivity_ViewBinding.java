/*
 * Connects the four view fields of OrderDistributionSureActivity to views found by id and clears
 * them again in unbind. Binding fails at once if a view is missing or has the wrong type. The
 * one-argument constructor searches the window's decor view, and unbind may run only once.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class OrderDistributionSureActivity_ViewBinding implements Unbinder
{
	private OrderDistributionSureActivity target;
	
	@UiThread
	public OrderDistributionSureActivity_ViewBinding(OrderDistributionSureActivity target)
	{
		this(target, target.getWindow().getDecorView());
	}
	
	@UiThread
	public OrderDistributionSureActivity_ViewBinding(OrderDistributionSureActivity target, View source)
	{
		this.target = target;
		
		// Each lookup throws when the id is absent or the view has another type, and the quoted
		// field name appears in that error.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
		target.mListView = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_list, "field 'mListView'", XListView.class);
		target.rel_title = Utils.findRequiredViewAsType(source, R.id.order_quotation_not_sure_title, "field 'rel_title'", RelativeLayout.class);
	}
	
	@Override
	@CallSuper
	public void unbind()
	{
		OrderDistributionSureActivity target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target before the fields makes a second unbind call throw.
		this.target = null;
		
		target.tvTitle = null;
		target.ivChoice = null;
		target.mListView = null;
		target.rel_title = null;
	}
}
