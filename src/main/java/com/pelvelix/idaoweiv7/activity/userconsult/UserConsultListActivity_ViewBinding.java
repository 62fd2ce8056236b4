/*
 * Connects four of UserConsultListActivity's view fields to the layout. Clicks on the back, title
 * and filter views go to its onViewClicked through debouncing listeners. The one-argument
 * constructor searches from the window's decor view. unbind nulls those fields and detaches the
 * three listeners; calling it a second time throws IllegalStateException because target is already
 * null.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class UserConsultListActivity_ViewBinding implements Unbinder {
  private UserConsultListActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View backClickView;
  private View titleClickView;
  private View choiceClickView;

  @UiThread
  public UserConsultListActivity_ViewBinding(UserConsultListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserConsultListActivity_ViewBinding(final UserConsultListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.user_consult_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.user_consult_tv_back, "field 'tvBack'", TextView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_consult_list_tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.user_consult_list_tv_title, "field 'tvTitle'", TextView.class);
    titleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_consult_list_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.user_consult_list_iv_choice, "field 'ivChoice'", ImageView.class);
    choiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list view only gets its field set here; its item clicks are wired in the activity's
    // initView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.user_consult_list_listview, "field 'mListView'", XListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserConsultListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat call fail the check above.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivChoice = null;
    target.mListView = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    titleClickView.setOnClickListener(null);
    titleClickView = null;
    choiceClickView.setOnClickListener(null);
    choiceClickView = null;
  }
}
