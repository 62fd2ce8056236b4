/*
 * Connects the order-detail activity's fields to the views in its layout, and routes clicks on the
 * back, right-button and reply views to the activity's onViewClicked. The constructor must run
 * after the content view is set, because each lookup throws if its id is not in the view tree. It
 * writes straight into the activity's package-visible fields. unbind reverses this exactly once:
 * it clears every view field, detaches the three click listeners and drops the activity reference,
 * so a second call throws.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

public class AdvertisingDeliveryOrdersInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AdvertisingDeliveryOrdersInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in the
   * activity's tvBack field.
   */
  private View backView;
  private View rightButtonView;
  private View replyView;

  @UiThread
  public AdvertisingDeliveryOrdersInfoActivity_ViewBinding(AdvertisingDeliveryOrdersInfoActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's layout
    // are found, including those in the included top bar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingDeliveryOrdersInfoActivity_ViewBinding(final AdvertisingDeliveryOrdersInfoActivity target, View source) {
    this.target = target;

    // The description string only appears in the exception thrown when the id is missing, where it
    // names both the field and the handler that depend on it.
    View view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    // castView checks the found view against TextView and reports the field name if the type does
    // not match.
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The debouncing listener filters out repeat clicks that land in quick succession. All three
    // clickable views share one handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and type-checked in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);

    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvOrderid = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_orderid, "field 'tvOrderid'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_sv, "field 'mScrollView'", ScrollView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_price, "field 'tvPrice'", TextView.class);
    target.tvPricePoint = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_price_point, "field 'tvPricePoint'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_status, "field 'tvStatus'", TextView.class);

    view = Utils.findRequiredView(source, R.id.advertising_deliveryorders_info_tv_reply, "field 'tvReply' and method 'onViewClicked'");
    target.tvReply = Utils.castView(view, R.id.advertising_deliveryorders_info_tv_reply, "field 'tvReply'", TextView.class);
    replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // Both lists must be the custom MyListView type; a layout that declares a different list class
    // here fails the type check.
    target.progressListView = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_progress_listview, "field 'progressListView'", MyListView.class);
    target.mediasListView = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_medias_listview, "field 'mediasListView'", MyListView.class);
    target.tvExecuteTime = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_execute_time, "field 'tvExecuteTime'", TextView.class);
    target.tvCompletionPeriod = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_completion_period, "field 'tvCompletionPeriod'", TextView.class);
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_article_title, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleSourceLink = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_article_source_link, "field 'tvArticleSourceLink'", TextView.class);
    target.llFiles = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_ll_files, "field 'llFiles'", LinearLayout.class);
    // These three ids carry a file-display prefix rather than the detail layout's own prefix, so
    // that section must be present in the activity's layout or binding fails.
    target.tvFileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'tvFileLine'", TextView.class);
    target.fileGridView = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'fileGridView'", MyGridView.class);
    target.fileListView = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListView'", MyListView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_remark, "field 'tvRemark'", TextView.class);
    target.tvPublishFailHandleType = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_publish_fail_handle_type, "field 'tvPublishFailHandleType'", TextView.class);
    target.tvServiceSum = Utils.findRequiredViewAsType(source, R.id.advertising_deliveryorders_info_tv_service_sum, "field 'tvServiceSum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingDeliveryOrdersInfoActivity target = this.target;
    // Unbinding twice is treated as an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the state check above catches a repeat call even if a
    // later step throws.
    this.target = null;

    // Nulling the fields lets the view hierarchy be released even while the activity object itself
    // is still referenced.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvOrderid = null;
    target.mScrollView = null;
    target.tvPrice = null;
    target.tvPricePoint = null;
    target.tvStatus = null;
    target.tvReply = null;
    target.progressListView = null;
    target.mediasListView = null;
    target.tvExecuteTime = null;
    target.tvCompletionPeriod = null;
    target.tvArticleTitle = null;
    target.tvArticleSourceLink = null;
    target.llFiles = null;
    target.tvFileLine = null;
    target.fileGridView = null;
    target.fileListView = null;
    target.tvRemark = null;
    target.tvPublishFailHandleType = null;
    target.tvServiceSum = null;

    // Removing the listeners breaks the link from each view back to the activity through the
    // anonymous listener.
    backView.setOnClickListener(null);
    backView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    replyView.setOnClickListener(null);
    replyView = null;
  }
}
