/*
 * Attaches each view field of DailyManagePersonSummeryListAdapter.ViewHolder to its widget inside
 * one inflated row, and later detaches them again. The constructor looks up every id under the
 * given source view and writes the typed result straight into the holder's package-visible fields,
 * so the holder is ready as soon as construction returns. unbind reverses this: it sets the same
 * fields to null and then drops its own reference to the holder, which makes any second unbind
 * throw. The required order is one construction per holder, followed by at most one unbind.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

/**
 * Provides unbinding from instances of {@link DailyManagePersonSummeryListAdapter.ViewHolder}, invalidating binding fields.
 */
public class DailyManagePersonSummeryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. The constructor sets it and unbind clears it, and a null value here is
   * how unbind tells that the bindings were already released.
   */
  private DailyManagePersonSummeryListAdapter.ViewHolder target;

  /**
   * Touches views, so it belongs on the main thread. Every lookup is a required one, so binding
   * stops with an exception rather than leaving any field null.
   */
  @UiThread
  public DailyManagePersonSummeryListAdapter$ViewHolder_ViewBinding(DailyManagePersonSummeryListAdapter.ViewHolder target, View source) {
    // Stored before the lookups so that unbind can reach the same holder later.
    this.target = target;

    // Each call finds the view by id within source and casts it to the given class. If the id is
    // missing from the row, or the widget has another type, the library throws with the quoted
    // field name in its message. A layout edit that renames or retypes a view therefore fails
    // here, when the row is bound, instead of later inside getView.
    target.itemTvDate = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_date, "field 'itemTvDate'", TextView.class);
    target.itemTvScore = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_score, "field 'itemTvScore'", TextView.class);
    target.itemTvScorename = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_scorename, "field 'itemTvScorename'", TextView.class);
    target.itemTvSetscore = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_setscore, "field 'itemTvSetscore'", TextView.class);
    target.itemRelNosummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_rel_nosummery, "field 'itemRelNosummery'", RelativeLayout.class);
    target.itemTvSummeryText = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_summery_text, "field 'itemTvSummeryText'", TextView.class);
    target.itemTvSummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_summery, "field 'itemTvSummery'", TextView.class);
    target.itemTvThinkText = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_think_text, "field 'itemTvThinkText'", TextView.class);
    target.itemTvThink = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_think, "field 'itemTvThink'", TextView.class);
    target.itemTvQuestionText = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_question_text, "field 'itemTvQuestionText'", TextView.class);
    target.itemTvQuestion = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_question, "field 'itemTvQuestion'", TextView.class);
    target.itemTvSugestionText = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_sugestion_text, "field 'itemTvSugestionText'", TextView.class);
    target.itemTvSugestion = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_sugestion, "field 'itemTvSugestion'", TextView.class);
    target.itemTvTommerowPlanText = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_tommerow_plan_text, "field 'itemTvTommerowPlanText'", TextView.class);
    target.itemTvTommerowPlan = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_tommerow_plan, "field 'itemTvTommerowPlan'", TextView.class);
    target.itemTvFiles = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_files, "field 'itemTvFiles'", TextView.class);
    // These three ids have no row-specific prefix, but they are still looked up inside the same
    // source view, so the row layout must contain them too.
    target.itemGridView = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'itemGridView'", MyGridView.class);
    target.itemFileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'itemFileLine'", TextView.class);
    // itemFileLine2 comes from a prefixed id while itemFileLine does not. They are separate views,
    // and the adapter toggles them independently.
    target.itemFileLine2 = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_file_line, "field 'itemFileLine2'", TextView.class);
    target.itemFileListView = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'itemFileListView'", MyListView.class);
    target.itemLlFiles = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_files, "field 'itemLlFiles'", LinearLayout.class);
    target.itemTvCreatedate = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_createdate, "field 'itemTvCreatedate'", TextView.class);
    target.itemLlSummery = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_summery, "field 'itemLlSummery'", LinearLayout.class);
    target.itemLlSetscore = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_setscore, "field 'itemLlSetscore'", LinearLayout.class);
    // The adapter changes visibility on these MaterialRippleLayout views but sets click listeners
    // on the matching itemLl layouts, so both kinds are bound.
    target.itemMrlSetscore = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_mrl_setscore, "field 'itemMrlSetscore'", MaterialRippleLayout.class);
    target.itemIvStreetSetscoreLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_street_setscore_line, "field 'itemIvStreetSetscoreLine'", ImageView.class);
    target.itemIvAdd = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_add, "field 'itemIvAdd'", ImageView.class);
    target.itemTvAdd = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_add, "field 'itemTvAdd'", TextView.class);
    target.itemLlAdd = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_add, "field 'itemLlAdd'", LinearLayout.class);
    target.itemMrlAdd = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_mrl_add, "field 'itemMrlAdd'", MaterialRippleLayout.class);
    target.itemIvStreetAssistLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_street_assist_line, "field 'itemIvStreetAssistLine'", ImageView.class);
    target.itemIvAssist = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_assist, "field 'itemIvAssist'", ImageView.class);
    target.itemTvAssistcount = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_assistcount, "field 'itemTvAssistcount'", TextView.class);
    target.itemLlAssist = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_assist, "field 'itemLlAssist'", LinearLayout.class);
    target.itemMrlAssist = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_mrl_assist, "field 'itemMrlAssist'", MaterialRippleLayout.class);
    target.itemIvStreetReplyLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_street_reply_line, "field 'itemIvStreetReplyLine'", ImageView.class);
    target.itemIvStreetShareLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_street_share_line, "field 'itemIvStreetShareLine'", ImageView.class);
    target.itemIvUnread = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_unread, "field 'itemIvUnread'", ImageView.class);
    target.itemTvReplycount = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_tv_replycount, "field 'itemTvReplycount'", TextView.class);
    target.itemLlReply = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_reply, "field 'itemLlReply'", LinearLayout.class);
    target.itemMrlReply = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_mrl_reply, "field 'itemMrlReply'", MaterialRippleLayout.class);
    target.itemMrlShare = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_mrl_share, "field 'itemMrlShare'", MaterialRippleLayout.class);
    target.itemLlBottom = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_bottom, "field 'itemLlBottom'", LinearLayout.class);
    target.itemLlShare = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_share, "field 'itemLlShare'", LinearLayout.class);
    target.itemLlDefine = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_define, "field 'itemLlDefine'", LinearLayout.class);
    target.itemLlDefault = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_ll_default, "field 'itemLlDefault'", LinearLayout.class);
    target.itemIvNosummeryLine = Utils.findRequiredViewAsType(source, R.id.dailymanage_person_summery_list_item_iv_nosummery_line, "field 'itemIvNosummeryLine'", ImageView.class);
  }

  /**
   * Clears every field the constructor set, in the same order, and then forgets the holder.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so that the null check and all the writes below use the same value.
    DailyManagePersonSummeryListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these writes, any adapter code that still holds this ViewHolder sees null fields and
    // would throw NullPointerException if it used them.
    target.itemTvDate = null;
    target.itemTvScore = null;
    target.itemTvScorename = null;
    target.itemTvSetscore = null;
    target.itemRelNosummery = null;
    target.itemTvSummeryText = null;
    target.itemTvSummery = null;
    target.itemTvThinkText = null;
    target.itemTvThink = null;
    target.itemTvQuestionText = null;
    target.itemTvQuestion = null;
    target.itemTvSugestionText = null;
    target.itemTvSugestion = null;
    target.itemTvTommerowPlanText = null;
    target.itemTvTommerowPlan = null;
    target.itemTvFiles = null;
    target.itemGridView = null;
    target.itemFileLine = null;
    target.itemFileLine2 = null;
    target.itemFileListView = null;
    target.itemLlFiles = null;
    target.itemTvCreatedate = null;
    target.itemLlSummery = null;
    target.itemLlSetscore = null;
    target.itemMrlSetscore = null;
    target.itemIvStreetSetscoreLine = null;
    target.itemIvAdd = null;
    target.itemTvAdd = null;
    target.itemLlAdd = null;
    target.itemMrlAdd = null;
    target.itemIvStreetAssistLine = null;
    target.itemIvAssist = null;
    target.itemTvAssistcount = null;
    target.itemLlAssist = null;
    target.itemMrlAssist = null;
    target.itemIvStreetReplyLine = null;
    target.itemIvStreetShareLine = null;
    target.itemIvUnread = null;
    target.itemTvReplycount = null;
    target.itemLlReply = null;
    target.itemMrlReply = null;
    target.itemMrlShare = null;
    target.itemLlBottom = null;
    target.itemLlShare = null;
    target.itemLlDefine = null;
    target.itemLlDefault = null;
    target.itemIvNosummeryLine = null;

    // Clearing the reference last is what makes the guard above reject any later call.
    this.target = null;
  }
}
