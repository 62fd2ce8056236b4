/*
 * Binds the activity's view fields by ID and sends clicks on the back, title and filter views to
 * onViewClicked through DebouncingOnClickListener. The three clickable views are kept in fields so
 * that unbind can detach their listeners. unbind then clears every reference, and it may run only
 * once.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeProcessedActivity_ViewBinding implements Unbinder {
    private GuaranteeProcessedActivity target;
	private View backView;
	private View titleView;
	private View choiceView;

	@UiThread
    public GuaranteeProcessedActivity_ViewBinding(GuaranteeProcessedActivity target) {
        // Uses the window's decor view as the root, so every bound ID must be in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        GuaranteeProcessedActivity target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if(target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }else{
            this.target = null;
			target.tvBack = null;
			target.tvTitle = null;
			target.ivChoice = null;
			target.refreshLayout = null;
            target.recyclerView = null;
            target.tvNoData = null;
            target.nestedScrollView = null;

			// Listeners are removed so that the views no longer hold the activity through target.
			backView.setOnClickListener(null);
			backView = null;
			titleView.setOnClickListener(null);
			titleView = null;
			choiceView.setOnClickListener(null);
			choiceView = null;
        }
    }

    @UiThread
    public GuaranteeProcessedActivity_ViewBinding(final GuaranteeProcessedActivity target, View source) {
        this.target = target;
		// findRequiredView fails with the given description when the ID is missing from the
		// layout, and castView fails in the same way when the view has another type.
		View view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
		target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
		backView = view;
		// Each clickable view forwards its click to the same onViewClicked, which switches on the
		// view ID.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.include_topbar_tv_title, "field 'tvTitle' and method 'onViewClicked'");
		target.tvTitle = Utils.castView(view, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
		titleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
		target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
		choiceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		// The remaining views have no click handlers; they are only looked up and type-checked.
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_listview, "field 'recyclerView'", RecyclerView.class);
		target.tvNoData = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_tv_no_data, "field 'tvNoData'", TextView.class);
		target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_processed_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
	}
}
