/*
 * Finds the five views of the vote list screen by id, stores them in the activity's fields, and
 * sets them back to null in unbind. The one-argument constructor searches the window's decor view,
 * so it has to be called after the layout is set. A second unbind throws because the activity
 * reference is cleared first.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class VoteListActivity_ViewBinding implements Unbinder {
  private VoteListActivity target;

  @UiThread
  public VoteListActivity_ViewBinding(VoteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteListActivity_ViewBinding(VoteListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has a
    // different type. The quoted field name appears only in that error message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.vote_list_tv_back, "field 'tvBack'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.vote_list_iv_add, "field 'ivAdd'", ImageView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.vote_list_iv_choice, "field 'ivChoice'", ImageView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.vote_list_title, "field 'relTitle'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.vote_list_listview, "field 'mListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteListActivity target = this.target;
    // This guard makes unbind a one-time call, since the line below clears the reference it
    // checks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.ivAdd = null;
    target.ivChoice = null;
    target.relTitle = null;
    target.mListView = null;
  }
}
