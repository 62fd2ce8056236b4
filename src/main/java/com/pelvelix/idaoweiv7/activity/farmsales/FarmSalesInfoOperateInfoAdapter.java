/*
 * Shows the detail entries of one group as rows, each built from the entry's custom fields plus a
 * name-and-date line. The activity and parentId given at construction are passed back on edit and
 * delete taps, so the activity knows which group an entry belongs to. In mode 1 each row shows
 * modify and delete icons wired to openDefinedAdd and showDeleteDialog; in any other mode the
 * icons and the bottom line are hidden. Rows are reused through an OperateInfoViewHolder stored in
 * the view tag.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：详情项的Adapter
 */
public class FarmSalesInfoOperateInfoAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 before setItems is called.
     */
    private List<FarmSalesInfoOperateInfoItemBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private FarmSalesInfoOperateInfoActivity activity;
    /**
     * Identifies the owning group. This class only hands it to the activity callbacks.
     */
    private int parentId;
    private int mode; //0 - 查看，1 - 编辑
    FarmSalesInfoOperateInfoAdapter(Context context, FarmSalesInfoOperateInfoActivity activity, int parentId, int mode) {
        this.context = context;
        this.activity = activity;
        this.parentId = parentId;
        this.mode = mode;
        this.inflater = LayoutInflater.from(this.context);
    }
    public void setItems(List<FarmSalesInfoOperateInfoItemBean> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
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
        final OperateInfoViewHolder mHolder;
        if (convertView == null) {
            mHolder = new OperateInfoViewHolder();
            view = inflater.inflate(R.layout.activity_farmsales_info_operate_info_item_item, null);
            // 详情主体
            mHolder.itemLayout = (LinearLayout) view.findViewById(R.id.farmsales_info_operate_info_item_list_item_ll);
            // 负责人
            mHolder.name = (TextView) view.findViewById(R.id.farmsales_info_operate_info_item_list_item_name);
            mHolder.lineBottom = (TextView) view.findViewById(R.id.farmsales_info_operate_info_item_list_item_line);
            // 修改
            mHolder.modifyIcon = (ImageView) view.findViewById(R.id.farmsales_info_operate_info_item_list_item_motify);
            // 删除
            mHolder.deleteIcon = (ImageView) view.findViewById(R.id.farmsales_info_operate_info_item_list_item_delete);
            view.setTag(mHolder);
        } else {
            mHolder = (OperateInfoViewHolder) convertView.getTag();
            view = convertView;
        }
        FarmSalesInfoOperateInfoItemBean item = items.get(position);
        // 内容
        LinearLayout layout = mHolder.itemLayout;
        // A recycled row still holds the previous entry's field views, so they are removed before
        // the helper adds this entry's fields. Without this, the fields would pile up on each
        // reuse.
        if (layout != null) {
            layout.removeAllViews();
        }

        // 添加带分割线的自定义字段布局
        DefinedFieldViews.addDefinedFieldViewsWithDividers(context, item.privateDefinedMap, mHolder.itemLayout, false, 4, 70);

        // 时间
        String createDate = item.create_date;
        // Null or empty dates are left as they are. Otherwise only the text before the first space
        // is kept, so "x y" becomes "x".
        if (!TextUtils.isEmpty(createDate) && createDate.contains(" ")) {
            createDate = createDate.substring(0, createDate.indexOf(" "));
        }
        mHolder.name.setText(item.user.name + "  " + createDate);

        // Listeners are set again on every call and capture this position's item, so a reused row
        // never acts on the entry it showed before. Outside mode 1 the old listeners stay
        // attached, but the icons are hidden.
        if (mode == 1) {
            mHolder.modifyIcon.setVisibility(View.VISIBLE);
            mHolder.deleteIcon.setVisibility(View.VISIBLE);
            mHolder.lineBottom.setVisibility(View.VISIBLE);
            mHolder.modifyIcon.setOnClickListener(v -> activity.openDefinedAdd(parentId, item));
            mHolder.deleteIcon.setOnClickListener(v -> activity.showDeleteDialog(parentId, item));
        } else {
            mHolder.modifyIcon.setVisibility(View.GONE);
            mHolder.deleteIcon.setVisibility(View.GONE);
            mHolder.lineBottom.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the row's views so each is looked up only once per inflated row.
     */
    public class OperateInfoViewHolder {
        // 详情主体
        LinearLayout itemLayout;
        // 负责人
        TextView name;
        // 体现节点是否有流程的标识线
        TextView lineBottom;
        // 删除
        ImageView deleteIcon;
        // 修改
        ImageView modifyIcon;
    }
}
