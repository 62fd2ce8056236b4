/*
 * Supplies a fixed set of ten lifecycle module tiles. Each tile pairs a title from titles with the
 * icon at the same index in icons. setSelectedIndex marks one tile, and getView gives that tile
 * the index marker, the pressed background and full opacity. The other tiles get the normal
 * background at 0.8 alpha. Because the setter does not notify, the caller must refresh the view
 * after changing the selection.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

public class CustomerLifeScanAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Defaults to 0, so the first tile is selected until setSelectedIndex is called. A value
     * outside 0 to 9 matches no tile, so nothing is marked.
     */
    private int selectedIndex;
    /**
     * The order must match icons, because getView reads both arrays with the same position.
     */
    private final String[] titles = {"状态", "商机", "拜访", "合同", "计划", "任务", "订单", "反馈", "市场", "流转"};
    private final int[] icons = {R.mipmap.customer_life_status, R.mipmap.customer_life_chance, R.mipmap.customer_life_visitrecord,
            R.mipmap.customer_life_contract, R.mipmap.customer_life_plan, R.mipmap.customer_life_task,
            R.mipmap.customer_life_order, R.mipmap.customer_life_customerfeedback, R.mipmap.customer_life_market,
            R.mipmap.customer_life_transfer};

    public CustomerLifeScanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置选定index
     * @param selectedIndex
     */
    public void setSelectedIndex(int selectedIndex)
    {
        // Only stores the index. notifyDataSetChanged is needed before the tiles redraw with the
        // new selection.
        this.selectedIndex = selectedIndex;
    }

    public int getCount() {
        // The count comes from titles, so icons must hold at least as many entries.
        return titles.length;
    }

    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return titles[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomerLifeScanViewHolder holder;
        View master_customerchanceListView;
        // Reuses a recycled row and its tag-held holder when one is given, and inflates only for
        // new rows.
        if (convertView == null) {
            holder = new CustomerLifeScanViewHolder();
            master_customerchanceListView = inflater.inflate(R.layout.activity_customer_life_scan_item, null);
            holder.imageView = master_customerchanceListView.findViewById(R.id.customer_life_scan_item_image);
            holder.indexView = master_customerchanceListView.findViewById(R.id.customer_life_scan_item_index);
            holder.textView = master_customerchanceListView.findViewById(R.id.customer_life_scan_item_text);
            master_customerchanceListView.setTag(holder);
        } else {
            master_customerchanceListView = convertView;
            holder = (CustomerLifeScanViewHolder) master_customerchanceListView.getTag();
        }
        holder.imageView.setImageResource(icons[position]);
        holder.textView.setText(titles[position]);
        // Both branches set the marker, the background and the alpha, because a recycled row may
        // still carry the selected styling from another position.
        if (selectedIndex == position)
        {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.imageView.setBackgroundResource(R.drawable.customer_life_scan_image_press_shape);
            holder.imageView.setAlpha(1.0f);
        } else {
            holder.indexView.setVisibility(View.INVISIBLE);
            holder.imageView.setBackgroundResource(R.drawable.customer_life_scan_image_normal_shape);
            holder.imageView.setAlpha(0.8f);
        }

        return master_customerchanceListView;
    }

    /**
     * 生命周期Item管理
     */
    class CustomerLifeScanViewHolder {
        ImageView imageView;        //生命周期抽象图片
        ImageView indexView;        //选定index
        TextView textView;          //模块说明
    }
}
