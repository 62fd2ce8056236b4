/*
 * Binds the review screen's views from a root view onto the activity's fields, hooks eight
 * clickable views to the activity's single onViewClicked handler, and undoes both in unbind.
 * Either constructor does every lookup at once, so the layout must already be in place when it
 * runs. The description string passed to each lookup is only used in the error raised when an id
 * is missing or the view has the wrong type. The eight click views are also kept here because
 * unbind needs them to remove the listeners after it clears the activity's fields.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class GuaranteeInfoReviewActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private GuaranteeInfoReviewActivity target;

  /**
   * This field and the seven after it each keep a view that got a click listener, only so that
   * unbind can detach it; the activity cannot reach them.
   */
  private View backClickView;

  private View confirmClickView;

  private View agreeClickView;

  private View refusedClickView;

  private View reconsiderationClickView;

  private View agreeSelectNodeClickView;

  private View refusedSelectNodeClickView;

  private View reconsiderationSelectNodeClickView;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's whole window hierarchy.
   */
  @UiThread
  public GuaranteeInfoReviewActivity_ViewBinding(GuaranteeInfoReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Resolves ids against source in order; the first missing id or wrong type throws, and the
   * target is left partly bound, with earlier fields and listeners already set.
   */
  @UiThread
  public GuaranteeInfoReviewActivity_ViewBinding(final GuaranteeInfoReviewActivity target,
      View source) {
    this.target = target;

    View view;
    // For a view that is both a field and a click target, the view is looked up once, cast into
    // the field, and the same reference is kept for its listener.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backClickView = view;
    // The debouncing listener ignores a click that comes before the reset posted by the previous
    // debounced click has run, and this holds across all such listeners, so quick double taps are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners call the same method, so onViewClicked must tell them apart by the
        // clicked view's id.
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The top bar's right button is bound as tvConfirm and goes through the same handler as the
    // back button.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNowNode = Utils.findRequiredViewAsType(source, R.id.guarantee_info_review_tv_now_node, "field 'tvNowNode'", TextView.class);
    // The radio button is bound only as a field and gets no listener; only the surrounding row
    // llAgree is clickable, and the refused and reconsideration options follow the same pattern.
    target.rbAgree = Utils.findRequiredViewAsType(source, R.id.guarantee_review_rb_agree, "field 'rbAgree'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.guarantee_review_ll_agree, "field 'llAgree' and method 'onViewClicked'");
    target.llAgree = Utils.castView(view, R.id.guarantee_review_ll_agree, "field 'llAgree'", LinearLayout.class);
    agreeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rbRefused = Utils.findRequiredViewAsType(source, R.id.guarantee_review_rb_refused, "field 'rbRefused'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.guarantee_review_ll_refused, "field 'llRefused' and method 'onViewClicked'");
    target.llRefused = Utils.castView(view, R.id.guarantee_review_ll_refused, "field 'llRefused'", LinearLayout.class);
    refusedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rbReconsideration = Utils.findRequiredViewAsType(source, R.id.guarantee_review_rb_reconsideration, "field 'rbReconsideration'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.guarantee_review_ll_reconsideration, "field 'llReconsideration' and method 'onViewClicked'");
    target.llReconsideration = Utils.castView(view, R.id.guarantee_review_ll_reconsideration, "field 'llReconsideration'", LinearLayout.class);
    reconsiderationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // There is one content field for each review outcome, and all three are bound up front;
    // nothing here changes which one is visible.
    target.etAgreeContent = Utils.findRequiredViewAsType(source, R.id.guarantee_review_et_agree_content, "field 'etAgreeContent'", EditText.class);
    target.etRefusedContent = Utils.findRequiredViewAsType(source, R.id.guarantee_review_et_refused_content, "field 'etRefusedContent'", EditText.class);
    target.etReconsiderationContent = Utils.findRequiredViewAsType(source, R.id.guarantee_review_et_reconsideration_content, "field 'etReconsiderationContent'", EditText.class);
    target.tvAgreeType1 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_tv_agree_type1, "field 'tvAgreeType1'", TextView.class);
    target.llAgreeType1 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_agree_type1, "field 'llAgreeType1'", LinearLayout.class);
    target.tvRefusedType1 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_tv_refused_type1, "field 'tvRefusedType1'", TextView.class);
    target.llRefusedType1 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_refused_type1, "field 'llRefusedType1'", LinearLayout.class);
    target.tvReconsiderationType1 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_tv_reconsideration_type1, "field 'tvReconsiderationType1'", TextView.class);
    target.llReconsiderationType1 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_reconsideration_type1, "field 'llReconsiderationType1'", LinearLayout.class);
    // The node selector text view for each outcome is clickable, while the type2 container bound
    // right after it gets no listener.
    view = Utils.findRequiredView(source, R.id.guarantee_review_tv_agree_select_node, "field 'tvAgreeSelectNode' and method 'onViewClicked'");
    target.tvAgreeSelectNode = Utils.castView(view, R.id.guarantee_review_tv_agree_select_node, "field 'tvAgreeSelectNode'", TextView.class);
    agreeSelectNodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAgreeType2 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_agree_type2, "field 'llAgreeType2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.guarantee_review_tv_refused_select_node, "field 'tvRefusedSelectNode' and method 'onViewClicked'");
    target.tvRefusedSelectNode = Utils.castView(view, R.id.guarantee_review_tv_refused_select_node, "field 'tvRefusedSelectNode'", TextView.class);
    refusedSelectNodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llRefusedType2 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_refused_type2, "field 'llRefusedType2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.guarantee_review_tv_reconsideration_select_node, "field 'tvReconsiderationSelectNode' and method 'onViewClicked'");
    target.tvReconsiderationSelectNode = Utils.castView(view, R.id.guarantee_review_tv_reconsideration_select_node, "field 'tvReconsiderationSelectNode'", TextView.class);
    reconsiderationSelectNodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llReconsiderationType2 = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_reconsideration_type2, "field 'llReconsiderationType2'", LinearLayout.class);
    // nestedScrollView is cast to the app's own NestedScrollView class, so the cast check fails if
    // the layout declares a view that is not of that class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guarantee_review_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.guarantee_review_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    // The signature views are bound as plain fields with no listeners.
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.guarantee_review_tv_signature, "field 'tvSignature'", TextView.class);
    target.ivSignature = Utils.findRequiredViewAsType(source, R.id.guarantee_review_iv_signature, "field 'ivSignature'", ImageView.class);
    target.ivSignatureDelete = Utils.findRequiredViewAsType(source, R.id.guarantee_review_iv_signature_delete, "field 'ivSignatureDelete'", ImageView.class);
    target.relSignatureShow = Utils.findRequiredViewAsType(source, R.id.guarantee_review_rel_signature_show, "field 'relSignatureShow'", RelativeLayout.class);
    target.llSignatureContent = Utils.findRequiredViewAsType(source, R.id.guarantee_review_ll_signature_content, "field 'llSignatureContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuaranteeInfoReviewActivity target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a failure later in this method still leaves the binding
    // marked as unbound.
    this.target = null;

    // Nulling these fields lets the activity drop its view references even while the activity
    // object itself stays reachable.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvConfirm = null;
    target.tvNowNode = null;
    target.rbAgree = null;
    target.llAgree = null;
    target.rbRefused = null;
    target.llRefused = null;
    target.rbReconsideration = null;
    target.llReconsideration = null;
    target.etAgreeContent = null;
    target.etRefusedContent = null;
    target.etReconsiderationContent = null;
    target.tvAgreeType1 = null;
    target.llAgreeType1 = null;
    target.tvRefusedType1 = null;
    target.llRefusedType1 = null;
    target.tvReconsiderationType1 = null;
    target.llReconsiderationType1 = null;
    target.tvAgreeSelectNode = null;
    target.llAgreeType2 = null;
    target.tvRefusedSelectNode = null;
    target.llRefusedType2 = null;
    target.tvReconsiderationSelectNode = null;
    target.llReconsiderationType2 = null;
    target.recyclerView = null;
    target.nestedScrollView = null;
    target.tvSignature = null;
    target.ivSignature = null;
    target.ivSignatureDelete = null;
    target.relSignatureShow = null;
    target.llSignatureContent = null;

    // Removing each listener breaks the link from the view to its anonymous listener, which holds
    // the final target reference captured in the constructor.
    backClickView.setOnClickListener(null);
    backClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    agreeClickView.setOnClickListener(null);
    agreeClickView = null;
    refusedClickView.setOnClickListener(null);
    refusedClickView = null;
    reconsiderationClickView.setOnClickListener(null);
    reconsiderationClickView = null;
    agreeSelectNodeClickView.setOnClickListener(null);
    agreeSelectNodeClickView = null;
    refusedSelectNodeClickView.setOnClickListener(null);
    refusedSelectNodeClickView = null;
    reconsiderationSelectNodeClickView.setOnClickListener(null);
    reconsiderationSelectNodeClickView = null;
  }
}
