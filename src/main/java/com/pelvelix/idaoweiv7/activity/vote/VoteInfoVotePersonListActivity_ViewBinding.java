/*
 * Finds each view the vote person list screen needs by its resource id inside a source view and
 * stores it in the matching field of the activity, and unbind later sets all those fields back to
 * null. The one-argument constructor passes the window's decor view to the two-argument one. It
 * therefore has to run after the activity's content view is set, or the lookups find nothing. Each
 * binding can be cleared only once, because unbind drops its own reference to the activity first.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoteInfoVotePersonListActivity_ViewBinding implements Unbinder {
  private VoteInfoVotePersonListActivity target;

  @UiThread
  public VoteInfoVotePersonListActivity_ViewBinding(VoteInfoVotePersonListActivity target) {
    // The decor view is the root of the whole window, so it covers the top bar and the list
    // content that the lookups below need.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteInfoVotePersonListActivity_ViewBinding(VoteInfoVotePersonListActivity target,
      View source) {
    // The activity is kept so that unbind can clear the same fields later. It also serves as the
    // marker that the binding is still live.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or the view has another
    // type. The quoted field name is used only in that error message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // llPerson and llPic are two containers in the same layout, and both must exist even if only
    // one of them is shown.
    target.llPerson = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_ll_person, "field 'llPerson'", LinearLayout.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_ll_pic, "field 'llPic'", LinearLayout.class);
    target.ciPersonPhoto = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_person_ci_photo, "field 'ciPersonPhoto'", CircleImageView.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_person_tv_name, "field 'tvPersonName'", TextView.class);
    target.tvPersonGroupName = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_person_tv_groupname, "field 'tvPersonGroupName'", TextView.class);
    target.tvPersonMemo = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_person_tv_memo, "field 'tvPersonMemo'", TextView.class);
    target.ivPicPhoto = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_pic_iv_photo, "field 'ivPicPhoto'", ImageView.class);
    target.tvPicMemo = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_pic_tv_memo, "field 'tvPicMemo'", TextView.class);
    target.tvTextMemo = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_text_tv_memo, "field 'tvTextMemo'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_tv_count, "field 'tvCount'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vote_info_vote_person_list_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteInfoVotePersonListActivity target = this.target;
    // Calling unbind a second time ends here with an exception, because the first call already set
    // the reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the activity from holding on to views after they are released.
    // Any code that touches these fields after unbind will see null.
    target.tvBack = null;
    target.tvTitle = null;
    target.llPerson = null;
    target.llPic = null;
    target.ciPersonPhoto = null;
    target.tvPersonName = null;
    target.tvPersonGroupName = null;
    target.tvPersonMemo = null;
    target.ivPicPhoto = null;
    target.tvPicMemo = null;
    target.tvTextMemo = null;
    target.tvCount = null;
    target.mRecyclerView = null;
  }
}
