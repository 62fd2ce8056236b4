/*
 * Finds SpreadListActivity's title TextView and XListView in a source view and stores them in its
 * fields. Clicks on the market_spread_title view are sent to onClickRelTitle through a
 * DebouncingOnClickListener. unbind reverses all of this and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class SpreadListActivity_ViewBinding implements Unbinder {
  private SpreadListActivity target;

  private View relTitleView;

  @UiThread
  public SpreadListActivity_ViewBinding(SpreadListActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpreadListActivity_ViewBinding(final SpreadListActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'mTvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.market_spread_listview, "field 'mListView'", XListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.market_spread_title, "method 'onClickRelTitle'");
    relTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRelTitle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpreadListActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mListView = null;

    // Removes the click listener so the title view no longer calls into the activity.
    relTitleView.setOnClickListener(null);
    relTitleView = null;
  }
}
