/*
 * ButterKnife binding for the adapter's row holder: the constructor looks up each of the six row
 * views in the inflated row and stores them on the holder, and unbind clears them again.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 类说明 : ButterKnife注解 初始化ViewHolder 中的控件
 */
public class FindChatRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets this to null, which marks the binding as spent.
   */
  private FindChatRecordListAdapter.ViewHolder target;

  @UiThread
  public FindChatRecordListAdapter$ViewHolder_ViewBinding(FindChatRecordListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // row layout or the view has another type, so these ids must match the @BindView ids on
    // ViewHolder.
    target.mainSearchWechatResultItemLogo = Utils.findRequiredViewAsType(source, R.id.main_search_wechat_result_item_logo, "field 'mainSearchWechatResultItemLogo'", CircleImageView.class);
    target.mainSearchWechatResultItemName = Utils.findRequiredViewAsType(source, R.id.main_search_wechat_result_item_name, "field 'mainSearchWechatResultItemName'", TextView.class);
    target.mainSearchWechatResultItemTime = Utils.findRequiredViewAsType(source, R.id.main_search_wechat_result_item_time, "field 'mainSearchWechatResultItemTime'", TextView.class);
    target.mainSearchWechatResultItemContent = Utils.findRequiredViewAsType(source, R.id.main_search_wechat_result_item_content, "field 'mainSearchWechatResultItemContent'", TextView.class);
    target.mainSearchWechatResultItemLine2 = Utils.findRequiredViewAsType(source, R.id.main_search_wechat_result_item_line2, "field 'mainSearchWechatResultItemLine2'", TextView.class);
    target.mainSearchWechatResultItemLine1 = Utils.findRequiredViewAsType(source, R.id.main_search_wechat_result_item_line1, "field 'mainSearchWechatResultItemLine1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindChatRecordListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the holder no longer keeps the row's views reachable.
    target.mainSearchWechatResultItemLogo = null;
    target.mainSearchWechatResultItemName = null;
    target.mainSearchWechatResultItemTime = null;
    target.mainSearchWechatResultItemContent = null;
    target.mainSearchWechatResultItemLine2 = null;
    target.mainSearchWechatResultItemLine1 = null;
  }
}
