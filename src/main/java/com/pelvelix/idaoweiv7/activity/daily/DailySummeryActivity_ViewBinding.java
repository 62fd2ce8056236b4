/*
 * Binds DailySummeryActivity's views by id onto its fields and routes clicks on the back text,
 * right button, modify icon and interaction text to target.onViewClicked. The one-argument
 * constructor uses the window's decor view as the root, so it must run after the activity has set
 * its content view. unbind clears every bound field, detaches the four click listeners and throws
 * if called twice. The four View fields are kept only so unbind can remove those listeners.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

public class DailySummeryActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private DailySummeryActivity target;

  /**
   * Kept so unbind can detach the listener from the back view.
   */
  private View viewBack;

  private View viewPost;

  private View viewMotify;

  private View viewInteraction;

  @UiThread
  public DailySummeryActivity_ViewBinding(DailySummeryActivity target) {
    // Searches the whole window, so ids from included layouts such as the top bar are found too.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailySummeryActivity_ViewBinding(final DailySummeryActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The right-hand top bar button is bound as tvPost and shares the same click handler, which
    // tells the views apart by id.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvPost'", TextView.class);
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_motify, "field 'ivMotify' and method 'onViewClicked'");
    target.ivMotify = Utils.castView(view, R.id.include_topbar_iv_motify, "field 'ivMotify'", ImageView.class);
    viewMotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_date, "field 'tvDate'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_score, "field 'tvScore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.daily_summery_info_tv_interaction, "field 'tvInteraction' and method 'onViewClicked'");
    target.tvInteraction = Utils.castView(view, R.id.daily_summery_info_tv_interaction, "field 'tvInteraction'", TextView.class);
    viewInteraction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSummery = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_ll_summery, "field 'llSummery'", LinearLayout.class);
    target.llDefault = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_ll_default, "field 'llDefault'", LinearLayout.class);
    target.llDefine = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_ll_define, "field 'llDefine'", LinearLayout.class);
    target.tvSummeryText = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_summery_text, "field 'tvSummeryText'", TextView.class);
    target.tvSummery = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_summery, "field 'tvSummery'", TextView.class);
    target.tvThinkText = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_think_text, "field 'tvThinkText'", TextView.class);
    target.tvThink = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_think, "field 'tvThink'", TextView.class);
    target.tvQuestionText = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_question_text, "field 'tvQuestionText'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_question, "field 'tvQuestion'", TextView.class);
    target.tvSugestionText = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_sugestion_text, "field 'tvSugestionText'", TextView.class);
    target.tvSugestion = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_sugestion, "field 'tvSugestion'", TextView.class);
    target.tvPlanText = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_tommerow_plan_text, "field 'tvPlanText'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_tommerow_plan, "field 'tvPlan'", TextView.class);
    target.tvFiles = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_files, "field 'tvFiles'", TextView.class);
    target.tvCreateDate = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_createdate, "field 'tvCreateDate'", TextView.class);
    target.tvNoSummeryText = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_tv_no_summery_text, "field 'tvNoSummeryText'", TextView.class);
    target.llFiles = Utils.findRequiredViewAsType(source, R.id.daily_summery_info_ll_files, "field 'llFiles'", LinearLayout.class);
    // These ids come from the shared file display layout that this screen includes for
    // attachments.
    target.tvFileLine = Utils.findRequiredViewAsType(source, R.id.file_show_file_line, "field 'tvFileLine'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.file_show_pic_voice_video_gridview, "field 'mGridView'", MyGridView.class);
    target.fileListView = Utils.findRequiredViewAsType(source, R.id.file_show_file_listview, "field 'fileListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailySummeryActivity target = this.target;
    // A second unbind fails loudly instead of quietly touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer references the activity.
    this.target = null;

    target.tvTitle = null;
    target.tvBack = null;
    target.tvPost = null;
    target.ivMotify = null;
    target.tvDate = null;
    target.tvScore = null;
    target.tvInteraction = null;
    target.llSummery = null;
    target.llDefault = null;
    target.llDefine = null;
    target.tvSummeryText = null;
    target.tvSummery = null;
    target.tvThinkText = null;
    target.tvThink = null;
    target.tvQuestionText = null;
    target.tvQuestion = null;
    target.tvSugestionText = null;
    target.tvSugestion = null;
    target.tvPlanText = null;
    target.tvPlan = null;
    target.tvFiles = null;
    target.tvCreateDate = null;
    target.tvNoSummeryText = null;
    target.llFiles = null;
    target.tvFileLine = null;
    target.mGridView = null;
    target.fileListView = null;

    // Each anonymous listener holds the activity, so removing it stops the views from keeping the
    // activity reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPost.setOnClickListener(null);
    viewPost = null;
    viewMotify.setOnClickListener(null);
    viewMotify = null;
    viewInteraction.setOnClickListener(null);
    viewInteraction = null;
  }
}
