/*
 * Binds the course-info screen's views to fields of KnowledgeHallCourseInfoActivity and sends
 * clicks from seven views to its onViewClicked(View). The constructor finds each view by id under
 * a root view, casts it, and stores it on the target. Each clickable view is also kept in a field
 * of this class so that unbind can later remove its listener. unbind clears the target's view
 * fields and those listeners, and it can run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.TagView;

public class KnowledgeHallCourseInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind sets it to null, and a null here is how a second unbind is
   * detected.
   */
  private KnowledgeHallCourseInfoActivity target;

  /**
   * The seven clickable views are kept so unbind can detach their listeners; backView and
   * praiseIconView are the same objects as target.tvBack and target.ivPraise.
   */
  private View backView;
  private View goBackView;
  private View playView;
  private View forwardView;
  private View praiseLayoutView;
  private View praiseIconView;
  private View replyView;

  @UiThread
  public KnowledgeHallCourseInfoActivity_ViewBinding(KnowledgeHallCourseInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeHallCourseInfoActivity_ViewBinding(final KnowledgeHallCourseInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    this.backView = view;
    // Every click listener here calls the same onViewClicked(v), so the activity has to tell the
    // seven views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does lookup and cast in one step and throws if the view is absent or
    // of another class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_seekBar, "field 'seekBar'", SeekBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_name, "field 'tvName'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_duration, "field 'tvDuration'", TextView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_tagview, "field 'tagView'", TagView.class);
    target.authorView = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_authorView, "field 'authorView'", HorizontalListView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvRestTime = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_tv_rest_time, "field 'tvRestTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_iv_back, "field 'ivGoBack' and method 'onViewClicked'");
    target.ivGoBack = Utils.castView(view, R.id.knowledge_hall_course_info_iv_back, "field 'ivGoBack'", ImageView.class);
    this.goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.knowledge_hall_course_info_iv_play, "field 'ivPlay'", ImageView.class);
    this.playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_iv_forward, "field 'ivForward' and method 'onViewClicked'");
    target.ivForward = Utils.castView(view, R.id.knowledge_hall_course_info_iv_forward, "field 'ivForward'", ImageView.class);
    this.forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_ll_praise, "field 'llPraise' and method 'onViewClicked'");
    target.llPraise = Utils.castView(view, R.id.knowledge_hall_course_info_ll_praise, "field 'llPraise'", LinearLayout.class);
    this.praiseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_iv_praise, "field 'ivPraise' and method 'onViewClicked'");
    target.ivPraise = Utils.castView(view, R.id.knowledge_hall_course_info_iv_praise, "field 'ivPraise'", ImageView.class);
    this.praiseIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_tv_remark, "field 'tvRemark'", TextView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_tv_praise, "field 'tvPraise'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_tv_reply, "field 'tvReply'", TextView.class);
    target.llReadHint = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_ll_read_hint, "field 'llReadHint'", LinearLayout.class);
    target.readListView = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_read_listview, "field 'readListView'", MyListView.class);
    // This view gets a click listener but is stored on no target field, so replyView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_ll_reply, "method 'onViewClicked'");
    this.replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgeHallCourseInfoActivity target = this.target;
    // A second call to unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.seekBar = null;
    target.tvName = null;
    target.tvCreateTime = null;
    target.tvDuration = null;
    target.tagView = null;
    target.authorView = null;
    target.tvCurrentTime = null;
    target.tvRestTime = null;
    target.ivGoBack = null;
    target.ivPlay = null;
    target.ivForward = null;
    target.llPraise = null;
    target.ivPraise = null;
    target.tvRemark = null;
    target.tvPraise = null;
    target.tvReply = null;
    target.llReadHint = null;
    target.readListView = null;

    // Setting the listeners to null drops the anonymous classes that reference target, so the
    // views stop pointing back at the activity.
    this.backView.setOnClickListener(null);
    this.backView = null;
    this.goBackView.setOnClickListener(null);
    this.goBackView = null;
    this.playView.setOnClickListener(null);
    this.playView = null;
    this.forwardView.setOnClickListener(null);
    this.forwardView = null;
    this.praiseLayoutView.setOnClickListener(null);
    this.praiseLayoutView = null;
    this.praiseIconView.setOnClickListener(null);
    this.praiseIconView = null;
    this.replyView.setOnClickListener(null);
    this.replyView = null;
  }
}
