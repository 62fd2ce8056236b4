/*
 * Connects CustomerClueListActivity's seven view fields to views in its layout, and clears them
 * again. The one-argument constructor uses the window's decor view as the search root and hands
 * off to the two-argument one. That constructor finds each id with Utils.findRequiredViewAsType
 * and casts it to the field's type; the quoted field name goes into the error message when a
 * lookup fails. unbind nulls the stored target first, so a second call throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

public class CustomerClueListActivity_ViewBinding implements Unbinder {
  private CustomerClueListActivity target;

  @UiThread
  public CustomerClueListActivity_ViewBinding(CustomerClueListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerClueListActivity_ViewBinding(CustomerClueListActivity target, View source) {
    this.target = target;

    // Each id must already be present in the activity's content, because a missing view stops
    // binding with an exception.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_title, "field 'relTitle'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_et_search, "field 'etSearch'", MyEditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_tv_count, "field 'tvCount'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.customer_clue_list_listview, "field 'mListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerClueListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.ivChoice = null;
    target.relTitle = null;
    target.etSearch = null;
    target.tvCount = null;
    target.mListView = null;
  }
}
