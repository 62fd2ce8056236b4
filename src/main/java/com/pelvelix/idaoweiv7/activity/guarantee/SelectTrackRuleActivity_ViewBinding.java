/*
 * Connects the seven view fields of the activity to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view, while the two-argument
 * one searches any root it is given. Each lookup fails at once if a view is absent or of a
 * different type.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class SelectTrackRuleActivity_ViewBinding implements Unbinder {
  private SelectTrackRuleActivity target;

  @UiThread
  public SelectTrackRuleActivity_ViewBinding(SelectTrackRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectTrackRuleActivity_ViewBinding(SelectTrackRuleActivity target, View source) {
    // The target is kept only so that unbind can reach it; clearing it afterwards marks the
    // binding as used up.
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.select_status_ll, "field 'llTop'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.select_status_listview, "field 'mListView'", MyListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.select_status_empty, "field 'tvEmpty'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.select_status_scrollview, "field 'scrollview'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTrackRuleActivity target = this.target;
    // A second unbind throws, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer refers to its views after unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.llTop = null;
    target.mListView = null;
    target.tvEmpty = null;
    target.scrollview = null;
  }
}
