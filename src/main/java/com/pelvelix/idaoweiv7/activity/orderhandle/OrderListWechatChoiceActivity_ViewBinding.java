/*
 * Connects the annotated view fields of OrderListWechatChoiceActivity to the views in its window,
 * and clears them again on unbind. The one-argument constructor searches the activity's decor
 * view; the two-argument one searches any given root view.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderListWechatChoiceActivity_ViewBinding implements Unbinder {
    private OrderListWechatChoiceActivity target;

    @UiThread
    public OrderListWechatChoiceActivity_ViewBinding(OrderListWechatChoiceActivity target) {
        // The decor view is the root of the whole window, so both the activity layout and the
        // included top bar views are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderListWechatChoiceActivity_ViewBinding(OrderListWechatChoiceActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view is of another type, so all eight
        // views must be present when binding runs.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.order_list_wechat_choice_tv_all, "field 'tvAll'", TextView.class);
        target.tvStartdate = Utils.findRequiredViewAsType(source, R.id.order_list_wechat_choice_tv_startdate, "field 'tvStartdate'", TextView.class);
        target.llStartdate = Utils.findRequiredViewAsType(source, R.id.order_list_wechat_choice_ll_startdate, "field 'llStartdate'", LinearLayout.class);
        target.tvEnddate = Utils.findRequiredViewAsType(source, R.id.order_list_wechat_choice_tv_enddate, "field 'tvEnddate'", TextView.class);
        target.llEnddate = Utils.findRequiredViewAsType(source, R.id.order_list_wechat_choice_ll_enddate, "field 'llEnddate'", LinearLayout.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.order_list_wechat_choice_tv_confirm, "field 'tvConfirm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderListWechatChoiceActivity target = this.target;
        // A binding can be undone once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvAll = null;
        target.tvStartdate = null;
        target.llStartdate = null;
        target.tvEnddate = null;
        target.llEnddate = null;
        target.tvConfirm = null;
    }
}
