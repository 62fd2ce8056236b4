/*
 * Binds the author screen's top bar and detail views to fields of
 * KnowledgeHallCourseInfoAuthorInfoActivity. It routes clicks on the back text to onViewClicked(),
 * which takes no argument. unbind clears those fields and the one listener.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class KnowledgeHallCourseInfoAuthorInfoActivity_ViewBinding implements Unbinder {
  private KnowledgeHallCourseInfoAuthorInfoActivity target;

  private View backView;

  @UiThread
  public KnowledgeHallCourseInfoAuthorInfoActivity_ViewBinding(
      KnowledgeHallCourseInfoAuthorInfoActivity target) {
    // Searches from the decor view, so the content view must already be set or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeHallCourseInfoAuthorInfoActivity_ViewBinding(
      final KnowledgeHallCourseInfoAuthorInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The click listener calls the no-argument onViewClicked, which finishes the activity.
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ciLogo = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_author_info_ci_logo, "field 'ciLogo'", CircleImageView.class);
    target.tvBestDo = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_author_info_tv_best_do, "field 'tvBestDo'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_author_info_tv_intro, "field 'tvIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgeHallCourseInfoAuthorInfoActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ciLogo = null;
    target.tvBestDo = null;
    target.tvIntro = null;

    // Removing the listener drops its reference back to the activity.
    this.backView.setOnClickListener(null);
    this.backView = null;
  }
}
