/*
 * Fills the fragment's mListview with the ListView that has id matrix_relation_fragment_listview
 * under the given root view, and clears that field again in unbind.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class RelationMatrixFragment_ViewBinding implements Unbinder {
  private RelationMatrixFragment target;

  @UiThread
  public RelationMatrixFragment_ViewBinding(RelationMatrixFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view is not a
    // ListView.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.matrix_relation_fragment_listview,
        "field 'mListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelationMatrixFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
  }
}
