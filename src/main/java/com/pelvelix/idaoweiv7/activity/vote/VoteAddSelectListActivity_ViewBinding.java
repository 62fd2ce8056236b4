/*
 * Binds the top-bar back and title views and the list view of VoteAddSelectListActivity from a
 * root view, which defaults to the window's decor view, and nulls them again in unbind. Each
 * lookup throws if its id is absent. unbind may run only once and throws IllegalStateException on
 * a second call.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteAddSelectListActivity_ViewBinding implements Unbinder {
  private VoteAddSelectListActivity target;

  @UiThread
  public VoteAddSelectListActivity_ViewBinding(VoteAddSelectListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteAddSelectListActivity_ViewBinding(VoteAddSelectListActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.vote_add_select_list_listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteAddSelectListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference first is what lets the null check above catch repeat calls.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.mListView = null;
  }
}
