/*
 * Connects OrderReturnOrderInfoActivity's view fields to views found by id in its layout, and
 * routes five of those views to the activity's single onViewClicked handler. The unbind method
 * undoes all of this. The one-argument constructor uses the window's decor view as the root, so it
 * must run after the activity has set its content view; otherwise a required lookup throws.
 * Clickable views are also kept in private fields here, so unbind can detach their listeners.
 * unbind may run only once, since a second call finds target null and throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

public class OrderReturnOrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private OrderReturnOrderInfoActivity target;

  /**
   * Each of these five holds a view that received a click listener, so unbind can remove that
   * listener without looking the view up again.
   */
  private View backView;
  private View rightButtonView;
  private View progressView;
  private View goodsDetailView;
  private View moneyView;

  @UiThread
  public OrderReturnOrderInfoActivity_ViewBinding(OrderReturnOrderInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReturnOrderInfoActivity_ViewBinding(final OrderReturnOrderInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, naming the field and method in the
    // message, so a renamed or removed view fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so rapid taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five clickable views share onViewClicked, so the passed view is the only clue to
        // which one was tapped.
        target.onViewClicked(clickedView);
      }
    });
    // Views that take no click are found and cast in one step and are not kept in this object.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvId = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_tv_id, "field 'tvId'", TextView.class);
    target.tvCustomername = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_tv_customername, "field 'tvCustomername'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_tv_address, "field 'tvAddress'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_tv_reason, "field 'tvReason'", TextView.class);
    target.tvView = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_tv_view, "field 'tvView'", TextView.class);
    target.tvFileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'tvFileLine'", TextView.class);
    target.llFile = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_ll_file, "field 'llFile'", LinearLayout.class);
    target.fileGridView = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'fileGridView'", MyGridView.class);
    target.fileListView = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListView'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.order_return_order_info_tv_progress, "field 'tvProgress' and method 'onViewClicked'");
    target.tvProgress = Utils.castView(view, R.id.order_return_order_info_tv_progress, "field 'tvProgress'", TextView.class);
    progressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_return_order_info_tv_goodsdetail, "field 'tvGoodsdetail' and method 'onViewClicked'");
    target.tvGoodsdetail = Utils.castView(view, R.id.order_return_order_info_tv_goodsdetail, "field 'tvGoodsdetail'", TextView.class);
    goodsDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_return_order_info_tv_money, "field 'tvMoney' and method 'onViewClicked'");
    target.tvMoney = Utils.castView(view, R.id.order_return_order_info_tv_money, "field 'tvMoney'", TextView.class);
    moneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The ViewPager is bound last, and nothing here attaches an adapter to it.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.order_return_order_info_viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before nulling the field lets the rest of the method still reach
    // the activity.
    OrderReturnOrderInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvId = null;
    target.tvCustomername = null;
    target.tvAddress = null;
    target.tvReason = null;
    target.tvView = null;
    target.tvFileLine = null;
    target.llFile = null;
    target.fileGridView = null;
    target.fileListView = null;
    target.tvProgress = null;
    target.tvGoodsdetail = null;
    target.tvMoney = null;
    target.mViewpager = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity and would otherwise keep it reachable from the view.
    backView.setOnClickListener(null);
    backView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    progressView.setOnClickListener(null);
    progressView = null;
    goodsDetailView.setOnClickListener(null);
    goodsDetailView = null;
    moneyView.setOnClickListener(null);
    moneyView = null;
  }
}
