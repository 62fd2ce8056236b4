/*
 * Copies view references from a layout into the fields of a VoteAddActivity and later clears them.
 * The two-argument constructor looks up each of the 23 ids under the given root view and assigns
 * the cast view to the matching field. The one-argument form uses the activity window's decor view
 * as that root. unbind may be called once after construction; it drops the link to the activity
 * and nulls every field it set, so the activity stops holding those views.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VoteAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private VoteAddActivity target;

  @UiThread
  public VoteAddActivity_ViewBinding(VoteAddActivity target) {
    // Uses the whole window's decor view as the search root, so the activity's content view must
    // already be set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteAddActivity_ViewBinding(VoteAddActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing under source, ButterKnife throws
    // IllegalStateException naming the field from the description string, and a view of another
    // class fails the cast. The three top-bar ids are the same ones the select-list and
    // user-select screens bind.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.vote_add_tv_type, "field 'tvType'", TextView.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.vote_add_ll_type, "field 'llType'", LinearLayout.class);
    target.etTopic = Utils.findRequiredViewAsType(source, R.id.vote_add_et_topic, "field 'etTopic'", EditText.class);
    target.rbRadio = Utils.findRequiredViewAsType(source, R.id.vote_add_select_mode_rb_radio, "field 'rbRadio'", RadioButton.class);
    target.llRadio = Utils.findRequiredViewAsType(source, R.id.vote_add_select_mode_ll_radio, "field 'llRadio'", LinearLayout.class);
    target.rbCheckbox = Utils.findRequiredViewAsType(source, R.id.vote_add_select_mode_rb_checkbox, "field 'rbCheckbox'", RadioButton.class);
    target.llCheckbox = Utils.findRequiredViewAsType(source, R.id.vote_add_select_mode_ll_checkbox, "field 'llCheckbox'", LinearLayout.class);
    target.tvPerson = Utils.findRequiredViewAsType(source, R.id.vote_add_tv_person, "field 'tvPerson'", TextView.class);
    target.llPerson = Utils.findRequiredViewAsType(source, R.id.vote_add_ll_person, "field 'llPerson'", LinearLayout.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.vote_add_tv_endtime, "field 'tvEndtime'", TextView.class);
    target.llEndtime = Utils.findRequiredViewAsType(source, R.id.vote_add_ll_endtime, "field 'llEndtime'", LinearLayout.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.vote_add_tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.llPrivacy = Utils.findRequiredViewAsType(source, R.id.vote_add_ll_privacy, "field 'llPrivacy'", LinearLayout.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.vote_add_et_remark, "field 'etRemark'", EditText.class);
    target.llAddContent = Utils.findRequiredViewAsType(source, R.id.vote_add_ll_add_content, "field 'llAddContent'", LinearLayout.class);
    target.tvContentCount = Utils.findRequiredViewAsType(source, R.id.vote_add_tv_content_count, "field 'tvContentCount'", TextView.class);
    target.tvContentUnit = Utils.findRequiredViewAsType(source, R.id.vote_add_tv_content_unit, "field 'tvContentUnit'", TextView.class);
    target.ivMotify = Utils.findRequiredViewAsType(source, R.id.vote_add_iv_motify, "field 'ivMotify'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.vote_add_iv_delete, "field 'ivDelete'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.vote_add_ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteAddActivity target = this.target;
    // Guards against double unbinding: a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so the binding no longer references the activity even
    // though the local copy is still used below.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a field added there must be added
    // here too.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.tvType = null;
    target.llType = null;
    target.etTopic = null;
    target.rbRadio = null;
    target.llRadio = null;
    target.rbCheckbox = null;
    target.llCheckbox = null;
    target.tvPerson = null;
    target.llPerson = null;
    target.tvEndtime = null;
    target.llEndtime = null;
    target.tvPrivacy = null;
    target.llPrivacy = null;
    target.etRemark = null;
    target.llAddContent = null;
    target.tvContentCount = null;
    target.tvContentUnit = null;
    target.ivMotify = null;
    target.ivDelete = null;
    target.llContent = null;
  }
}
