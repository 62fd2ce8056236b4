/*
 * Binds eighteen GuaranteeAddActivity view fields by looking up their ids in a root view,
 * including a top bar, node and table rows, and a custom scroll view. Nothing is wired for clicks,
 * so unbind only clears the fields. After unbind the target is null, and a second unbind throws
 * IllegalStateException.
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
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeAddActivity_ViewBinding implements Unbinder {
  private GuaranteeAddActivity target;

  @UiThread
  public GuaranteeAddActivity_ViewBinding(GuaranteeAddActivity target) {
    // Searches the activity's window decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeAddActivity_ViewBinding(GuaranteeAddActivity target, View source) {
    this.target = target;

    // The three top-bar fields use ids that do not carry this screen's prefix, so the bound layout
    // must contain those ids as well. A missing id or a wrong view type makes the lookup throw,
    // and the quoted text names the field in that error.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.tvNowNode = Utils.findRequiredViewAsType(source, R.id.guarantee_add_tv_now_node, "field 'tvNowNode'", TextView.class);
    target.tvNextNode = Utils.findRequiredViewAsType(source, R.id.guarantee_add_tv_next_node, "field 'tvNextNode'", TextView.class);
    target.llMust = Utils.findRequiredViewAsType(source, R.id.guarantee_add_ll_must, "field 'llMust'", LinearLayout.class);
    target.ivMustLine = Utils.findRequiredViewAsType(source, R.id.guarantee_add_iv_must_line, "field 'ivMustLine'", ImageView.class);
    target.ivMustLine2 = Utils.findRequiredViewAsType(source, R.id.guarantee_add_iv_must_line2, "field 'ivMustLine2'", ImageView.class);
    // The type given is the app's own NestedScrollView, not a platform scroll view, so the layout
    // must use that class for this id.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_add_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.llNode = Utils.findRequiredViewAsType(source, R.id.guarantee_add_ll_node_show, "field 'llNode'", LinearLayout.class);
    // Although the field name says tv, the lookup casts to ImageView, so the view with this id
    // must be an ImageView and the field must accept one.
    target.tvNodeLine = Utils.findRequiredViewAsType(source, R.id.guarantee_add_iv_node_line, "field 'tvNodeLine'", ImageView.class);
    target.tvTableId = Utils.findRequiredViewAsType(source, R.id.guarantee_add_tv_table_id, "field 'tvTableId'", TextView.class);
    target.tvTableStatus = Utils.findRequiredViewAsType(source, R.id.guarantee_add_tv_table_status, "field 'tvTableStatus'", TextView.class);
    target.llTableContent = Utils.findRequiredViewAsType(source, R.id.guarantee_add_ll_table_content, "field 'llTableContent'", LinearLayout.class);
    target.tvTableDate = Utils.findRequiredViewAsType(source, R.id.guarantee_add_tv_table_date, "field 'tvTableDate'", TextView.class);
    target.tvTableUsername = Utils.findRequiredViewAsType(source, R.id.guarantee_add_tv_table_username, "field 'tvTableUsername'", TextView.class);
    target.llTable = Utils.findRequiredViewAsType(source, R.id.guarantee_add_ll_table, "field 'llTable'", LinearLayout.class);
    target.ivTableLine = Utils.findRequiredViewAsType(source, R.id.guarantee_add_iv_table_line, "field 'ivTableLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeAddActivity target = this.target;
    // Rejects a second unbind; the target reference has already been dropped by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, so the activity keeps no stale view references
    // after unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvNowNode = null;
    target.tvNextNode = null;
    target.llMust = null;
    target.ivMustLine = null;
    target.ivMustLine2 = null;
    target.nestedScrollView = null;
    target.llNode = null;
    target.tvNodeLine = null;
    target.tvTableId = null;
    target.tvTableStatus = null;
    target.llTableContent = null;
    target.tvTableDate = null;
    target.tvTableUsername = null;
    target.llTable = null;
    target.ivTableLine = null;
  }
}
