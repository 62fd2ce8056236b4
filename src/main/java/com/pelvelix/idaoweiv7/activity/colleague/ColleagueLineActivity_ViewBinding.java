/*
 * Butter Knife view binding for ColleagueLineActivity: the constructor finds the title TextView
 * and the ExpandableListView by id and assigns them to the activity's fields, and unbind clears
 * them again.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ColleagueLineActivity_ViewBinding implements Unbinder {
  private ColleagueLineActivity target;

  @UiThread
  public ColleagueLineActivity_ViewBinding(ColleagueLineActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColleagueLineActivity_ViewBinding(ColleagueLineActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.colleague_line_listview, "field 'mListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColleagueLineActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mListView = null;
  }
}
