/*
 * Generated ButterKnife binding for an inner analysis row: the constructor fills the holder's
 * title and divider text views from the row view, and unbind nulls them again.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
* <p>Title:ProjectAnalyseListItemAdapter$ViewHolder_ViewBinding</p>
* <p>Description:项目管理分析列表分析条件ViewHolder的视图绑定</p>
*/
public class ProjectAnalyseListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProjectAnalyseListItemAdapter.ViewHolder target;

  @UiThread
  public ProjectAnalyseListItemAdapter$ViewHolder_ViewBinding(ProjectAnalyseListItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is missing or the
    // view is not a TextView.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.project_analyse_list_item_item_name, "field 'itemName'", TextView.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.project_analyse_list_item_item_line, "field 'itemLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectAnalyseListItemAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemLine = null;
  }
}
