/*
 * Attaches the guarantee info screen's views, including a WebView and the app's own
 * NestedScrollView, to fields on a GuaranteeInfoActivity. Taps on three of them go to its
 * onViewClicked method. unbind later clears these fields and listeners and throws if it is called
 * twice.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeInfoActivity_ViewBinding implements Unbinder {
  private GuaranteeInfoActivity target;

  private View backView;

  private View operateView;

  private View bgView;

  @UiThread
  public GuaranteeInfoActivity_ViewBinding(GuaranteeInfoActivity target) {
    // Searches from the window's decor view, so the layout must be in place before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuaranteeInfoActivity_ViewBinding(final GuaranteeInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.guarantee_info_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.guarantee_info_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // Clicks go through a debouncing listener, so rapid repeat taps reach onViewClicked once; the
    // handler tells the back, operate and background views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guarantee_info_iv_operate, "field 'ivOperate' and method 'onViewClicked'");
    target.ivOperate = Utils.castView(view, R.id.guarantee_info_iv_operate, "field 'ivOperate'", ImageView.class);
    operateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_info_recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The background text view sits in the web view's area under its own id and routes to the same
    // shared handler as the other two clickable views.
    view = Utils.findRequiredView(source, R.id.guarantee_info_webview_tv_bg, "field 'tvBg' and method 'onViewClicked'");
    target.tvBg = Utils.castView(view, R.id.guarantee_info_webview_tv_bg, "field 'tvBg'", TextView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.guarantee_info_webview, "field 'webView'", WebView.class);
    // NestedScrollView here is the app's own class, so the cast checks for that type, not the
    // support library one.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_info_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeInfoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so a second unbind fails the null check above instead of touching fields that
    // are already null.
    this.target = null;

    target.tvBack = null;
    target.ivOperate = null;
    target.recyclerView = null;
    target.tvBg = null;
    target.webView = null;
    target.nestedScrollView = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    operateView.setOnClickListener(null);
    operateView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
