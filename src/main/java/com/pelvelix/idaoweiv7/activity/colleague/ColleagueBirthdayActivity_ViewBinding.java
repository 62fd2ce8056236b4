/*
 * Binds ColleagueBirthdayActivity's nine view fields to views by ID and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, and each lookup
 * goes through Utils.findRequiredViewAsType with a field description used in its error. unbind
 * works once per binding: it nulls target first, so a second call throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class ColleagueBirthdayActivity_ViewBinding implements Unbinder {
  private ColleagueBirthdayActivity target;

  @UiThread
  public ColleagueBirthdayActivity_ViewBinding(ColleagueBirthdayActivity target) {
    // Searching the decor view finds views anywhere in the activity's window, including the
    // included top bar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColleagueBirthdayActivity_ViewBinding(ColleagueBirthdayActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.sendWishRecycler = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_colleague_send_wish_recycler, "field 'sendWishRecycler'", RecyclerView.class);
    target.llColleagueSendWish = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_ll_colleague_send_wish, "field 'llColleagueSendWish'", LinearLayout.class);
    target.todayRecycler = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_today_recycler, "field 'todayRecycler'", RecyclerView.class);
    target.llCompContent = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_ll_colleague_comp_content, "field 'llCompContent'", LinearLayout.class);
    target.llTodayBirth = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_ll_today_birth, "field 'llTodayBirth'", LinearLayout.class);
    target.monthRecycler = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_month_recycler, "field 'monthRecycler'", RecyclerView.class);
    target.tvMonthNoData = Utils.findRequiredViewAsType(source, R.id.colleague_birthday_tv_month_no_data, "field 'tvMonthNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColleagueBirthdayActivity target = this.target;
    // Clearing target before the fields marks the binding as used, so a repeated unbind fails
    // immediately instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to the views it was bound to.
    target.tvBack = null;
    target.tvTitle = null;
    target.sendWishRecycler = null;
    target.llColleagueSendWish = null;
    target.todayRecycler = null;
    target.llCompContent = null;
    target.llTodayBirth = null;
    target.monthRecycler = null;
    target.tvMonthNoData = null;
  }
}
