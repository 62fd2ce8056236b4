/*
 * Connects SalaryRemarkActivity's annotated view fields to the views in its layout and later
 * releases them. The one-argument constructor searches the window's decor view, and the
 * two-argument one looks up each id with Utils.findRequiredViewAsType, which fails when a view is
 * missing or of another type. unbind nulls every bound field and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class SalaryRemarkActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private SalaryRemarkActivity target;

  @UiThread
  public SalaryRemarkActivity_ViewBinding(SalaryRemarkActivity target) {
    // Uses the whole window's decor view as the search root, so the activity's layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalaryRemarkActivity_ViewBinding(SalaryRemarkActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description that goes into the failure message when the id is
    // absent or the view has a different type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_plus, "field 'ivAdd'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.salary_remark_scrollview, "field 'scrollView'", NestedScrollView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.salary_remark_list, "field 'mListView'", MyListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.salary_remark_tv_empty, "field 'tvEmpty'", TextView.class);
    target.tvBg = Utils.findRequiredViewAsType(source, R.id.salary_remark_tv_bg, "field 'tvBg'", TextView.class);
    target.btnPost = Utils.findRequiredViewAsType(source, R.id.salary_remark_btn_post, "field 'btnPost'", Button.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.salary_remark_et_content, "field 'etContent'", EditText.class);
    target.relBottom = Utils.findRequiredViewAsType(source, R.id.salary_remark_rel_bottom, "field 'relBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalaryRemarkActivity target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.scrollView = null;
    target.mListView = null;
    target.tvEmpty = null;
    target.tvBg = null;
    target.btnPost = null;
    target.etContent = null;
    target.relBottom = null;
  }
}
