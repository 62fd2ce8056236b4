/*
 * Connects HelpActivity to its layout: the constructor looks up the back, title and forum-text
 * views into the activity's fields, then attaches debouncing click listeners to six views. Each
 * listener forwards to the activity's single onViewClicked handler, which tells the views apart by
 * the view it is given. The six clicked views are kept in fields only so that unbind can detach
 * their listeners later. unbind nulls the activity fields and listeners and refuses a second call.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  private View viewTopbarBack;

  private View viewFaq;

  private View viewTest;

  private View viewContacts;

  private View viewForum;

  private View viewFunction;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // Binds against the window's decor view, so every id below is looked up anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the description string if the id is absent, so a
    // layout that drops any of these ids breaks the activity when it starts.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    // The same view serves both as the tvBack field and as a click source, so it is also kept in
    // viewTopbarBack for unbind.
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewTopbarBack = view;
    // Debouncing drops rapid repeated taps, so a quick burst of clicks reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    target.tvForumText = Utils.findRequiredViewAsType(source, R.id.help_tv_forum_text, "field 'tvForumText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.help_tv_faq, "method 'onViewClicked'");
    viewFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv_test, "method 'onViewClicked'");
    viewTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv_contacts, "method 'onViewClicked'");
    viewContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_forum, "method 'onViewClicked'");
    viewForum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv_fuction, "method 'onViewClicked'");
    viewFunction = view;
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
    HelpActivity target = this.target;
    // A second unbind finds target already null and throws, instead of running into the view
    // fields that the first call nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvForumText = null;

    // Removing the listeners releases the anonymous classes that capture target, so the activity
    // no longer stays reachable through its views.
    viewTopbarBack.setOnClickListener(null);
    viewTopbarBack = null;
    viewFaq.setOnClickListener(null);
    viewFaq = null;
    viewTest.setOnClickListener(null);
    viewTest = null;
    viewContacts.setOnClickListener(null);
    viewContacts = null;
    viewForum.setOnClickListener(null);
    viewForum = null;
    viewFunction.setOnClickListener(null);
    viewFunction = null;
  }
}
