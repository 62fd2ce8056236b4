/*
 * Connects the activity's @BindView fields to the views of its layout, and releases them again.
 * The one-argument constructor searches the window's decor view, so the content view must already
 * be set. The two-argument constructor looks up each id under the given source and assigns the
 * match, as a TextView, to the field of the same name. unbind nulls the target and every field so
 * the activity's views are no longer held, and it can run only once.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerClueInfoActivity_ViewBinding implements Unbinder
{
	/**
	 * Becomes null after unbind; a second unbind then sees null and throws.
	 */
	private CustomerClueInfoActivity target;

	@UiThread
	public CustomerClueInfoActivity_ViewBinding(CustomerClueInfoActivity target)
	{
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CustomerClueInfoActivity_ViewBinding(CustomerClueInfoActivity target, View source)
	{
		this.target = target;

        // Each lookup fails, with the quoted field description in its message, if no view has that
        // id or the view is not a TextView. A layout change that drops one of these ids therefore
        // breaks the screen at bind time.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvSave'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_name, "field 'tvName'", TextView.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_area, "field 'tvArea'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_address, "field 'tvAddress'", TextView.class);
        target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_industry, "field 'tvIndustry'", TextView.class);
        target.tvLegalPerson = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_legal_person, "field 'tvLegalPerson'", TextView.class);
        target.tvPhone1 = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_phone1, "field 'tvPhone1'", TextView.class);
        target.tvPhone2 = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_phone2, "field 'tvPhone2'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_email, "field 'tvEmail'", TextView.class);
        target.tvWeb = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_web, "field 'tvWeb'", TextView.class);
        target.tvRange = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_range, "field 'tvRange'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.customer_clue_info_tv_create_time, "field 'tvCreateTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        CustomerClueInfoActivity target = this.target;
        // Checked first so that a second call throws IllegalStateException instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.tvName = null;
        target.tvArea = null;
        target.tvAddress = null;
        target.tvIndustry = null;
        target.tvLegalPerson = null;
        target.tvPhone1 = null;
        target.tvPhone2 = null;
        target.tvEmail = null;
        target.tvWeb = null;
        target.tvRange = null;
        target.tvCreateTime = null;
    }
}
