/*
 * Binds ContactMoreInfoActivity's views by id and routes clicks on the back, save and add-goods
 * views to its onViewClicked through debouncing listeners. The constructors fill the activity's
 * fields; unbind later nulls them and detaches the three click listeners. Each lookup is required,
 * so the layout must contain every id.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ContactMoreInfoActivity_ViewBinding implements Unbinder {
  private ContactMoreInfoActivity target;

  private View backClickView;
  private View saveClickView;
  private View addMoreClickView;

  @UiThread
  public ContactMoreInfoActivity_ViewBinding(ContactMoreInfoActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactMoreInfoActivity_ViewBinding(final ContactMoreInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backClickView = view;
    // The debouncing listener passes each click on to onViewClicked, which switches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvSave'", TextView.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contact_more_info_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.contact_more_info_tv_no_data, "field 'tvNoData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contact_more_info_ll_add_more, "field 'llAddMore' and method 'onViewClicked'");
    target.llAddMore = Utils.castView(view, R.id.contact_more_info_ll_add_more, "field 'llAddMore'", LinearLayout.class);
    addMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAddMoreLine = Utils.findRequiredViewAsType(source, R.id.contact_more_info_tv_add_more_line, "field 'tvAddMoreLine'", TextView.class);
    target.tvAddMoreLine2 = Utils.findRequiredViewAsType(source, R.id.contact_more_info_tv_add_more_line2, "field 'tvAddMoreLine2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactMoreInfoActivity target = this.target;
    // Clearing target first makes a second call fail with this exception instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.recyclerView = null;
    target.tvNoData = null;
    target.llAddMore = null;
    target.tvAddMoreLine = null;
    target.tvAddMoreLine2 = null;

    // The three stored click views are kept only so their listeners can be removed here.
    backClickView.setOnClickListener(null);
    backClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    addMoreClickView.setOnClickListener(null);
    addMoreClickView = null;
  }
}
