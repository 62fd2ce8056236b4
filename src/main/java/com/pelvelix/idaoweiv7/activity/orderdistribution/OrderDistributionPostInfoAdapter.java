/*
 * Binds order line items to rows of a list for distributing quantities. When type is 0 or 2, each
 * row has a quantity field, and a QuantityTextWatcher parses its text back into the item's
 * detail.allot_count; other types show that count read-only, with the order id. A recycled row
 * finds its current item through the position stored as the field's tag, which getView sets on
 * every bind. The touch listener keeps the last touched row in focusPosition so getView can give
 * that row focus again after the list redraws.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单分配适配器
 */
public class OrderDistributionPostInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setItems; setItems keeps the caller's list itself,
     * so quantities typed into rows are written into that list's beans.
     */
    private List<OrderDistributionPostInfoItemBean> items = new ArrayList<>();
    /**
     * Row whose quantity field was last touched; -1 means none, so no field gets focus back on
     * rebind.
     */
    private int focusPosition = -1;
    /**
     * Chooses the row mode in getView: 0 or 2 edit the quantity, any other value shows it
     * read-only.
     */
    private int type;

    public OrderDistributionPostInfoAdapter(Context context, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    public void setItems(List<OrderDistributionPostInfoItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_order_distribution_post_info_edit, null);
            // 客户编号
            holder.itemNoText = view.findViewById(R.id.order_distribution_post_info_edit_no);
            //order_id
            holder.orderIdText = view.findViewById(R.id.order_distribution_post_info_edit_order_no);
            // 备注
            holder.remarkText = view.findViewById(R.id.order_distribution_post_info_edit_remark);
            // 接单数量
            holder.countText = view.findViewById(R.id.order_distribution_post_info_edit_count);
            // 已分配
            holder.allotText = view.findViewById(R.id.order_distribution_post_info_num);
            // 分配单位
            holder.unitText = view.findViewById(R.id.order_distribution_post_info_edit_unit);
            // 分配数量
            holder.numEditText = view.findViewById(R.id.order_distribution_post_info_edit_et_num);
            // Records the touched row when the finger lifts; returning false lets the EditText
            // still handle the touch and take focus.
            holder.numEditText.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusPosition = (int) v.getTag();
                }
                return false;
            });
            // 保存输入的分配数量
            holder.numEditText.addTextChangedListener(new QuantityTextWatcher(holder));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // 设置输入框数据
        holder.numEditText.setVisibility(View.VISIBLE);
        // Set before the setText calls below: setting text fires the watcher, which reads this
        // tag, so the tag must already name this row and not the one the recycled view showed
        // before.
        holder.numEditText.setTag(position);
        OrderDistributionPostInfoItemBean itemBean = items.get(position);
        holder.itemNoText.setText(context.getString(R.string.order_distribution_item_no_text) + "  " + itemBean.order.customer.code);
        holder.countText.setText(context.getString(R.string.place_order_info_make_count_hint) + itemBean.detail.count + itemBean.detail.u_name);
        // 备注
        String remark = itemBean.detail.remark;
        if (TextUtils.isEmpty(remark)) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(context.getString(R.string.remark_hint) + remark);
        }
        if (type == 0 || type == 2) {
            holder.numEditText.setVisibility(View.VISIBLE);
            holder.unitText.setVisibility(View.VISIBLE);
            holder.allotText.setVisibility(View.GONE);
            holder.unitText.setText(itemBean.detail.offerUnit.codeitem_name);
            double allot_count = itemBean.detail.allot_count;
            // A count of 0 shows an empty field. Either way the watcher's write-back keeps the
            // value: 2.5 shows as "2.5" and parses back to 2.5, and empty text writes 0.
            if (allot_count != 0) {
                holder.numEditText.setText(String.valueOf(allot_count));
            } else {
                holder.numEditText.setText("");
            }
            // Focus is cleared on every bind so a recycled view does not carry it to another row;
            // only the row matching focusPosition asks for it again, with the cursor after the
            // last character.
            holder.numEditText.clearFocus();
            if (focusPosition != -1 && focusPosition == position) {
                holder.numEditText.requestFocus();
                holder.numEditText.setSelection(holder.numEditText.getText().length());
            }
        } else {
            holder.numEditText.setVisibility(View.GONE);
            holder.allotText.setVisibility(View.VISIBLE);
            holder.unitText.setVisibility(View.GONE);
            // Stays "0" if formatting throws. The "0.0" pattern keeps one decimal, so 3.46 shows
            // as "3.5" and 12 as "12.0".
            String count = "0";
            NumberFormat numberFormat = new DecimalFormat("0.0");
            try {
                count = numberFormat.format(itemBean.detail.allot_count);
            } catch (Exception e) {
            }
            holder.allotText.setText(context
                    .getString(R.string.order_distribution_allot_text) + count + itemBean.detail.offerUnit.codeitem_name);
            holder.orderIdText.setText(context.getString(R.string.order_id) + itemBean.order.order_id);
        }
        return view;
    }

    class ViewHolder {
        TextView itemNoText;
        TextView remarkText;
        TextView countText;
        TextView unitText;
        EditText numEditText;
        TextView allotText;
        TextView orderIdText;
    }

    /**
     * 分配数量文本改变事件
     */
    class QuantityTextWatcher implements TextWatcher {
        /**
         * One watcher is made per inflated view, and it reads the row from the field's tag on each
         * change, so it follows the view through recycling.
         */
        private ViewHolder holder;

        public QuantityTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no-op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no-op
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The tag getView set on the most recent bind.
            int position = (int) holder.numEditText.getTag();
            String num;
            // Empty text stores 0, and so does text that Double.parseDouble rejects, such as "."
            // or "-"; "4" stores 4.0.
            if (!TextUtils.isEmpty(editable.toString())) {
                num = editable.toString();
                try {
                    items.get(position).detail.allot_count = Double.parseDouble(num);
                } catch (Exception e) {
                    items.get(position).detail.allot_count = 0;
                }
            } else {
                items.get(position).detail.allot_count = 0;
            }
        }
    }
}
