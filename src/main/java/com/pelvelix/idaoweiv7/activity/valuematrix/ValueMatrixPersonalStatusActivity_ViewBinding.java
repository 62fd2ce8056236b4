/*
 * Connects ValueMatrixPersonalStatusActivity's annotated fields to views in its layout, and routes
 * taps on the back text and the info row to onViewClicked. The constructor finds each view by id
 * under the source view, casts it and stores it on the target. It also keeps the two clickable
 * views so their listeners can be removed later. unbind undoes this once: it clears the target,
 * nulls each bound field and detaches both listeners, and a second call throws.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ValueMatrixPersonalStatusActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings are already gone.
   */
  private ValueMatrixPersonalStatusActivity target;

  /**
   * backView and infoView keep the clickable views so unbind can still remove their listeners
   * after the target's fields are nulled.
   */
  private View backView;

  private View infoView;

  @UiThread
  public ValueMatrixPersonalStatusActivity_ViewBinding(ValueMatrixPersonalStatusActivity target) {
    // Searches from the activity window's decor view, so every id must be somewhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValueMatrixPersonalStatusActivity_ViewBinding(final ValueMatrixPersonalStatusActivity target,
      View source) {
    this.target = target;

    View view;
    // If the id is not under the source view, findRequiredView throws an error that names the
    // field and method given in the description string; castView checks the type the same way.
    view = Utils.findRequiredView(source, R.id.valuematrix_personal_status_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.valuematrix_personal_status_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // The listener forwards the tap to onViewClicked, which tells the two views apart by id; the
    // debouncing base class ignores a click that arrives while another is being delivered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvGoodName = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_tv_goodname, "field 'tvGoodName'", TextView.class);
    target.ciLogo = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_logo, "field 'ciLogo'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_name, "field 'tvName'", TextView.class);
    target.tvGroupname = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_groupname, "field 'tvGroupname'", TextView.class);
    target.tvCustomername = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_customername, "field 'tvCustomername'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_arrow, "field 'ivArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.valuematrix_personal_status_ll, "field 'llInfo' and method 'onViewClicked'");
    target.llInfo = Utils.castView(view, R.id.valuematrix_personal_status_ll, "field 'llInfo'", LinearLayout.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mAttitudeWebview = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_attitude_webview, "field 'mAttitudeWebview'", WebView.class);
    target.mConfidenceWebview = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_confidence_webview, "field 'mConfidenceWebview'", WebView.class);
    target.mCustquotagainWebview = Utils.findRequiredViewAsType(source, R.id.valuematrix_personal_status_custquotagain_webview, "field 'mCustquotagainWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before anything else means any later call fails the null check.
    ValueMatrixPersonalStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvGoodName = null;
    target.ciLogo = null;
    target.tvName = null;
    target.tvGroupname = null;
    target.tvCustomername = null;
    target.ivArrow = null;
    target.llInfo = null;
    target.mAttitudeWebview = null;
    target.mConfidenceWebview = null;
    target.mCustquotagainWebview = null;

    // Listeners are removed through the kept views, because the target's fields are already null
    // here.
    backView.setOnClickListener(null);
    backView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
