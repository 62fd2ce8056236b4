/*
 * Connects VisitPageActivity's four @BindView fields to the views with matching IDs under a root
 * view. Later it clears those fields so the views are no longer referenced.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitPageActivity_ViewBinding implements Unbinder {
	private VisitPageActivity target;

	@UiThread
	public VisitPageActivity_ViewBinding(VisitPageActivity target) {
		// Without an explicit root, the lookup searches the activity window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public VisitPageActivity_ViewBinding(VisitPageActivity target, View source) {
		this.target = target;

		// Each lookup requires the view to exist and to have the stated type. The quoted field
		// name is used in the error message.
		target.tv_doorvisit = Utils.findRequiredViewAsType(source, R.id.visitpage_tv_doorvisit, "field 'tv_doorvisit'", TextView.class);
		target.tv_phonevisit = Utils.findRequiredViewAsType(source, R.id.visitpage_tv_phonevisit, "field 'tv_phonevisit'", TextView.class);
		target.tv_interviewvisit = Utils.findRequiredViewAsType(source, R.id.visitpage_tv_interviewvisit, "field 'tv_interviewvisit'", TextView.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.visitpage_viewpager, "field 'mViewPager'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		VisitPageActivity target = this.target;
		// A second unbind throws, because target was set to null on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_doorvisit = null;
		target.tv_phonevisit = null;
		target.tv_interviewvisit = null;
		target.mViewPager = null;
	}
}
