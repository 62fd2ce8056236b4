/*
 * Fills the seven view fields of RegistSelectRoleListAdapter.ViewHolder from one inflated role row
 * by resource id, and clears them again on unbind. ViewHolder's constructor reaches this class
 * through ButterKnife.bind. It therefore runs once per newly created row, not on every getView
 * call.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class RegistSelectRoleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistSelectRoleListAdapter.ViewHolder target;

  /**
   * Every lookup is required, so a missing id in the row layout raises an exception at bind time
   * instead of leaving a null field.
   */
  @UiThread
  public RegistSelectRoleListAdapter$ViewHolder_ViewBinding(
      RegistSelectRoleListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemIvRole = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_iv_role, "field 'itemIvRole'", ImageView.class);
    target.itemTvRole = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_tv_role, "field 'itemTvRole'", TextView.class);
    target.itemTvAuthority = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_tv_authority, "field 'itemTvAuthority'", TextView.class);
    target.itemTvAccount = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_tv_account, "field 'itemTvAccount'", TextView.class);
    target.itemTvPassword = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_tv_password, "field 'itemTvPassword'", TextView.class);
    target.itemTvLogin = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_tv_login, "field 'itemTvLogin'", TextView.class);
    target.itemTvLogined = Utils.findRequiredViewAsType(source, R.id.regist_select_role_item_tv_logined, "field 'itemTvLogined'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistSelectRoleListAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIvRole = null;
    target.itemTvRole = null;
    target.itemTvAuthority = null;
    target.itemTvAccount = null;
    target.itemTvPassword = null;
    target.itemTvLogin = null;
    target.itemTvLogined = null;
  }
}
