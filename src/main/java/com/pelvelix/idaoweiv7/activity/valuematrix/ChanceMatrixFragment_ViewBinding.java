/*
 * Fills the fragment's mListview with the ListView that has id matrix_chance_fragment_listview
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

public class ChanceMatrixFragment_ViewBinding implements Unbinder {
  private ChanceMatrixFragment target;

  @UiThread
  public ChanceMatrixFragment_ViewBinding(ChanceMatrixFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view is not a
    // ListView.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.matrix_chance_fragment_listview,
        "field 'mListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChanceMatrixFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
  }
}
