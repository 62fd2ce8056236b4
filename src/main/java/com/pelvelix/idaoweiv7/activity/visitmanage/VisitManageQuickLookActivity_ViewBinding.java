/*
 * Connects the activity's annotated fields and click method to views in its layout. The
 * constructor looks up each required view by id and stores it on the activity. It also wires the
 * back and picker views to onViewClicked through debouncing listeners. unbind may run once; it
 * clears every field and detaches both click listeners.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

public class VisitManageQuickLookActivity_ViewBinding implements Unbinder {
  private VisitManageQuickLookActivity target;

  /**
   * Kept so unbind can remove the click listeners set on these views.
   */
  private View backView;
  private View choiceView;

  /**
   * Resolves all views against the activity window's decor view.
   */
  @UiThread
  public VisitManageQuickLookActivity_ViewBinding(VisitManageQuickLookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitManageQuickLookActivity_ViewBinding(final VisitManageQuickLookActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // Both clickable views call the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
    target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
    choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mGridview = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_gridview, "field 'mGridview'", GridView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.visitmanage_quicklook_listview, "field 'mListview'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitManageQuickLookActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivChoice = null;
    target.mGridview = null;
    target.mListview = null;

    // Removing the listeners stops these views from holding the activity through their click
    // callbacks.
    backView.setOnClickListener(null);
    backView = null;
    choiceView.setOnClickListener(null);
    choiceView = null;
  }
}
