/*
 * Connects a vote list row to its holder by finding the row's seven views by id inside the given
 * row view and storing them in the holder's fields. unbind sets those fields to null and can run
 * only once. The holder's own constructor starts this binding for each newly inflated row.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoteListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoteListAdapter.ViewHolder target;

  /**
   * There is no one-argument form. The caller must always pass the inflated row view as the
   * source, because a holder has no window to search.
   */
  @UiThread
  public VoteListAdapter$ViewHolder_ViewBinding(VoteListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required, so a row layout that lacks any of these ids makes the holder
    // constructor throw.
    target.itemRedPoint = Utils.findRequiredViewAsType(source, R.id.vote_list_item_red_point, "field 'itemRedPoint'", ImageView.class);
    target.itemTopic = Utils.findRequiredViewAsType(source, R.id.vote_list_item_topic, "field 'itemTopic'", TextView.class);
    target.itemEndtime = Utils.findRequiredViewAsType(source, R.id.vote_list_item_endtime, "field 'itemEndtime'", TextView.class);
    target.itemHeadphoto = Utils.findRequiredViewAsType(source, R.id.vote_list_item_headphoto, "field 'itemHeadphoto'", CircleImageView.class);
    target.itemCreateUsername = Utils.findRequiredViewAsType(source, R.id.vote_list_item_create_username, "field 'itemCreateUsername'", TextView.class);
    target.itemCreateTime = Utils.findRequiredViewAsType(source, R.id.vote_list_item_create_time, "field 'itemCreateTime'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.vote_list_item_status, "field 'itemStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, because the reference was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRedPoint = null;
    target.itemTopic = null;
    target.itemEndtime = null;
    target.itemHeadphoto = null;
    target.itemCreateUsername = null;
    target.itemCreateTime = null;
    target.itemStatus = null;
  }
}
