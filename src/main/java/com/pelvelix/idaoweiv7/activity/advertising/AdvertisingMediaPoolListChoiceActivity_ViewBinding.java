/*
 * Wires the filter screen's views into its fields and connects the back and confirm buttons to its
 * onViewClicked handler. Both clickable views are also kept here so that unbind can detach their
 * listeners after clearing the fields. unbind works once and throws on a second call.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class AdvertisingMediaPoolListChoiceActivity_ViewBinding implements Unbinder {
  private AdvertisingMediaPoolListChoiceActivity target;

  private View topBarBackView;

  private View topBarRightButtonView;

  @UiThread
  public AdvertisingMediaPoolListChoiceActivity_ViewBinding(
      AdvertisingMediaPoolListChoiceActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingMediaPoolListChoiceActivity_ViewBinding(
      final AdvertisingMediaPoolListChoiceActivity target, View source) {
    this.target = target;

    View view;
    // Found as a plain View first because the same object gets a click listener and is kept for
    // unbind, then cast for the field.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    topBarBackView = view;
    // Butter Knife's debouncing listener ignores a tap that arrives before the previous one has
    // been handled, then forwards the view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    topBarRightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_choice_listview, "field 'mListView'", MyListView.class);
    target.etLow = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_choice_et_low, "field 'etLow'", EditText.class);
    target.etHeigh = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_choice_et_heigh, "field 'etHeigh'", EditText.class);
    target.mSv = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_choice_sv, "field 'mSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingMediaPoolListChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding counts as released even before the fields are nulled.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.mListView = null;
    target.etLow = null;
    target.etHeigh = null;
    target.mSv = null;

    // The listeners hold the activity through target, so they are removed to let it be collected.
    topBarBackView.setOnClickListener(null);
    topBarBackView = null;
    topBarRightButtonView.setOnClickListener(null);
    topBarRightButtonView = null;
  }
}
