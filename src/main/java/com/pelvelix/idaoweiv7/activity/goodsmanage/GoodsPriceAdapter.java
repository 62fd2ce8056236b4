/*
 * Binds a list of FieldBean rows, each showing codeitem_name and an editable price kept in the
 * bean's memo, and writes every edit straight back into that bean. Each recycled row's EditText
 * carries its current position as a tag. The touch listener and the text watcher both read that
 * tag, so an edit lands on the bean the row shows at that moment. The last tapped position is kept
 * across rebinds so focus and cursor can return to that field.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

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
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 出入库管理商品价格设置适配器
 */
public class GoodsPriceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before setItems; getItems hands back this same list, memo
     * edits included.
     */
    public List<FieldBean> items = new ArrayList<>();
    private LayoutInflater inflater;		//	动态布局映射

    public GoodsPriceAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only; the caller calls notifyDataSetChanged to redraw.
     */
    public void setItems(List<FieldBean> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes past the end give null; a negative index is not checked and goes on to List.get.
        if(position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;

        if(convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.activity_goodsmanage_good_price_item, null);

            holder.nameView = (TextView) rowView.findViewById(R.id.goodsmanage_good_price_item_name);
            holder.lineView = (TextView) rowView.findViewById(R.id.goodsmanage_good_price_item_line);
            holder.priceEdit = (EditText) rowView.findViewById(R.id.goodsmanage_good_price_item_et_price);

            // Records the tapped row so the next rebind can give it focus back; returning false
            // leaves the tap to the EditText, so the keyboard and cursor still work.
            holder.priceEdit.setOnTouchListener((view, event) -> {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    selectedPosition = (int) view.getTag();
                }
                return false;
            });
            // Added once per inflated row, not once per bind, so a recycled row keeps a single
            // watcher that follows its current tag.
            holder.priceEdit.addTextChangedListener(new PriceTextWatcher(holder));

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Must come before setText below: setText fires the watcher, which writes into items at
        // the tag, so a stale tag would write this text into the bean the row showed before.
        holder.priceEdit.setTag(position);

        FieldBean bean = items.get(position);
        holder.nameView.setText(bean.codeitem_name);
        // Zero written as "0.00" or "0.0" shows as an empty field: memo "0.00" shows blank, while
        // "12.5" shows as it is. Setting empty text also fires the watcher, which stores "0.00" in
        // memo.
        if(!TextUtils.isEmpty(bean.memo) && !"0.00".equals(bean.memo) && !"0.0".equals(bean.memo)) {
            holder.priceEdit.setText(bean.memo);
        } else {
            holder.priceEdit.setText("");
        }

        // A recycled row may still hold focus from another position, so focus is cleared on each
        // bind and given back only to the tapped position, with the cursor at the end.
        holder.priceEdit.clearFocus();
        if(selectedPosition != -1) {
            if(selectedPosition == position) {
                holder.priceEdit.requestFocus();
                holder.priceEdit.setSelection(holder.priceEdit.getText().length());
            }
        }

        if(position == items.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    class ViewHolder {
        TextView nameView;
        TextView lineView;
        EditText priceEdit;
    }

    /**
     * -1 until a price field is tapped, then the last tapped position.
     */
    private int selectedPosition = -1;

    class PriceTextWatcher implements TextWatcher {
        private ViewHolder holder;
        public PriceTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is read when the text changes, so it names whatever position the recycled
            // row shows now.
            int pos = (int) holder.priceEdit.getTag();
            // Empty text, text that is not yet a number, or any value equal to zero is stored as
            // "0.00"; any other text is stored as typed.
            boolean zero;
            try {
                zero = TextUtils.isEmpty(s.toString()) || Double.parseDouble(s.toString()) == 0;
            } catch (NumberFormatException e) {
                zero = true;
            }
            if(zero) {
                items.get(pos).memo = "0.00";
            } else {
                items.get(pos).memo = s.toString();
            }
        }
    }

    public List<FieldBean> getItems(){
        return items;
    }
}
