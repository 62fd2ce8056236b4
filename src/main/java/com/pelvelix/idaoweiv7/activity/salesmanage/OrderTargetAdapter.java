/*
 * Shows a list of StatusBean rows, each a name label and an editable number, and writes every edit
 * straight back into those same beans so the caller can read the new values through getData. Each
 * row's EditText carries its current position as a tag. The touch listener stores that position as
 * selectedPosition, and the text watcher uses it to pick which bean to update. On each bind,
 * getView gives focus back to the last touched row and puts the cursor at the end of its text.
 * setData has to supply a list before the adapter is attached, because getCount reads its size
 * directly.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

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
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;

import java.util.List;

public class OrderTargetAdapter extends BaseAdapter {

    /**
     * This list is shared with the caller: the watcher writes edited values into these beans, not
     * into a copy, so the caller sees them without any extra step.
     */
    public List<StatusBean> data;
    private Context context;
    /**
     * Stays -1 until a row has been touched; after that it holds the last touched position.
     */
    private int selectedPosition = -1;// 记录当前被选中的EditText下标
    private LayoutInflater inflater;

    public OrderTargetAdapter(Context c) {
        this.context = c;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 填充数据
     */
    public void setData(List<StatusBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        OrderTargetViewHolder viewHolder;
        // Listeners are attached only when a row view is first inflated, and recycled views keep
        // them. That is why they read the position from the EditText tag instead of capturing the
        // position variable.
        if (convertView == null) {
            viewHolder = new OrderTargetViewHolder();
            view = inflater.inflate(R.layout.activity_ordertarget_list_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.ordertarget_list_item_name);
            viewHolder.numberEdit = (EditText) view.findViewById(R.id.ordertarget_list_item_et_number);
            viewHolder.numberEdit.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Recorded when the finger lifts, so the next getView pass can focus this row
                    // again. Returning false lets the EditText still handle the touch itself.
                    selectedPosition = (Integer) v.getTag();
                }
                return false;
            });
            viewHolder.numberEdit.addTextChangedListener(new TargetTextWatcher(viewHolder));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (OrderTargetViewHolder) view.getTag();
        }
        // Set before the setText calls below, because setText fires the watcher and the watcher
        // must update the bean for this position, not the row's previous one.
        viewHolder.numberEdit.setTag(position);
        StatusBean statusBean = data.get(position);
        viewHolder.nameView.setText(statusBean.getKey());
        String number = statusBean.getLabel();
        // An empty label or the exact string "0.0" is shown as "0". For example, a label of "0.0"
        // displays "0", and the watcher then stores "0" back into the bean.
        if (!TextUtils.isEmpty(number) && !"0.0".equals(number)) {
            viewHolder.numberEdit.setText(number);
        } else {
            viewHolder.numberEdit.setText("0");
        }
        // Focus is cleared on every bind and then given back only to the selected row.
        viewHolder.numberEdit.clearFocus();
        if (selectedPosition != -1 && selectedPosition == position) {
            viewHolder.numberEdit.requestFocus();
            viewHolder.numberEdit.setSelection(viewHolder.numberEdit.getText().length());
        }
        return view;
    }

    public List<StatusBean> getData() {
        return data;
    }

    class OrderTargetViewHolder {
        public TextView nameView;
        public EditText numberEdit;
    }

    class TargetTextWatcher implements TextWatcher {
        private OrderTargetViewHolder holder;

        public TargetTextWatcher(OrderTargetViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the tag at edit time, so a recycled row updates the bean it currently shows.
            int position = (Integer) holder.numberEdit.getTag();
            // Clearing the field stores "0" rather than an empty label.
            if (!TextUtils.isEmpty(editable.toString())) {
                data.get(position).setLabel(editable.toString());
            } else {
                data.get(position).setLabel("0");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
