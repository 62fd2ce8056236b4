/*
 * Wires the receiver-selection activity to its layout. The constructor looks up each required view
 * by id under a root view and stores the topbar, checkbox, layout, text and image views into the
 * activity's fields. Each clickable view gets a click listener that forwards to the activity's
 * single onViewClicked(View). Each clickable view is also kept in a field here, including the ones
 * the activity has no field for, so that unbind can later detach those listeners. unbind may run
 * only once; after it, every bound field on the activity is null.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AnnouncementAddSelectRecevierActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private AnnouncementAddSelectRecevierActivity target;

  /**
   * Each View field from here down holds a view whose click listener was set in the constructor.
   * It is kept only so unbind can remove that listener, and the field names follow the view ids
   * rather than the activity's fields.
   */
  private View topbarBackView;

  private View topbarRightButtonView;

  private View rangeCompanyRecevierView;

  private View rangeCompanyCcView;

  private View rangeAgentRecevierView;

  private View rangeCustomerRecevierView;

  private View rangeCompanyOpenView;

  private View rangeAgentView;

  private View rangeAgentOpenView;

  private View rangeCustomerView;

  private View rangeCustomerOpenView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout. The content view must already be set, or the required-view lookups below
   * fail.
   */
  @UiThread
  public AnnouncementAddSelectRecevierActivity_ViewBinding(AnnouncementAddSelectRecevierActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Utils.findRequiredView throws an IllegalStateException naming the
   * description string when an id is absent, and castView or findRequiredViewAsType throw when the
   * view is not of the requested class. A layout missing one of these ids therefore fails here
   * rather than later with a null field.
   */
  @UiThread
  public AnnouncementAddSelectRecevierActivity_ViewBinding(final AnnouncementAddSelectRecevierActivity target,
      View source) {
    this.target = target;

    // Reused holder for each view that needs both a field assignment and a listener, so the same
    // found instance is cast into the target and recorded in a listener field.
    View view;
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    topbarBackView = view;
    // A click on any DebouncingOnClickListener disables all of them until the main thread runs its
    // next posted task, so a quick double tap reaches onViewClicked once. The anonymous listener
    // captures target, which is why unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this class calls the same method with the clicked view, so the
        // activity has to branch on view.getId().
        target.onViewClicked(p0);
      }
    });
    // The title is only a field: it gets no listener, so there is no listener field to clear for
    // it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    topbarRightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // In the company range group, only the receiver and cc rows get listeners here; the open
    // checkbox, its container and the receiver label are plain fields, and the open row is wired
    // further down.
    target.cbRangeCompanyOpen = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_cb_range_company_open, "field 'cbRangeCompanyOpen'", CheckBox.class);
    target.llRangeCompanyOpenView = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_ll_range_company_open_view, "field 'llRangeCompanyOpenView'", LinearLayout.class);
    target.tvRangeCompanyRecevier = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_tv_range_company_recevier, "field 'tvRangeCompanyRecevier'", TextView.class);
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_company_recevier, "field 'llRangeCompanyRecevier' and method 'onViewClicked'");
    target.llRangeCompanyRecevier = Utils.castView(view, R.id.announcement_add_select_recevier_ll_range_company_recevier, "field 'llRangeCompanyRecevier'", LinearLayout.class);
    rangeCompanyRecevierView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRangeCompanyCc = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_tv_range_company_cc, "field 'tvRangeCompanyCc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_company_cc, "field 'llRangeCompanyCc' and method 'onViewClicked'");
    target.llRangeCompanyCc = Utils.castView(view, R.id.announcement_add_select_recevier_ll_range_company_cc, "field 'llRangeCompanyCc'", LinearLayout.class);
    rangeCompanyCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The agent group binds a state image, an open checkbox and container, a receiver label and
    // row, and an outer container. Only the receiver row gets a listener at this point; the agent
    // and agent-open rows are wired further down.
    target.ivRangeAgentState = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_iv_range_agent_state, "field 'ivRangeAgentState'", ImageView.class);
    target.cbRangeAgentOpen = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_cb_range_agent_open, "field 'cbRangeAgentOpen'", CheckBox.class);
    target.llRangeAgentOpenView = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_ll_range_agent_open_view, "field 'llRangeAgentOpenView'", LinearLayout.class);
    target.tvRangeAgentRecevier = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_tv_range_agent_recevier, "field 'tvRangeAgentRecevier'", TextView.class);
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_agent_recevier, "field 'llRangeAgentRecevier' and method 'onViewClicked'");
    target.llRangeAgentRecevier = Utils.castView(view, R.id.announcement_add_select_recevier_ll_range_agent_recevier, "field 'llRangeAgentRecevier'", LinearLayout.class);
    rangeAgentRecevierView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRangeAgentView = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_ll_range_agent_view, "field 'llRangeAgentView'", LinearLayout.class);
    // The customer group mirrors the agent group field for field, with the same split between
    // plain fields and the one clickable receiver row.
    target.ivRangeCustomerState = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_iv_range_customer_state, "field 'ivRangeCustomerState'", ImageView.class);
    target.cbRangeCustomerOpen = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_cb_range_customer_open, "field 'cbRangeCustomerOpen'", CheckBox.class);
    target.llRangeCustomerOpenView = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_ll_range_customer_open_view, "field 'llRangeCustomerOpenView'", LinearLayout.class);
    target.tvRangeCustomerRecevier = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_tv_range_customer_recevier, "field 'tvRangeCustomerRecevier'", TextView.class);
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_customer_recevier, "field 'llRangeCustomerRecevier' and method 'onViewClicked'");
    target.llRangeCustomerRecevier = Utils.castView(view, R.id.announcement_add_select_recevier_ll_range_customer_recevier, "field 'llRangeCustomerRecevier'", LinearLayout.class);
    rangeCustomerRecevierView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRangeCustomerView = Utils.findRequiredViewAsType(source, R.id.announcement_add_select_recevier_ll_range_customer_view, "field 'llRangeCustomerView'", LinearLayout.class);
    // These five views are never stored on the activity, and their description mentions only the
    // method. The fields in this class are the sole references used to detach their listeners.
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_company_open, "method 'onViewClicked'");
    rangeCompanyOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_agent, "method 'onViewClicked'");
    rangeAgentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_agent_open, "method 'onViewClicked'");
    rangeAgentOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_customer, "method 'onViewClicked'");
    rangeCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcement_add_select_recevier_ll_range_customer_open, "method 'onViewClicked'");
    rangeCustomerOpenView = view;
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
    AnnouncementAddSelectRecevierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity's view fields are null, so anything in the activity that reads
    // them after unbind gets a NullPointerException.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.cbRangeCompanyOpen = null;
    target.llRangeCompanyOpenView = null;
    target.tvRangeCompanyRecevier = null;
    target.llRangeCompanyRecevier = null;
    target.tvRangeCompanyCc = null;
    target.llRangeCompanyCc = null;
    target.ivRangeAgentState = null;
    target.cbRangeAgentOpen = null;
    target.llRangeAgentOpenView = null;
    target.tvRangeAgentRecevier = null;
    target.llRangeAgentRecevier = null;
    target.llRangeAgentView = null;
    target.ivRangeCustomerState = null;
    target.cbRangeCustomerOpen = null;
    target.llRangeCustomerOpenView = null;
    target.tvRangeCustomerRecevier = null;
    target.llRangeCustomerRecevier = null;
    target.llRangeCustomerView = null;

    // Setting the listener to null drops the anonymous listener and with it the captured activity
    // reference. Each field is nulled afterwards so this binding holds no views either.
    topbarBackView.setOnClickListener(null);
    topbarBackView = null;
    topbarRightButtonView.setOnClickListener(null);
    topbarRightButtonView = null;
    rangeCompanyRecevierView.setOnClickListener(null);
    rangeCompanyRecevierView = null;
    rangeCompanyCcView.setOnClickListener(null);
    rangeCompanyCcView = null;
    rangeAgentRecevierView.setOnClickListener(null);
    rangeAgentRecevierView = null;
    rangeCustomerRecevierView.setOnClickListener(null);
    rangeCustomerRecevierView = null;
    rangeCompanyOpenView.setOnClickListener(null);
    rangeCompanyOpenView = null;
    rangeAgentView.setOnClickListener(null);
    rangeAgentView = null;
    rangeAgentOpenView.setOnClickListener(null);
    rangeAgentOpenView = null;
    rangeCustomerView.setOnClickListener(null);
    rangeCustomerView = null;
    rangeCustomerOpenView.setOnClickListener(null);
    rangeCustomerOpenView = null;
  }
}
