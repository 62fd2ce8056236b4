/*
 * Wires AdvertisingMediaPoolInfoActivity to its layout. Each listed field of the activity is
 * looked up by id under a root view, checked for type and assigned. The back and add controls get
 * click listeners that both forward to the activity's single onViewClicked method. The constructor
 * does all the binding at once, so every listed id must exist in the layout being bound. unbind
 * reverses it by clearing the activity's view fields and detaching the two listeners, and it may
 * run only once per binding.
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
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;

/**
 * Holds the activity and the two clickable views between construction and unbind, because those
 * are what unbind has to release.
 */
public class AdvertisingMediaPoolInfoActivity_ViewBinding implements Unbinder {
  private AdvertisingMediaPoolInfoActivity target;

  /**
   * Kept only so unbind can remove the back control's listener; the activity's own tvBack field is
   * nulled separately.
   */
  private View viewBack;

  private View viewAdd;

  @UiThread
  public AdvertisingMediaPoolInfoActivity_ViewBinding(AdvertisingMediaPoolInfoActivity target) {
    // Binds against the window's decor view, so the activity must already have set its content
    // view, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingMediaPoolInfoActivity_ViewBinding(final AdvertisingMediaPoolInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field and method if the id is absent, rather than leaving
    // tvBack null.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // The debouncing listener drops repeat clicks fired in quick succession. onViewClicked
    // receives the clicked view, so it has to tell back from add by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_name, "field 'tvName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_account, "field 'tvAccount'", TextView.class);
    target.tvUsertype = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_usertype, "field 'tvUsertype'", TextView.class);
    target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_follow_count, "field 'tvFollowCount'", TextView.class);
    target.tvFollowCountText = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_follow_count_text, "field 'tvFollowCountText'", TextView.class);
    target.tvAuthType = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_auth_type, "field 'tvAuthType'", TextView.class);
    target.tvAuthTypeText = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_auth_type_text, "field 'tvAuthTypeText'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_area, "field 'tvArea'", TextView.class);
    target.tvAreaText = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_area_text, "field 'tvAreaText'", TextView.class);
    target.tvMonthUpdate = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_month_update, "field 'tvMonthUpdate'", TextView.class);
    target.tvReadCount = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_read_count, "field 'tvReadCount'", TextView.class);
    target.tvReadCountText = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_tv_read_count_text, "field 'tvReadCountText'", TextView.class);
    target.mPriceGridview = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_price_gridview, "field 'mPriceGridview'", MyGridView.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_scrollview, "field 'mScrollview'", ScrollView.class);
    // Follows the same pattern as the back control: the add view is cast, remembered in viewAdd
    // and routed to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.advertising_mediapool_info_tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.advertising_mediapool_info_tv_add, "field 'tvAdd'", TextView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llMonthUpdate = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_ll_month_update, "field 'llMonthUpdate'", LinearLayout.class);
    target.llReadCount = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_ll_read_count, "field 'llReadCount'", LinearLayout.class);
    target.llAuthType = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_ll_auth_type, "field 'llAuthType'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_ll, "field 'llContent'", LinearLayout.class);
    target.raiPic = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_info_rai_pic, "field 'raiPic'", FullRoundAngleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingMediaPoolInfoActivity target = this.target;
    // A second unbind call throws, because the first call sets target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object lives on; code in
    // the activity must not use these fields after unbind.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvAccount = null;
    target.tvUsertype = null;
    target.tvFollowCount = null;
    target.tvFollowCountText = null;
    target.tvAuthType = null;
    target.tvAuthTypeText = null;
    target.tvArea = null;
    target.tvAreaText = null;
    target.tvMonthUpdate = null;
    target.tvReadCount = null;
    target.tvReadCountText = null;
    target.mPriceGridview = null;
    target.mScrollview = null;
    target.tvAdd = null;
    target.llMonthUpdate = null;
    target.llReadCount = null;
    target.llAuthType = null;
    target.llContent = null;
    target.raiPic = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
