/*
 * Looks up the five views of one spread row inside a source view and assigns them to a
 * SpreadListAdapter.ViewHolder; unbind sets the same fields to null and may run only once.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class SpreadListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SpreadListAdapter.ViewHolder target;

  @UiThread
  public SpreadListAdapter$ViewHolder_ViewBinding(SpreadListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup goes through findRequiredViewAsType with the field name for its error message,
    // so a row layout missing one of these ids fails at bind time rather than later.
    target.marketSpreadItemTitle = Utils.findRequiredViewAsType(source, R.id.market_spread_item_title, "field 'marketSpreadItemTitle'", TextView.class);
    target.marketSpreadItemTime = Utils.findRequiredViewAsType(source, R.id.market_spread_item_time, "field 'marketSpreadItemTime'", TextView.class);
    target.marketSpreadItemShare = Utils.findRequiredViewAsType(source, R.id.market_spread_item_share, "field 'marketSpreadItemShare'", ImageView.class);
    // line1 and line2 are the two divider views that the adapter switches for the last row.
    target.marketSpreadItemLine1 = Utils.findRequiredViewAsType(source, R.id.market_spread_item_line1, "field 'marketSpreadItemLine1'", TextView.class);
    target.marketSpreadItemLine2 = Utils.findRequiredViewAsType(source, R.id.market_spread_item_line2, "field 'marketSpreadItemLine2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpreadListAdapter.ViewHolder target = this.target;
    // Throws on a second call, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marketSpreadItemTitle = null;
    target.marketSpreadItemTime = null;
    target.marketSpreadItemShare = null;
    target.marketSpreadItemLine1 = null;
    target.marketSpreadItemLine2 = null;
  }
}
