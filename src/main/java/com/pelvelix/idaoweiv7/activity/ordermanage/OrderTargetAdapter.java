/*
 * List adapter that lets a user type an order figure for each target and keeps the typed text in
 * the backing list. When the first item of the list is a String, each row becomes an empty
 * placeholder and the list footer is turned off; otherwise each item is read as a UserTarget whose
 * name, group name and order_sum fill a row. A TextWatcher on each recycled row writes edits back
 * into order_sum. It finds the item through the row's current position, which is stored as the
 * EditText tag. selectedPosition keeps the last touched field focused when rows are rebound.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class OrderTargetAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller through setItems and getItems, so edits made in rows change the
     * UserTarget objects inside this same list.
     */
    private List<?> items;
    private LayoutInflater inflater;
    private XListView listView;
    /**
     * Position of the row whose number field was last touched, or -1 before any touch; getView
     * gives that row focus back after it is rebound.
     */
    private int selectedPosition = -1;

    public OrderTargetAdapter(Context context, XListView listView) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null rather than an out-of-range error.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the first element's type is checked, so a list that starts with a String is shown
        // as the empty state for every row.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_ordertarget_list_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.ordertarget_list_item_name);
                holder.groupNameText = (TextView) convertView.findViewById(R.id.ordertarget_list_item_groupname);
                holder.numberEdit = (EditText) convertView.findViewById(R.id.ordertarget_list_item_et_number);
                // Records which row was tapped, using the tag set below. Returning false leaves
                // the touch to the EditText, so it still gains focus and places the cursor.
                holder.numberEdit.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        selectedPosition = (int) v.getTag();
                    }
                    return false;
                });
                holder.numberEdit.addTextChangedListener(new OrderNumberWatcher(holder));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tag must be updated before setText, because setText fires the watcher, which
            // uses this tag to pick the item to write to. With a stale tag, a recycled row would
            // overwrite the item it showed before.
            holder.numberEdit.setTag(position);
            //设置内容
            UserTarget entity = (UserTarget) items.get(position);
            holder.nameText.setText(entity.name);
            String groupName = entity.groupName;
            if(!TextUtils.isEmpty(groupName)){
                holder.groupNameText.setVisibility(View.VISIBLE);
                holder.groupNameText.setText(" [" + groupName + "]");
            }else {
                holder.groupNameText.setVisibility(View.INVISIBLE);
            }
            String orderSum = entity.order_sum;
            // An empty or "0.0" sum shows as "0", and the watcher then stores "0" back, so the
            // item's order_sum reads "0" once the row has been shown.
            if (TextUtils.isEmpty(orderSum) || "0.0".equals(orderSum)) {
                holder.numberEdit.setText("0");
            } else {
                holder.numberEdit.setText(orderSum);
            }
            // Clearing focus first stops a recycled field from keeping focus for a different row.
            // Only the remembered row takes focus back, with the cursor placed after its text.
            holder.numberEdit.clearFocus();
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.numberEdit.requestFocus();
                holder.numberEdit.setSelection(holder.numberEdit.getText().length());
            }
        }
        return convertView;
    }

    class OrderNumberWatcher implements TextWatcher {
        private ViewHolder holder;

        public OrderNumberWatcher(ViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field is stored as "0"; any other text is stored exactly as typed.
            int position = (int) holder.numberEdit.getTag();
            if (!TextUtils.isEmpty(s.toString())) {
                ((UserTarget) items.get(position)).order_sum = s.toString();
            } else {
                ((UserTarget) items.get(position)).order_sum = "0";
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public List<?> getItems() {
        return items;
    }

    //-------------------ViewHolder-------------------
    class ViewHolder {
        TextView nameText;
        TextView groupNameText;
        EditText numberEdit;
    }
}
