/*
 * Binds the list activity's views and click handlers with Butter Knife. The constructor finds each
 * required view in the source (the window's decor view by default), stores it in the target's
 * fields, and routes the four clickable views to onViewClicked through debouncing listeners.
 * unbind clears those fields and detaches the listeners. It may run only once; a second call
 * throws.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class CustomerFeedBackListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeat unbind is detected.
   */
  private CustomerFeedBackListActivity target;

  /**
   * References to the clickable views are kept so unbind can remove their listeners.
   */
  private View viewTvBack;

  private View viewIvAdd;

  private View viewIvChoice;

  private View viewRelTitle;

  @UiThread
  public CustomerFeedBackListActivity_ViewBinding(CustomerFeedBackListActivity target) {
    // Uses the whole window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerFeedBackListActivity_ViewBinding(final CustomerFeedBackListActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.customer_feedback_list_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.customer_feedback_list_tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a burst of
    // taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_list_iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.customer_feedback_list_iv_add, "field 'ivAdd'", ImageView.class);
    viewIvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_list_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.customer_feedback_list_iv_choice, "field 'ivChoice'", ImageView.class);
    viewIvChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_feedback_list_title, "field 'relTitle' and method 'onViewClicked'");
    target.relTitle = Utils.castView(view, R.id.customer_feedback_list_title, "field 'relTitle'", RelativeLayout.class);
    viewRelTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views have no click handler, so they are only looked up and cast to the field type.
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.customer_feedback_list_tv_choice, "field 'tvChoice'", TextView.class);
    target.tvTopText = Utils.findRequiredViewAsType(source, R.id.customer_feedback_list_tv_top_text, "field 'tvTopText'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.customer_feedback_list_listview, "field 'mListView'", XListView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.customer_feedback_list_top_ll, "field 'llTop'", LinearLayout.class);
    target.tvTopLine = Utils.findRequiredViewAsType(source, R.id.customer_feedback_list_top_line, "field 'tvTopLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the target's views are nulled.
    CustomerFeedBackListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvBack = null;
    target.ivAdd = null;
    target.ivChoice = null;
    target.relTitle = null;
    target.tvChoice = null;
    target.tvTopText = null;
    target.mListView = null;
    target.llTop = null;
    target.tvTopLine = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through the anonymous classes.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvAdd.setOnClickListener(null);
    viewIvAdd = null;
    viewIvChoice.setOnClickListener(null);
    viewIvChoice = null;
    viewRelTitle.setOnClickListener(null);
    viewRelTitle = null;
  }
}
