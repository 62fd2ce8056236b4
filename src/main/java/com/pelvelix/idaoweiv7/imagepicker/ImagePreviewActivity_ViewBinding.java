/*
 * Binds ImagePreviewActivity's views by id and sends clicks on done, back and the check row to
 * onViewClicked through debouncing listeners. The constructor looks up each view as required and
 * casts it. unbind clears the target's fields and the three listeners, and can succeed only once.
 */
package com.pelvelix.idaoweiv7.imagepicker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.photoview.HackyViewPager;

/******************************************************************
 * 类描    述：  阅读附件大图界面的视图绑定
 ******************************************************************/
public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View doneView;

  private View backView;

  private View checkView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.image_preview_tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // The done view is both a field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.image_preview_tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.image_preview_tv_done, "field 'tvDone'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.image_preview_viewpager, "field 'mViewpager'", HackyViewPager.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.image_preview_cb_check, "field 'cbCheck'", CheckBox.class);
    target.relTitle = Utils.findRequiredViewAsType(source, R.id.image_preview_rel_title, "field 'relTitle'", RelativeLayout.class);
    target.llBotoom = Utils.findRequiredViewAsType(source, R.id.image_preview_ll_botoom, "field 'llBotoom'", LinearLayout.class);
    // The back button and check row only get click listeners; no field holds them.
    view = Utils.findRequiredView(source, R.id.image_preview_tv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_preview_ll_check, "method 'onViewClicked'");
    checkView = view;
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
    ImagePreviewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDone = null;
    target.mViewpager = null;
    target.cbCheck = null;
    target.relTitle = null;
    target.llBotoom = null;

    // Removing the listeners stops these views from calling the released activity.
    doneView.setOnClickListener(null);
    doneView = null;
    backView.setOnClickListener(null);
    backView = null;
    checkView.setOnClickListener(null);
    checkView = null;
  }
}
