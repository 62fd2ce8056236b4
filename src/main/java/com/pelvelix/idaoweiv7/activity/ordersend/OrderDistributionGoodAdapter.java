/*
 * Adapter that builds one row per goods item in a dispatch list. Each row shows the item's
 * customer code, the ordered count with its unit, an optional remark, the quantity already
 * allotted and the order id. `getView` inflates a row only when it has no recycled view to reuse.
 * It keeps the row's child views in a `GoodItemViewHolder` stored as the view's tag, so a reused
 * row skips the `findViewById` lookups.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 工单派工的商品信息适配器
 */
public class OrderDistributionGoodAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so `getCount` returns 0 before `setGoods` is called; `setGoods` keeps the
     * caller's list reference without copying it.
     */
    private List<GoodInfoBean> goods = new ArrayList<>();

    public OrderDistributionGoodAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setGoods(List<GoodInfoBean> goods){
        this.goods = goods;
    }
    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of reaching `List.get`.
        if (i >= getCount()) {
            return null;
        } else {
            return goods.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GoodItemViewHolder mHolder;
        View view = convertView;
        // A null `convertView` means there is no row to recycle, so a new one is inflated and its
        // holder is created and attached as the tag.
        if (view == null) {
            mHolder = new GoodItemViewHolder();
            view = inflater.inflate(R.layout.activity_order_distribution_post_info_edit, null);
            mHolder.noView = view.findViewById(R.id.order_distribution_post_info_edit_no);
            mHolder.orderNoView = view.findViewById(R.id.order_distribution_post_info_edit_order_no);
            mHolder.remarkView = view.findViewById(R.id.order_distribution_post_info_edit_remark);
            mHolder.countView = view.findViewById(R.id.order_distribution_post_info_edit_count);
            mHolder.allotView = view.findViewById(R.id.order_distribution_post_info_num);
            mHolder.unitView = view.findViewById(R.id.order_distribution_post_info_edit_unit);
            mHolder.numEditText = view.findViewById(R.id.order_distribution_post_info_edit_et_num);
            view.setTag(mHolder);
        } else {
            mHolder = (GoodItemViewHolder) view.getTag();
        }
        // Every field below is rewritten on each call because a recycled row still holds the
        // previous item's text and visibility.
        GoodInfoBean good = goods.get(position);
        // 编号
        mHolder.noView.setText(context.getString(R.string.order_distribution_item_no_text)+"  "+good.order.customer.code);
        // 数量
        mHolder.countView.setText(context.getString(R.string.place_order_info_make_count_hint)+good.count+good.u_name);
        // 备注，没有备注不显示备注栏
        String remark = good.remark;
        // Both branches set visibility, since a reused row may have had its remark hidden or shown
        // for another item.
        if(TextUtils.isEmpty(remark)){
            mHolder.remarkView.setVisibility(View.GONE);
        }else{
            mHolder.remarkView.setVisibility(View.VISIBLE);
            mHolder.remarkView.setText(context.getString(R.string.remark_hint)+remark);
        }
        // The same row layout also carries an input field and a unit label; this list shows only
        // the read-only allotted quantity.
        mHolder.numEditText.setVisibility(View.GONE);
        mHolder.allotView.setVisibility(View.VISIBLE);
        mHolder.unitView.setVisibility(View.GONE);
        // 已派工数量
        DecimalFormat df = new DecimalFormat("0.0");
        // The "0.0" pattern always prints one decimal, so an allotted count of 3 shows "3.0" and
        // 1.26 shows "1.3", followed by the offer unit's name.
        mHolder.allotView.setText(context.getString(R.string.order_distribution_allot_text)+df.format(good.allot_count)+good.offerUnit.codeitem_name);
        mHolder.orderNoView.setText(context.getString(R.string.order_id)+good.order_id);
        return view;
    }

    class GoodItemViewHolder {
        TextView noView;
        TextView remarkView;
        TextView countView;
        TextView allotView;
        TextView unitView;
        TextView orderNoView;
        EditText numEditText;
    }
}
