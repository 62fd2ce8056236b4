/*
 * Lists service records, showing each one's maintainer name with the date part of its creation
 * time, plus its keep and added values. When mode is 1, each row shows modify and delete icons.
 * Modify passes the row's bean to editService. Delete first stores the bean as selectedItem and
 * then asks the activity to show its delete dialog, and the activity can read the bean back
 * through getSelectedItem.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 功能：服务adapter
 */
public class FarmSalesServiceAdapter extends BaseAdapter {

    private List<FarmSalesFollowServiceBean> items;
    private Context context;
    private LayoutInflater inflater;
    private FarmSalesFollowServiceActivity activity;
    /**
     * Null until a delete icon is tapped; after that it holds the bean of the row tapped most
     * recently.
     */
    private FarmSalesFollowServiceBean selectedItem; //当前选择行
    // 权限: 1 可修改、删除
    private int mode = 0;
    FarmSalesServiceAdapter(Context context, int mode, FarmSalesFollowServiceActivity activity) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // mode is fixed for each adapter, so rows never switch between showing and hiding the
        // icons and need no reset on reuse.
        this.mode = mode;
        this.activity = activity;
    }
    FarmSalesFollowServiceBean getSelectedItem() {
        return selectedItem;
    }
    @Override
    public int getCount() {
        // items starts null, so setItems must be called before the list is shown.
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return position >= getCount() ? null : items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ServiceViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ServiceViewHolder();
            view = inflater.inflate(R.layout.activity_farmsales_service_item, null);
            // 保有价值
            mHolder.keepValue = (TextView) view.findViewById(R.id.farmsales_follow_service_item_value_keep);
            // 增值价值
            mHolder.increaseValue = (TextView) view.findViewById(R.id.farmsales_follow_service_item_value_increase);
            // 维护人员
            mHolder.name = (TextView) view.findViewById(R.id.farmsales_follow_service_item_name);
            // 修改
            mHolder.modifyIcon = (ImageView) view.findViewById(R.id.farmsales_follow_service_item_motify);
            // 删除
            mHolder.deleteIcon = (ImageView) view.findViewById(R.id.farmsales_follow_service_item_delete);

            view.setTag(mHolder);
        } else {
            mHolder = (ServiceViewHolder) convertView.getTag();
            view = convertView;
        }

        FarmSalesFollowServiceBean item = items.get(position);
        // 时间&姓名
        String createDate = item.create_datetime;
        // Keeps the text before the first space, so a date-time value shows only its date.
        // create_datetime must not be null.
        if (createDate.contains(" ")) {
            createDate = createDate.substring(0, createDate.indexOf(" "));
        }
        mHolder.name.setText(item.user_tmp.name + "  " + createDate);
        // 保有价值
        mHolder.keepValue.setText(item.maintain_value);
        // 增值价值
        mHolder.increaseValue.setText(item.added_value);

        if (mode == 1) {
            // 编辑权限
            mHolder.modifyIcon.setVisibility(View.VISIBLE);
            // 删除权限
            mHolder.deleteIcon.setVisibility(View.VISIBLE);
            // 修改
            mHolder.modifyIcon.setOnClickListener(v -> activity.editService(item));
            // 删除
            mHolder.deleteIcon.setOnClickListener(v -> {
                // Stored before the dialog is shown so the activity can look up which record to
                // delete.
                selectedItem = item;
                activity.showDeleteDialog();
            });
        }
        return view;

    }

    public void setItems(List<FarmSalesFollowServiceBean> items) {
        this.items = items;
    }

    public class ServiceViewHolder {
        // 维护人员
        TextView name;
        // 保有价值
        TextView keepValue;
        // 增值价值
        TextView increaseValue;
        // 删除
        ImageView deleteIcon;
        // 修改
        ImageView modifyIcon;
    }
}
