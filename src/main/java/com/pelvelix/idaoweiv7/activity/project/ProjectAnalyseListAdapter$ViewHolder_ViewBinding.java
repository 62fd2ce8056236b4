/*
 * Generated ButterKnife binding for a row of ProjectAnalyseListAdapter: the constructor fills the
 * holder's name text and nested list from the row view, and unbind nulls them again.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

/**
* <p>Title:ProjectAnalyseListAdapter$ViewHolder_ViewBinding</p>
* <p>Description:项目管理分析列表ViewHolder的视图绑定</p>
*/
public class ProjectAnalyseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProjectAnalyseListAdapter.ViewHolder target;

  @UiThread
  public ProjectAnalyseListAdapter$ViewHolder_ViewBinding(ProjectAnalyseListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is absent
    // or the view is of another type.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.project_analyse_list_item_name, "field 'itemName'", TextView.class);
    target.itemListview = Utils.findRequiredViewAsType(source, R.id.project_analyse_list_item_listview, "field 'itemListview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectAnalyseListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemListview = null;
  }
}
