/*
 * Binds CustomerAddressAddActivity to its layout: each required view is looked up by id in a
 * source view, cast and stored in the activity's field, and the back button, confirm button and
 * coordinate label get debouncing listeners that forward taps to onViewClicked. unbind reverses
 * this, nulling the activity's fields and detaching the listeners.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class CustomerAddressAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws IllegalStateException.
   */
  private CustomerAddressAddActivity target;

  /**
   * The three clickable views are kept here so unbind can still remove their listeners after the
   * activity's fields are cleared.
   */
  private View viewBack;

  private View viewRightButton;

  private View viewLatlng;

  @UiThread
  public CustomerAddressAddActivity_ViewBinding(CustomerAddressAddActivity target) {
    // Without an explicit source, lookups run over the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerAddressAddActivity_ViewBinding(final CustomerAddressAddActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used in the error message if this
    // required view cannot be found or cast.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
    target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
    viewRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.customer_address_add_et_name, "field 'etName'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.customer_address_add_et_desc, "field 'etDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.customer_address_add_tv_latlng, "field 'tvLatlng' and method 'onViewClicked'");
    target.tvLatlng = Utils.castView(view, R.id.customer_address_add_tv_latlng, "field 'tvLatlng'", TextView.class);
    viewLatlng = view;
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
    // Reads the target into a local before clearing the field, so the activity's views can still
    // be nulled below.
    CustomerAddressAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRightButton = null;
    target.etName = null;
    target.etDesc = null;
    target.tvLatlng = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRightButton.setOnClickListener(null);
    viewRightButton = null;
    viewLatlng.setOnClickListener(null);
    viewLatlng = null;
  }
}
