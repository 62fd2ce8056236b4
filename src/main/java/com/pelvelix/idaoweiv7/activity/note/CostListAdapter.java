/*
 * Supplies the rows of a cost list shown in an XListView. The caller hands in data with setItems,
 * the checked ids with setSelectedIds and the display mode with setMode, and getView reads all
 * three each time a row is drawn. When the first item is a String, the list is treated as an
 * empty-state marker: each row becomes the empty footer layout and setFooterView is called with
 * false, false. Otherwise setFooterView is called with true, true and each CostListItemBean is
 * bound through a recycled ViewHolder. In mode 1 each row also shows a radio flag that reflects
 * whether the bean's payout_id is selected.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class CostListAdapter extends BaseAdapter {
    /**
     * The element type decides how rows render: a String first element means the placeholder case,
     * and any other list is cast element by element to CostListItemBean.
     */
    private List<?> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept so getView can switch the list's footer on or off depending on which kind of data it is
     * drawing.
     */
    private XListView listView;

    public CostListAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list reference as given, with no copy; getCount and getView read it directly, so
     * it must be set before the list lays out rows.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    /**
     * Payout ids currently checked; getView reads it only while mode is 1.
     */
    private List<String> selectedIds;

    public void setSelectedIds(List<String> list) {
        this.selectedIds = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a position past the end instead of throwing, e.g. position 5 in a list of
        // 5 items.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move whenever items shift.
        return position;
    }

    // 0:默认状态（编辑隐藏状态），1:编辑状态
    private int mode = 0;

    /**
     * 0:默认状态（编辑隐藏状态），1:编辑状态
     *
     * @param mode 模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The lint warning is suppressed because rows are inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The check uses the class name of the first element, so a list such as a single String
        // turns every row into the empty footer, whatever the position.
        if ("class java.lang.String".equals(items.get(0).getClass()
                .toString())) {
            // The empty footer is inflated fresh each time, with no holder tag and no reuse of
            // convertView.
            convertView = inflater
                    .inflate(
                            R.layout.listview_empty_footer,
                            null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            final ViewHolder holder;
            // Only a newly inflated row has its child views looked up; a recycled row takes the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.activity_cost_listview_item, null);
                holder.flagView = (ImageView) convertView.findViewById(R.id.cost_listview_item_iv_flag);
                holder.titleView = (TextView) convertView.findViewById(R.id.cost_listview_item_tv_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.cost_listview_item_tv_time);
                holder.costView = (TextView) convertView.findViewById(R.id.cost_listview_item_tv_cost);
                holder.typeView = (TextView) convertView.findViewById(R.id.cost_listview_item_tv_type);
                holder.divider = (TextView) convertView.findViewById(R.id.cost_listview_item_tv_line1);
                holder.bottomDivider = (TextView) convertView.findViewById(R.id.cost_listview_item_tv_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CostListItemBean bean = (CostListItemBean) items.get(position);
            // The title is type_name alone when there is no memo, or for example "Food - lunch"
            // when memo is "lunch".
            if (TextUtils.isEmpty(bean.memo)) {
                holder.titleView.setText(bean.type_name);
            } else {
                holder.titleView.setText(
                        bean.type_name + " - " + bean.memo);
            }
            holder.timeView.setText(bean.bill_date);
            holder.costView.setText(bean.payout_sum_str);

            // In edit mode the flag is visible and any compound drawables on the amount text are
            // cleared.
            if (mode == 1) { // 编辑状态，显示选择标记
                holder.flagView.setVisibility(View.VISIBLE);
                holder.costView.setCompoundDrawables(null, null, null, null);
                // contains compares with equals, so ids match by string value.
                if (selectedIds.contains(bean.payout_id)) {
                    holder.flagView
                            .setImageResource(R.mipmap.icon_radio_on);
                } else {
                    holder.flagView
                            .setImageResource(R.mipmap.icon_radio_off);
                }
            } else { // 默认状态，选择标记隐藏
                holder.flagView.setVisibility(View.GONE);
            }
            // master_type picks the label and the amount colour for 3, 2 and 1. Any other value
            // leaves whatever label and colour the recycled row already had.
            switch (bean.master_type) {
                case 3:
                    holder.typeView.setText(R.string.cost_choice_tv_out);
                    holder.costView.setTextColor(ContextCompat.getColor(context,R.color.apply_status_handling));
                    break;
                case 2:
                    holder.typeView.setText(R.string.account_analyse_income);
                    holder.costView.setTextColor(ContextCompat.getColor(context,R.color.account_income_text_color));
                    break;
                case 1:
                    holder.typeView.setText(R.string.cost_choice_tv_payout);
                    holder.costView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    break;
            }
            // The last row (position size - 1) hides the inner divider and shows the bottom one,
            // and every other row does the reverse. Both views are set each time because rows are
            // recycled.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView flagView;
        TextView titleView;
        TextView timeView;
        TextView costView;
        TextView typeView;
        TextView divider;
        TextView bottomDivider;
    }
}
