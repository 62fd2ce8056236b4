/*
 * Looks up the top bar and the role and level rows of the select-level screen under a root view
 * and stores each one in the activity's fields, then clears them on unbind. The one-argument
 * constructor takes the window's decor view as the root and hands off to the two-argument one.
 * Every lookup is required and type-checked, so layout changes fail at bind time. unbind throws if
 * it is called a second time.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeAddUserSelectLevelActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is nulled by unbind, which marks the binding as spent.
   */
  private GuaranteeAddUserSelectLevelActivity target;

  @UiThread
  public GuaranteeAddUserSelectLevelActivity_ViewBinding(GuaranteeAddUserSelectLevelActivity target) {
    // Requires the activity's content view to be in place already, because every id is searched
    // under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeAddUserSelectLevelActivity_ViewBinding(GuaranteeAddUserSelectLevelActivity target,
      View source) {
    this.target = target;

    // The quoted string names the field in the error thrown when the id is missing or the view has
    // the wrong type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    // Icons bind as ImageView and rows as LinearLayout. Both must exist for each option, since the
    // activity shows or hides the icon and listens on the row.
    target.ivManager = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_manager, "field 'ivManager'", ImageView.class);
    target.llManager = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_manager, "field 'llManager'", LinearLayout.class);
    target.ivStaff = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_staff, "field 'ivStaff'", ImageView.class);
    target.llStaff = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_staff, "field 'llStaff'", LinearLayout.class);
    target.ivLevel1 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_level1, "field 'ivLevel1'", ImageView.class);
    target.llLevel1 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_level1, "field 'llLevel1'", LinearLayout.class);
    target.ivLevel2 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_level2, "field 'ivLevel2'", ImageView.class);
    target.llLevel2 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_level2, "field 'llLevel2'", LinearLayout.class);
    target.ivLevel3 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_level3, "field 'ivLevel3'", ImageView.class);
    target.llLevel3 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_level3, "field 'llLevel3'", LinearLayout.class);
    target.ivLevel4 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_level4, "field 'ivLevel4'", ImageView.class);
    target.llLevel4 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_level4, "field 'llLevel4'", LinearLayout.class);
    target.ivLevel5 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_iv_level5, "field 'ivLevel5'", ImageView.class);
    target.llLevel5 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_user_select_level_ll_level5, "field 'llLevel5'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeAddUserSelectLevelActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's references to the view tree.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.ivManager = null;
    target.llManager = null;
    target.ivStaff = null;
    target.llStaff = null;
    target.ivLevel1 = null;
    target.llLevel1 = null;
    target.ivLevel2 = null;
    target.llLevel2 = null;
    target.ivLevel3 = null;
    target.llLevel3 = null;
    target.ivLevel4 = null;
    target.llLevel4 = null;
    target.ivLevel5 = null;
    target.llLevel5 = null;
  }
}
