/*
 * Connects a DailyManageSummaryListAdapter.ViewHolder to the views of one inflated list row, and
 * can later detach them. The constructor finds each view by its resource id inside the given row
 * and stores it in the matching holder field. unbind sets every one of those fields to null and
 * drops the holder reference. The binding can be used once: unbind may run a single time, and the
 * holder's fields are valid only between construction and that call.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ButterKnife reaches this class from ViewHolder's constructor through ButterKnife.bind(this,
 * view). It finds the class by its name, the holder's binary class name followed by _ViewBinding,
 * and calls the two-argument constructor. Renaming the holder or moving it out of the adapter
 * therefore needs this class renamed to match.
 */
public class DailyManageSummaryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. The constructor sets it and unbind clears it, so a null value
   * here means the bindings were already released.
   */
  private DailyManageSummaryListAdapter.ViewHolder target;

  /**
   * The annotation marks this for lint as UI-thread only, because it reads the row's view
   * hierarchy. Every lookup is required. If the row has no view under an id, or the view is not of
   * the stated class, findRequiredViewAsType throws instead of leaving the field null, and the
   * quoted field name appears in the exception message.
   */
  @UiThread
  public DailyManageSummaryListAdapter$ViewHolder_ViewBinding(DailyManageSummaryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // source is the root of the row that the adapter inflates from
    // activity_dailymanage_summery_list_item. Each lookup searches only inside that subtree, so
    // every id listed below must exist somewhere in that inflated row, including inside any
    // layouts it includes.
    target.itemDateText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_date_text, "field 'itemDateText'", TextView.class);
    target.itemLlHeader = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_header, "field 'itemLlHeader'", LinearLayout.class);
    target.itemCiPhoto = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ci_photo, "field 'itemCiPhoto'", CircleImageView.class);
    target.itemTvUsername = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_username, "field 'itemTvUsername'", TextView.class);
    target.itemTvTitle = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_title, "field 'itemTvTitle'", TextView.class);
    target.itemTvScore = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_score, "field 'itemTvScore'", TextView.class);
    target.itemTvScorename = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_scorename, "field 'itemTvScorename'", TextView.class);
    target.itemLlScore = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_score, "field 'itemLlScore'", LinearLayout.class);
    target.itemTvSetscore = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_setscore, "field 'itemTvSetscore'", TextView.class);
    target.itemTvAddSummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_addsummery, "field 'itemTvAddSummery'", TextView.class);
    target.itemTvSummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_summery, "field 'itemTvSummery'", TextView.class);
    target.itemTvSummeryText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_summery_text, "field 'itemTvSummeryText'", TextView.class);
    target.itemTvThink = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_think, "field 'itemTvThink'", TextView.class);
    target.itemTvThinkText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_think_text, "field 'itemTvThinkText'", TextView.class);
    target.itemTvQuestion = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_question, "field 'itemTvQuestion'", TextView.class);
    target.itemTvQuestionText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_question_text, "field 'itemTvQuestionText'", TextView.class);
    target.itemTvSugestion = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_sugestion, "field 'itemTvSugestion'", TextView.class);
    target.itemTvSugestionText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_sugestion_text, "field 'itemTvSugestionText'", TextView.class);
    target.itemTvTommerowPlan = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_tommerow_plan, "field 'itemTvTommerowPlan'", TextView.class);
    target.itemTvTommerowPlanText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_tommerow_plan_text, "field 'itemTvTommerowPlanText'", TextView.class);
    target.itemTvFiles = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_files, "field 'itemTvFiles'", TextView.class);
    // This id and the two after it (the grid and the document list) use the file_show prefix
    // instead of the row's own prefix. They are still looked up inside this row, so the row layout
    // has to contain views with these ids.
    target.itemTvFileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'itemTvFileLine'", TextView.class);
    target.itemTvFileLine2 = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_file_line, "field 'itemTvFileLine2'", TextView.class);
    // The grid and document list are typed as the project's MyGridView and MyListView. A plain
    // GridView or ListView under these ids would fail the class check and throw here.
    target.itemGridView = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'itemGridView'", MyGridView.class);
    target.itemFileListView = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'itemFileListView'", MyListView.class);
    target.itemLlFiles = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_files, "field 'itemLlFiles'", LinearLayout.class);
    target.itemLlSummaryContent = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_summary_content, "field 'itemLlSummaryContent'", LinearLayout.class);
    target.itemLlSetscore = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_setscore, "field 'itemLlSetscore'", LinearLayout.class);
    target.itemIvStreetAssistLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_iv_street_assist_line, "field 'itemIvStreetAssistLine'", ImageView.class);
    target.itemIvUnread = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_iv_unread, "field 'itemIvUnread'", ImageView.class);
    target.itemTvReplycount = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_replycount, "field 'itemTvReplycount'", TextView.class);
    target.itemTvAssistcount = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_assistcount, "field 'itemTvAssistcount'", TextView.class);
    target.itemLlReply = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_reply, "field 'itemLlReply'", LinearLayout.class);
    target.itemLlAssist = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_assist, "field 'itemLlAssist'", LinearLayout.class);
    target.itemLlShare = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_share, "field 'itemLlShare'", LinearLayout.class);
    target.itemIvAssist = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_iv_assist, "field 'itemIvAssist'", ImageView.class);
    target.itemMrlSetscore = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_mrl_setscore, "field 'itemMrlSetscore'", MaterialRippleLayout.class);
    target.itemMrlAddSummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_mrl_addsummery, "field 'itemMrlAddSummery'", MaterialRippleLayout.class);
    target.itemMrlShare = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_mrl_share, "field 'itemMrlShare'", MaterialRippleLayout.class);
    target.itemLlBottom = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_bottom, "field 'itemLlBottom'", LinearLayout.class);
    target.itemLlDefault = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_default, "field 'itemLlDefault'", LinearLayout.class);
    target.itemLlDefine = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_define, "field 'itemLlDefine'", LinearLayout.class);
    target.itemLlAddSummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_ll_addsummery, "field 'itemLlAddSummery'", LinearLayout.class);
    target.itemTvAddSummeryText = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_addsummery_text, "field 'itemTvAddSummeryText'", TextView.class);
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_line, "field 'itemLine'", ImageView.class);
    target.itemIvStreetShareLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_iv_street_share_line, "field 'itemIvStreetShareLine'", ImageView.class);
    target.itemBottomView = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_bootom_view, "field 'itemBottomView'", TextView.class);
    target.itemBottomView2 = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_bootom_view2, "field 'itemBottomView2'", TextView.class);
    target.itemTvCreatedate = Utils.findRequiredViewAsType(source, R.id.dailymanage_summery_list_item_tv_createdate, "field 'itemTvCreatedate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyManageSummaryListAdapter.ViewHolder target = this.target;
    // A second or later call ends here, because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were assigned. Afterwards any holder code that
    // reads them gets a NullPointerException, so the holder must not be bound to a row again once
    // unbound.
    target.itemDateText = null;
    target.itemLlHeader = null;
    target.itemCiPhoto = null;
    target.itemTvUsername = null;
    target.itemTvTitle = null;
    target.itemTvScore = null;
    target.itemTvScorename = null;
    target.itemLlScore = null;
    target.itemTvSetscore = null;
    target.itemTvAddSummery = null;
    target.itemTvSummery = null;
    target.itemTvSummeryText = null;
    target.itemTvThink = null;
    target.itemTvThinkText = null;
    target.itemTvQuestion = null;
    target.itemTvQuestionText = null;
    target.itemTvSugestion = null;
    target.itemTvSugestionText = null;
    target.itemTvTommerowPlan = null;
    target.itemTvTommerowPlanText = null;
    target.itemTvFiles = null;
    target.itemTvFileLine = null;
    target.itemTvFileLine2 = null;
    target.itemGridView = null;
    target.itemFileListView = null;
    target.itemLlFiles = null;
    target.itemLlSummaryContent = null;
    target.itemLlSetscore = null;
    target.itemIvStreetAssistLine = null;
    target.itemIvUnread = null;
    target.itemTvReplycount = null;
    target.itemTvAssistcount = null;
    target.itemLlReply = null;
    target.itemLlAssist = null;
    target.itemLlShare = null;
    target.itemIvAssist = null;
    target.itemMrlSetscore = null;
    target.itemMrlAddSummery = null;
    target.itemMrlShare = null;
    target.itemLlBottom = null;
    target.itemLlDefault = null;
    target.itemLlDefine = null;
    target.itemLlAddSummery = null;
    target.itemTvAddSummeryText = null;
    target.itemLine = null;
    target.itemIvStreetShareLine = null;
    target.itemBottomView = null;
    target.itemBottomView2 = null;
    target.itemTvCreatedate = null;
  }
}
