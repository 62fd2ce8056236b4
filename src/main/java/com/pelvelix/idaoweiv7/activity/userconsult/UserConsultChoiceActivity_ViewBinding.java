/*
 * Connects UserConsultChoiceActivity's annotated fields and click method to the views of its
 * window. The constructor finds each required view by id and casts it into the matching field. It
 * routes the back, all, undo and done clicks through debouncing listeners into onViewClicked.
 * unbind reverses this and may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class UserConsultChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings have already been cleared.
   */
  private UserConsultChoiceActivity target;

  /**
   * The four clickable views are also kept here so that unbind can detach their listeners.
   */
  private View viewBack;

  private View viewAll;

  private View viewUndo;

  private View viewDone;

  @UiThread
  public UserConsultChoiceActivity_ViewBinding(UserConsultChoiceActivity target) {
    // Binds against the whole decor view, so every id below has to exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserConsultChoiceActivity_ViewBinding(final UserConsultChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, and the description
    // string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView, so the layout types have to match the
    // field types.
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // The debouncing listener drops a further click that arrives before the previous one has been
    // dispatched, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_consult_choice_tv_all, "field 'tvAll' and method 'onViewClicked'");
    target.tvAll = Utils.castView(view, R.id.user_consult_choice_tv_all, "field 'tvAll'", TextView.class);
    viewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_consult_choice_tv_undo, "field 'tvUndo' and method 'onViewClicked'");
    target.tvUndo = Utils.castView(view, R.id.user_consult_choice_tv_undo, "field 'tvUndo'", TextView.class);
    viewUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_consult_choice_tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.user_consult_choice_tv_done, "field 'tvDone'", TextView.class);
    viewDone = view;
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
    UserConsultChoiceActivity target = this.target;
    // A second call throws here instead of clearing a binding that no longer exists.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvAll = null;
    target.tvUndo = null;
    target.tvDone = null;

    // Removing the listeners stops the views from keeping a reference to the finished activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewUndo.setOnClickListener(null);
    viewUndo = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
