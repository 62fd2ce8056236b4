/*
 * Wires every widget field of the summary-row view holder to its view inside an inflated row, and
 * later clears those fields again. The constructor runs once per holder. It resolves each resource
 * id inside the given source view and checks that the view is of the field's declared type, so it
 * must be handed the row's root view after inflation. The unbind method reverses the work: it
 * first drops the holder reference, then nulls every field the constructor set, so it can succeed
 * only once per binding instance. ButterKnife's bind call in the holder's constructor finds this
 * class at runtime from the holder's class name.
 */
package com.pelvelix.idaoweiv7.activity.daily;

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

/**
 * Implements Unbinder, so whoever calls ButterKnife.bind gets back an object whose unbind releases
 * the view references held by the holder.
 */
public class DailyReportSummeryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set in the constructor and set to null by the first unbind, and
   * that null also serves as the "already cleared" marker.
   */
  private DailyReportSummeryListAdapter.ViewHolder target;

  /**
   * Must run on the UI thread because it touches views. Each lookup searches the source view's
   * hierarchy. If an id is missing, or the view is of another class, findRequiredViewAsType fails
   * with an exception whose message includes the quoted field description, so the row layout must
   * contain every id listed here.
   */
  @UiThread
  public DailyReportSummeryListAdapter$ViewHolder_ViewBinding(
      DailyReportSummeryListAdapter.ViewHolder target, View source) {
    // Stored before any lookup so that unbind can later reach the same holder.
    this.target = target;

    // Every following line uses the same three parts: the id in the row layout, a readable field
    // description that appears only in the failure message, and the class the found view is
    // checked against and cast to.
    target.dailyreportSummeryListItemTvDate = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_date, "field 'dailyreportSummeryListItemTvDate'", TextView.class);
    target.dailyreportSummeryListItemTvScore = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_score, "field 'dailyreportSummeryListItemTvScore'", TextView.class);
    target.dailyreportSummeryListItemTvScoreName = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_scorename, "field 'dailyreportSummeryListItemTvScoreName'", TextView.class);
    target.dailyreportSummeryListItemTvSummery = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_summery, "field 'dailyreportSummeryListItemTvSummery'", TextView.class);
    target.dailyreportSummeryListItemTvSummeryText = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_summery_text, "field 'dailyreportSummeryListItemTvSummeryText'", TextView.class);
    target.dailyreportSummeryListItemTvThink = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_think, "field 'dailyreportSummeryListItemTvThink'", TextView.class);
    target.dailyreportSummeryListItemTvThinkText = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_think_text, "field 'dailyreportSummeryListItemTvThinkText'", TextView.class);
    target.dailyreportSummeryListItemTvQuestion = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_question, "field 'dailyreportSummeryListItemTvQuestion'", TextView.class);
    target.dailyreportSummeryListItemTvQuestionText = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_question_text, "field 'dailyreportSummeryListItemTvQuestionText'", TextView.class);
    target.dailyreportSummeryListItemTvSugestion = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_sugestion, "field 'dailyreportSummeryListItemTvSugestion'", TextView.class);
    target.dailyreportSummeryListItemTvSugestionText = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_sugestion_text, "field 'dailyreportSummeryListItemTvSugestionText'", TextView.class);
    target.dailyreportSummeryListItemTvTommerowPlan = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_tommerow_plan, "field 'dailyreportSummeryListItemTvTommerowPlan'", TextView.class);
    target.dailyreportSummeryListItemTvTommerowPlanText = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_tommerow_plan_text, "field 'dailyreportSummeryListItemTvTommerowPlanText'", TextView.class);
    target.dailyreportSummeryListItemTvFiles = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_files, "field 'dailyreportSummeryListItemTvFiles'", TextView.class);
    // Containers are looked up as LinearLayout rather than TextView. The class argument has to
    // match the widget actually declared in the layout, or the type check fails even though the id
    // exists.
    target.dailyreportSummeryListItemLlFiles = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_files, "field 'dailyreportSummeryListItemLlFiles'", LinearLayout.class);
    target.dailyreportSummeryListItemIvAdd = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_iv_add, "field 'dailyreportSummeryListItemIvAdd'", ImageView.class);
    target.dailyreportSummeryListItemTvAdd = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_add, "field 'dailyreportSummeryListItemTvAdd'", TextView.class);
    target.dailyreportSummeryListItemLlAdd = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_add, "field 'dailyreportSummeryListItemLlAdd'", LinearLayout.class);
    target.dailyreportSummeryListItemIvStreetAssistLine = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_iv_street_assist_line, "field 'dailyreportSummeryListItemIvStreetAssistLine'", ImageView.class);
    target.dailyreportSummeryListItemIvStreetReplyLine = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_iv_street_reply_line, "field 'dailyreportSummeryListItemIvStreetReplyLine'", ImageView.class);
    target.dailyreportSummeryListItemIvUnread = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_iv_unread, "field 'dailyreportSummeryListItemIvUnread'", ImageView.class);
    target.dailyreportSummeryListItemIvAssist = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_iv_assist, "field 'dailyreportSummeryListItemIvAssist'", ImageView.class);
    target.dailyreportSummeryListItemLlReply = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_reply, "field 'dailyreportSummeryListItemLlReply'", LinearLayout.class);
    target.dailyreportSummeryListItemLlAssist = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_assist, "field 'dailyreportSummeryListItemLlAssist'", LinearLayout.class);
    // MaterialRippleLayout is a project view class. The lookup only requires that the found view
    // is an instance of it.
    target.dailyreportSummeryListItemMrlAssist = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_mrl_assist, "field 'dailyreportSummeryListItemMrlAssist'", MaterialRippleLayout.class);
    target.dailyreportSummeryListItemMrlReply = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_mrl_reply, "field 'dailyreportSummeryListItemMrlReply'", MaterialRippleLayout.class);
    target.dailyreportSummeryListItemTvAssistCount = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_assistcount, "field 'dailyreportSummeryListItemTvAssistCount'", TextView.class);
    target.dailyreportSummeryListItemTvReply = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_replycount, "field 'dailyreportSummeryListItemTvReply'", TextView.class);
    target.dailyreportSummeryListItemLlSummery = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_summery, "field 'dailyreportSummeryListItemLlSummery'", LinearLayout.class);
    // This field is bound to the view with id file_show_file_line. The id
    // dailyreport_summery_list_item_tv_file_line goes to itemTvFileLine on the next line, so the
    // two similarly named fields point at different views.
    target.dailyreportSummeryListItemTvFileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'dailyreportSummeryListItemTvFileLine'", TextView.class);
    target.itemTvFileLine = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_file_line, "field 'itemTvFileLine'", TextView.class);
    target.itemTvCreatedate = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_tv_createdate, "field 'itemTvCreatedate'", TextView.class);
    // The grid and the file list use ids outside the dailyreport_summery_list_item_ prefix, yet
    // they are still searched for under the same source row and must be present there.
    target.dailyreportSummeryListItemGridView = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'dailyreportSummeryListItemGridView'", MyGridView.class);
    target.dailyreportSummeryListItemFileListView = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'dailyreportSummeryListItemFileListView'", MyListView.class);
    target.itemLlDefault = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_default, "field 'itemLlDefault'", LinearLayout.class);
    target.itemLlDefine = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_define, "field 'itemLlDefine'", LinearLayout.class);
    target.itemLlShare = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_ll_share, "field 'itemLlShare'", LinearLayout.class);
    target.itemIvStreetShareLine = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_iv_street_share_line, "field 'itemIvStreetShareLine'", ImageView.class);
    target.itemMrlShare = Utils.findRequiredViewAsType(source, R.id.dailyreport_summery_list_item_mrl_share, "field 'itemMrlShare'", MaterialRippleLayout.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this implementation, so the
   * fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DailyReportSummeryListAdapter.ViewHolder target = this.target;
    // A second call throws, because the first call left target as null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the holder's fields so that this binding no longer keeps the holder
    // reachable, and so that any later unbind hits the check above.
    this.target = null;

    // Nulls each view field in the same order the constructor assigned them. After this, any use
    // of the holder's views throws NullPointerException until a new binding is made.
    target.dailyreportSummeryListItemTvDate = null;
    target.dailyreportSummeryListItemTvScore = null;
    target.dailyreportSummeryListItemTvScoreName = null;
    target.dailyreportSummeryListItemTvSummery = null;
    target.dailyreportSummeryListItemTvSummeryText = null;
    target.dailyreportSummeryListItemTvThink = null;
    target.dailyreportSummeryListItemTvThinkText = null;
    target.dailyreportSummeryListItemTvQuestion = null;
    target.dailyreportSummeryListItemTvQuestionText = null;
    target.dailyreportSummeryListItemTvSugestion = null;
    target.dailyreportSummeryListItemTvSugestionText = null;
    target.dailyreportSummeryListItemTvTommerowPlan = null;
    target.dailyreportSummeryListItemTvTommerowPlanText = null;
    target.dailyreportSummeryListItemTvFiles = null;
    target.dailyreportSummeryListItemLlFiles = null;
    target.dailyreportSummeryListItemIvAdd = null;
    target.dailyreportSummeryListItemTvAdd = null;
    target.dailyreportSummeryListItemLlAdd = null;
    target.dailyreportSummeryListItemIvStreetAssistLine = null;
    target.dailyreportSummeryListItemIvStreetReplyLine = null;
    target.dailyreportSummeryListItemIvUnread = null;
    target.dailyreportSummeryListItemIvAssist = null;
    target.dailyreportSummeryListItemLlReply = null;
    target.dailyreportSummeryListItemLlAssist = null;
    target.dailyreportSummeryListItemMrlAssist = null;
    target.dailyreportSummeryListItemMrlReply = null;
    target.dailyreportSummeryListItemTvAssistCount = null;
    target.dailyreportSummeryListItemTvReply = null;
    target.dailyreportSummeryListItemLlSummery = null;
    target.dailyreportSummeryListItemTvFileLine = null;
    target.itemTvFileLine = null;
    target.itemTvCreatedate = null;
    target.dailyreportSummeryListItemGridView = null;
    target.dailyreportSummeryListItemFileListView = null;
    target.itemLlDefault = null;
    target.itemLlDefine = null;
    target.itemLlShare = null;
    target.itemIvStreetShareLine = null;
    target.itemMrlShare = null;
  }
}
