/*
 * Looks up named child views of a layout, stores them in fields of ContactIndicatorInfoActivity,
 * and sends clicks on ten of them to that activity's onViewClicked. The constructor walks a fixed
 * list of ids under one root view, casts each match to the field's type and assigns it. For
 * clickable views it also keeps its own reference and attaches a debouncing listener. unbind
 * reverses this: it clears every activity field, then detaches and drops the ten kept views. It
 * may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.connection;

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

public class ContactIndicatorInfoActivity_ViewBinding implements Unbinder {
  /**
   * Points to the bound activity and also acts as the bound flag: it is non-null from construction
   * until unbind sets it to null.
   */
  private ContactIndicatorInfoActivity activity;

  /**
   * This field and the nine below hold only the clickable views, typed as plain View, so unbind
   * can remove their listeners after the activity's own fields are cleared.
   */
  private View backView;

  private View rightView;

  private View normalLifeView;

  private View normalWorkView;

  private View secretLifeView;

  private View secretWorkView;

  private View noIdentityView;

  private View normalIdentityView;

  private View moreIdentityView;

  private View veryIdentityView;

  @UiThread
  public ContactIndicatorInfoActivity_ViewBinding(ContactIndicatorInfoActivity activity) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set. Otherwise the first required id is missing and findRequiredView throws before any field
    // is assigned.
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Binds in a fixed order under source, which may be any view whose subtree holds every id below.
   * If one id is missing or has the wrong type, an exception stops the binding there, and the
   * fields bound before it stay assigned.
   */
  @UiThread
  public ContactIndicatorInfoActivity_ViewBinding(final ContactIndicatorInfoActivity activity,
      View source) {
    this.activity = activity;

    // Reused for each clickable view: the same found instance is cast into the activity field,
    // kept in a private field, and given the listener.
    View view;
    // The description string only feeds the exception message that Butterknife builds when this id
    // is not found under source.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView. The exception message uses the same id
    // and field name.
    activity.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs on the
    // main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten listeners call the same handler and pass the clicked view, so the activity must
        // tell the sources apart by the view's id.
        activity.onViewClicked(v);
      }
    });
    // The title is bound but gets no listener, so no private reference is kept for it and unbind
    // only clears the activity field.
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRight' and method 'onViewClicked'");
    activity.tvRight = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Each of the four life and work groups binds the same way: a non-clickable icon, a clickable
    // container row, then a content container. Only the row gets a listener.
    activity.ivNormalLife = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_normal_life, "field 'ivNormalLife'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_normal_life, "field 'llNormalLife' and method 'onViewClicked'");
    activity.llNormalLife = Utils.castView(view, R.id.contact_indicator_info_ll_normal_life, "field 'llNormalLife'", LinearLayout.class);
    normalLifeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.llNormalLifeContent = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_normal_life_content, "field 'llNormalLifeContent'", LinearLayout.class);
    activity.ivNormalWork = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_normal_work, "field 'ivNormalWork'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_normal_work, "field 'llNormalWork' and method 'onViewClicked'");
    activity.llNormalWork = Utils.castView(view, R.id.contact_indicator_info_ll_normal_work, "field 'llNormalWork'", LinearLayout.class);
    normalWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.llNormalWorkContent = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_normal_work_content, "field 'llNormalWorkContent'", LinearLayout.class);
    activity.ivSecretLife = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_secret_life, "field 'ivSecretLife'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_secret_life, "field 'llSecretLife' and method 'onViewClicked'");
    activity.llSecretLife = Utils.castView(view, R.id.contact_indicator_info_ll_secret_life, "field 'llSecretLife'", LinearLayout.class);
    secretLifeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.llSecretLifeContent = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_secret_life_content, "field 'llSecretLifeContent'", LinearLayout.class);
    activity.ivSecretWork = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_secret_work, "field 'ivSecretWork'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_secret_work, "field 'llSecretWork' and method 'onViewClicked'");
    activity.llSecretWork = Utils.castView(view, R.id.contact_indicator_info_ll_secret_work, "field 'llSecretWork'", LinearLayout.class);
    secretWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.llSecretWorkContent = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_secret_work_content, "field 'llSecretWorkContent'", LinearLayout.class);
    // Both containers are bound for display only. No listener is attached, so clicks on them do
    // not reach onViewClicked.
    activity.llAttitude = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_attitude, "field 'llAttitude'", LinearLayout.class);
    activity.llConfidence = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_confidence, "field 'llConfidence'", LinearLayout.class);
    // Each of the four identity groups binds an icon, a clickable row, a line view and three text
    // views in that order. Only the row is kept privately and given a listener.
    activity.ivNoIdentity = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_no_identity, "field 'ivNoIdentity'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_no_identity, "field 'llNoIdentity' and method 'onViewClicked'");
    activity.llNoIdentity = Utils.castView(view, R.id.contact_indicator_info_ll_no_identity, "field 'llNoIdentity'", LinearLayout.class);
    noIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvNoIdentityLine = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_no_identity_line, "field 'tvNoIdentityLine'", TextView.class);
    activity.tvNoIdentityText1 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_no_identity_text1, "field 'tvNoIdentityText1'", TextView.class);
    activity.tvNoIdentityText2 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_no_identity_text2, "field 'tvNoIdentityText2'", TextView.class);
    activity.tvNoIdentityText3 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_no_identity_text3, "field 'tvNoIdentityText3'", TextView.class);
    activity.ivNormalIdentity = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_normal_identity, "field 'ivNormalIdentity'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_normal_identity, "field 'llNormalIdentity' and method 'onViewClicked'");
    activity.llNormalIdentity = Utils.castView(view, R.id.contact_indicator_info_ll_normal_identity, "field 'llNormalIdentity'", LinearLayout.class);
    normalIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvNormalIdentityLine = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_normal_identity_line, "field 'tvNormalIdentityLine'", TextView.class);
    activity.tvNormalIdentityText1 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_normal_identity_text1, "field 'tvNormalIdentityText1'", TextView.class);
    activity.tvNormalIdentityText2 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_normal_identity_text2, "field 'tvNormalIdentityText2'", TextView.class);
    activity.tvNormalIdentityText3 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_normal_identity_text3, "field 'tvNormalIdentityText3'", TextView.class);
    activity.ivMoreIdentity = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_more_identity, "field 'ivMoreIdentity'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_more_identity, "field 'llMoreIdentity' and method 'onViewClicked'");
    activity.llMoreIdentity = Utils.castView(view, R.id.contact_indicator_info_ll_more_identity, "field 'llMoreIdentity'", LinearLayout.class);
    moreIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvMoreIdentityLine = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_more_identity_line, "field 'tvMoreIdentityLine'", TextView.class);
    activity.tvMoreIdentityText1 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_more_identity_text1, "field 'tvMoreIdentityText1'", TextView.class);
    activity.tvMoreIdentityText2 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_more_identity_text2, "field 'tvMoreIdentityText2'", TextView.class);
    activity.tvMoreIdentityText3 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_more_identity_text3, "field 'tvMoreIdentityText3'", TextView.class);
    activity.ivVeryIdentity = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_iv_very_identity, "field 'ivVeryIdentity'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_indicator_info_ll_very_identity, "field 'llVeryIdentity' and method 'onViewClicked'");
    activity.llVeryIdentity = Utils.castView(view, R.id.contact_indicator_info_ll_very_identity, "field 'llVeryIdentity'", LinearLayout.class);
    veryIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvVeryIdentityLine = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_very_identity_line, "field 'tvVeryIdentityLine'", TextView.class);
    activity.tvVeryIdentityText1 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_very_identity_text1, "field 'tvVeryIdentityText1'", TextView.class);
    activity.tvVeryIdentityText2 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_very_identity_text2, "field 'tvVeryIdentityText2'", TextView.class);
    activity.tvVeryIdentityText3 = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_tv_very_identity_text3, "field 'tvVeryIdentityText3'", TextView.class);
    // The four add containers close the binding with lookups only. They have no listeners and no
    // private references, so adding a click handler here also needs a kept field and a matching
    // release in unbind.
    activity.llNoIdentityAdd = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_no_identity_add, "field 'llNoIdentityAdd'", LinearLayout.class);
    activity.llNormalIdentityAdd = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_normal_identity_add, "field 'llNormalIdentityAdd'", LinearLayout.class);
    activity.llMoreIdentityAdd = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_more_identity_add, "field 'llMoreIdentityAdd'", LinearLayout.class);
    activity.llVeryIdentityAdd = Utils.findRequiredViewAsType(source, R.id.contact_indicator_info_ll_very_identity_add, "field 'llVeryIdentityAdd'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local first, so the checks and clears below work on one snapshot
    // while the field itself is nulled.
    ContactIndicatorInfoActivity activity = this.activity;
    // A null activity means unbind already ran. A second call throws rather than failing later on
    // the already-nulled view fields.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first marks the binding as released before any other field is
    // touched.
    this.activity = null;

    // After these assignments, the activity must not read any of these fields until a new binding
    // is made, or it will get a NullPointerException.
    activity.tvBack = null;
    activity.tvTitle = null;
    activity.tvRight = null;
    activity.ivNormalLife = null;
    activity.llNormalLife = null;
    activity.llNormalLifeContent = null;
    activity.ivNormalWork = null;
    activity.llNormalWork = null;
    activity.llNormalWorkContent = null;
    activity.ivSecretLife = null;
    activity.llSecretLife = null;
    activity.llSecretLifeContent = null;
    activity.ivSecretWork = null;
    activity.llSecretWork = null;
    activity.llSecretWorkContent = null;
    activity.llAttitude = null;
    activity.llConfidence = null;
    activity.ivNoIdentity = null;
    activity.llNoIdentity = null;
    activity.tvNoIdentityLine = null;
    activity.tvNoIdentityText1 = null;
    activity.tvNoIdentityText2 = null;
    activity.tvNoIdentityText3 = null;
    activity.ivNormalIdentity = null;
    activity.llNormalIdentity = null;
    activity.tvNormalIdentityLine = null;
    activity.tvNormalIdentityText1 = null;
    activity.tvNormalIdentityText2 = null;
    activity.tvNormalIdentityText3 = null;
    activity.ivMoreIdentity = null;
    activity.llMoreIdentity = null;
    activity.tvMoreIdentityLine = null;
    activity.tvMoreIdentityText1 = null;
    activity.tvMoreIdentityText2 = null;
    activity.tvMoreIdentityText3 = null;
    activity.ivVeryIdentity = null;
    activity.llVeryIdentity = null;
    activity.tvVeryIdentityLine = null;
    activity.tvVeryIdentityText1 = null;
    activity.tvVeryIdentityText2 = null;
    activity.tvVeryIdentityText3 = null;
    activity.llNoIdentityAdd = null;
    activity.llNormalIdentityAdd = null;
    activity.llMoreIdentityAdd = null;
    activity.llVeryIdentityAdd = null;

    // Each anonymous listener captures the activity. Removing it from the view drops that path
    // from the view back to the activity, and nulling the field releases the binding's own hold on
    // the view.
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    normalLifeView.setOnClickListener(null);
    normalLifeView = null;
    normalWorkView.setOnClickListener(null);
    normalWorkView = null;
    secretLifeView.setOnClickListener(null);
    secretLifeView = null;
    secretWorkView.setOnClickListener(null);
    secretWorkView = null;
    noIdentityView.setOnClickListener(null);
    noIdentityView = null;
    normalIdentityView.setOnClickListener(null);
    normalIdentityView = null;
    moreIdentityView.setOnClickListener(null);
    moreIdentityView = null;
    veryIdentityView.setOnClickListener(null);
    // This is the last of the ten listener releases. Any clickable view added to the constructor
    // needs its own pair of lines here, or its listener keeps the activity reachable.
    veryIdentityView = null;
  }
}
