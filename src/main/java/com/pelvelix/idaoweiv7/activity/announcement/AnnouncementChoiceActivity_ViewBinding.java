/*
 * Connects the filter-choice activity to its layout. The constructor finds the back and title text
 * views and stores them in the activity. It attaches a debounced click listener, forwarding to
 * onViewClicked, to the back button and the three option views. Each clicked view is kept here so
 * unbind can later detach its listener and clear the activity's fields.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AnnouncementChoiceActivity_ViewBinding implements Unbinder {
  private AnnouncementChoiceActivity target;

  /**
   * These fields hold the views whose listeners were set in the constructor. The three option
   * views have no field on the activity, so these are the only references unbind can use to reach
   * them.
   */
  private View topbarBackView;

  private View allView;

  private View monthView;

  private View unreadView;

  @UiThread
  public AnnouncementChoiceActivity_ViewBinding(AnnouncementChoiceActivity target) {
    // Searches the whole window, so the activity's content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnnouncementChoiceActivity_ViewBinding(final AnnouncementChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException quoting this description. The same view serves
    // both as the tvBack field and as a click target.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    topbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The option views are looked up only for their listener; the description names just the
    // method because no field receives them.
    view = Utils.findRequiredView(source, R.id.announcementchoice_tv_all, "method 'onViewClicked'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcementchoice_tv_month, "method 'onViewClicked'");
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcementchoice_tv_unread, "method 'onViewClicked'");
    unreadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Allowed once: clearing target before anything else makes a second call throw. Removing the
   * listeners then releases the activity that each anonymous listener captures.
   */
  @Override
  @CallSuper
  public void unbind() {
    AnnouncementChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;

    topbarBackView.setOnClickListener(null);
    topbarBackView = null;
    allView.setOnClickListener(null);
    allView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    unreadView.setOnClickListener(null);
    unreadView = null;
  }
}
