/*
 * Connects each view field of the goods-list row holder to its view in the inflated row by
 * resource id, using ButterKnife's Utils lookup. The holder's constructor calls
 * ButterKnife.bind(this, view), which leads to this constructor, and the constructor fills all
 * eleven fields in one pass. unbind sets them all back to null. Each binding can be unbound only
 * once: a second call finds target already null and throws IllegalStateException.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderAddActivity$GoodDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * The holder whose fields this binding fills. It stays set until unbind, and null here is how
     * a repeated unbind is detected.
     */
    private OrderReturnOrderAddActivity.GoodDetailListAdapter.ViewHolder target;

    @UiThread
    public OrderReturnOrderAddActivity$GoodDetailListAdapter$ViewHolder_ViewBinding(OrderReturnOrderAddActivity.GoodDetailListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if source has no view with this id or the view is not of
        // the given class. The quoted field name only labels that error.
        target.itemPic = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_pic, "field 'itemPic'", ImageView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_name, "field 'itemName'", TextView.class);
        target.itemPrice = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_price, "field 'itemPrice'", TextView.class);
        target.itemCode = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_code, "field 'itemCode'", TextView.class);
        target.itemSpecification = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_specification, "field 'itemSpecification'", TextView.class);
        target.itemCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_count, "field 'itemCount'", TextView.class);
        target.itemRemark = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_remark, "field 'itemRemark'", TextView.class);
        target.itemReturnedCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_returned_count, "field 'itemReturnedCount'", TextView.class);
        // The only editable field in the row. The adapter puts the row position in its tag and
        // attaches the return-count watcher to it.
        target.itemEtReturnCount = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_et_return_count, "field 'itemEtReturnCount'", EditText.class);
        target.itemLine1 = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_line1, "field 'itemLine1'", ImageView.class);
        target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.order_return_order_add_good_detail_item_line2, "field 'itemLine2'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrderReturnOrderAddActivity.GoodDetailListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any later unbind call stops at the check above.
        this.target = null;

        target.itemPic = null;
        target.itemName = null;
        target.itemPrice = null;
        target.itemCode = null;
        target.itemSpecification = null;
        target.itemCount = null;
        target.itemRemark = null;
        target.itemReturnedCount = null;
        target.itemEtReturnCount = null;
        target.itemLine1 = null;
        target.itemLine2 = null;
    }
}
