/*
 * Binds GuaranteeActivity's view fields by looking up each id in a root view, and wires the home
 * row and the four tab rows to target.onViewClicked through debouncing click listeners. Each
 * clickable view is also kept in a private field, so unbind can detach its listener later. unbind
 * clears the target's fields and the listeners, and works only once; a second call throws
 * IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class GuaranteeActivity_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, which is what the double-unbind check tests.
   */
  private GuaranteeActivity target;

  private View homeView;

  private View todoView;

  private View processedView;

  private View postView;

  private View searchView;

  @UiThread
  public GuaranteeActivity_ViewBinding(GuaranteeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeActivity_ViewBinding(final GuaranteeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is of another type; the
    // quoted text names the field in that error message.
    target.bodyView = Utils.findRequiredViewAsType(source, R.id.guarantee_body, "field 'bodyView'", LinearLayout.class);
    // The view is looked up and cast in separate steps here because the same object also receives
    // a click listener and is stored for unbinding.
    view = Utils.findRequiredView(source, R.id.guarantee_ll_home, "field 'llHome' and method 'onViewClicked'");
    target.llHome = Utils.castView(view, R.id.guarantee_ll_home, "field 'llHome'", LinearLayout.class);
    homeView = view;
    // The anonymous listener captures target, so it holds the activity until unbind removes it.
    // The debouncing base class collapses rapid repeated clicks into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivTodo = Utils.findRequiredViewAsType(source, R.id.guarantee_iv_todo, "field 'ivTodo'", ImageView.class);
    target.tvTodo = Utils.findRequiredViewAsType(source, R.id.guarantee_tv_todo, "field 'tvTodo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_ll_todo, "field 'llTodo' and method 'onViewClicked'");
    target.llTodo = Utils.castView(view, R.id.guarantee_ll_todo, "field 'llTodo'", LinearLayout.class);
    todoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivProcessed = Utils.findRequiredViewAsType(source, R.id.guarantee_iv_processed, "field 'ivProcessed'", ImageView.class);
    target.tvProcessed = Utils.findRequiredViewAsType(source, R.id.guarantee_tv_processed, "field 'tvProcessed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_ll_processed, "field 'llProcessed' and method 'onViewClicked'");
    target.llProcessed = Utils.castView(view, R.id.guarantee_ll_processed, "field 'llProcessed'", LinearLayout.class);
    processedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivPost = Utils.findRequiredViewAsType(source, R.id.guarantee_iv_post, "field 'ivPost'", ImageView.class);
    target.tvPost = Utils.findRequiredViewAsType(source, R.id.guarantee_tv_post, "field 'tvPost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_ll_post, "field 'llPost' and method 'onViewClicked'");
    target.llPost = Utils.castView(view, R.id.guarantee_ll_post, "field 'llPost'", LinearLayout.class);
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.guarantee_iv_search, "field 'ivSearch'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.guarantee_tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guarantee_ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.guarantee_ll_search, "field 'llSearch'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeActivity target = this.target;
    // Guards against a second call, which would otherwise null-dereference the already cleared
    // click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyView = null;
    target.llHome = null;
    target.ivTodo = null;
    target.tvTodo = null;
    target.llTodo = null;
    target.ivProcessed = null;
    target.tvProcessed = null;
    target.llProcessed = null;
    target.ivPost = null;
    target.tvPost = null;
    target.llPost = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.llSearch = null;

    // Detaching listeners lets the views stop referencing the activity through the captured
    // target. The listener fields are then nulled so this binding holds no views either.
    homeView.setOnClickListener(null);
    homeView = null;
    todoView.setOnClickListener(null);
    todoView = null;
    processedView.setOnClickListener(null);
    processedView = null;
    postView.setOnClickListener(null);
    postView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
