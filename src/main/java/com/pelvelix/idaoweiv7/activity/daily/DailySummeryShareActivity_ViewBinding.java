/*
 * Binds the six view fields of DailySummeryShareActivity by id and clears them again. The
 * two-argument constructor looks each id up under the given root and fails if a view is missing or
 * has the wrong type. unbind nulls every field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;

public class DailySummeryShareActivity_ViewBinding implements Unbinder {
  private DailySummeryShareActivity target;

  @UiThread
  public DailySummeryShareActivity_ViewBinding(DailySummeryShareActivity target) {
    // Searches the window's decor view, so it only finds the views once the activity's content has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailySummeryShareActivity_ViewBinding(DailySummeryShareActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when a required view is missing or is
    // not of the given class.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvPerson = Utils.findRequiredViewAsType(source, R.id.daily_summery_share_tv_person, "field 'tvPerson'", TextView.class);
    target.llDefined = Utils.findRequiredViewAsType(source, R.id.daily_summery_share_ll_defined, "field 'llDefined'", LinearLayout.class);
    target.mLl = Utils.findRequiredViewAsType(source, R.id.daily_summery_share_ll, "field 'mLl'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.daily_summery_share_gv_gridview, "field 'mGridView'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailySummeryShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPerson = null;
    target.llDefined = null;
    target.mLl = null;
    target.mGridView = null;
  }
}
