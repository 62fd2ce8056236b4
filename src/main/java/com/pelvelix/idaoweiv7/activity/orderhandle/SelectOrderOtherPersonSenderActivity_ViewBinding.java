/*
 * Binds SelectOrderOtherPersonSenderActivity's views for ButterKnife. The constructor looks up the
 * six views into the activity's fields and gives the back, confirm and sex-row views debounced
 * click listeners that all call onViewClicked. Those three views are kept in fields so that unbind
 * can detach their listeners after nulling the activity's fields. unbind works once; a second call
 * throws.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class SelectOrderOtherPersonSenderActivity_ViewBinding implements Unbinder {
  private SelectOrderOtherPersonSenderActivity target;

  private View backView;

  private View rightButtonView;

  private View sexLayoutView;

  @UiThread
  public SelectOrderOtherPersonSenderActivity_ViewBinding(
      SelectOrderOtherPersonSenderActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectOrderOtherPersonSenderActivity_ViewBinding(
      final SelectOrderOtherPersonSenderActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout. The text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'includeTopbarTvBack' and method 'onViewClicked'");
    target.includeTopbarTvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'includeTopbarTvBack'", TextView.class);
    backView = view;
    // ButterKnife's debouncing listener drops clicks that follow too quickly after another, so a
    // double tap cannot fire confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.includeTopbarTvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'includeTopbarTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'includeTopbarTvRightButton' and method 'onViewClicked'");
    target.includeTopbarTvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'includeTopbarTvRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectOtherPersonSenderEtSendname = Utils.findRequiredViewAsType(source, R.id.select_other_person_sender_et_sendname, "field 'selectOtherPersonSenderEtSendname'", EditText.class);
    target.selectOtherPersonSenderTvSex = Utils.findRequiredViewAsType(source, R.id.select_other_person_sender_tv_sex, "field 'selectOtherPersonSenderTvSex'", TextView.class);
    target.selectOtherPersonSenderEtSendphone = Utils.findRequiredViewAsType(source, R.id.select_other_person_sender_et_sendphone, "field 'selectOtherPersonSenderEtSendphone'", EditText.class);
    // The sex row has no field in the activity, only a click handler, so the view is held only
    // here.
    view = Utils.findRequiredView(source, R.id.select_other_person_sender_ll_sex, "method 'onViewClicked'");
    sexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOrderOtherPersonSenderActivity target = this.target;
    // A null target marks bindings already cleared, so repeated unbind calls fail here instead of
    // touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.includeTopbarTvBack = null;
    target.includeTopbarTvTitle = null;
    target.includeTopbarTvRightButton = null;
    target.selectOtherPersonSenderEtSendname = null;
    target.selectOtherPersonSenderTvSex = null;
    target.selectOtherPersonSenderEtSendphone = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    sexLayoutView.setOnClickListener(null);
    sexLayoutView = null;
  }
}
