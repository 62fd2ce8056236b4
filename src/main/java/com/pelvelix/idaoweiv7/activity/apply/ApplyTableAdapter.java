/*
 * Shows the list of approval forms. Each row has a fixed label and icon for the built-in table
 * ids, or the form's own name and a generic icon for any other id, plus an unread flag. The mode
 * given at construction decides where a tap on the row leads. Mode 0 opens a list screen for that
 * form. Any other mode opens ApprovedListActivity with a numeric flag for built-in forms, or
 * ApprovedTableListActivity for custom forms.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批表单列表--我发起的--近期申请-适配器
 */
class ApplyTableAdapter extends BaseAdapter {

    //4个标准表单id
    private String applyOffTypeId = "1";
    /**
     * Table ids "1" to "4" are kept in these fields, while overtime ("12") and clock reissue ("6")
     * are compared as literals. Every check calls equals on the constant with table_id, so a null
     * table_id falls through to the custom-form branches.
     */
    private String requestTypeId = "2";
    private String travelTypeId = "3";
    private String payoutTypeId = "4";

    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    public List<TableItemBean> items = new ArrayList<>();
    //参数 0:我发起的  1:我审批的  2:我抄送的
    private int mode;
    private Context context;
    private LayoutInflater inflater;

    ApplyTableAdapter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<TableItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyTableViewHolder viewHold;
        View view;
        // The holder is built once per inflated row and kept in the view's tag for reuse.
        if (convertView == null) {
            viewHold = new ApplyTableViewHolder();
            // 获取list_item布局文件的视图
            view = this.inflater.inflate(R.layout.activity_apply_list_item, null);
            // 获取控件对象
            viewHold.nameView = view.findViewById(R.id.apply_list_item_name);
            viewHold.flagView = view.findViewById(R.id.apply_list_item_flag);
            viewHold.arrowView = view.findViewById(R.id.apply_list_item_iv_arrow);
            viewHold.logoView = view.findViewById(R.id.apply_list_item_logo);
            viewHold.contentView = view.findViewById(R.id.apply_list_item_ll_content);
            viewHold.line1View = view.findViewById(R.id.apply_list_item_tv_line1);
            viewHold.line2View = view.findViewById(R.id.apply_list_item_tv_line2);
            view.setTag(viewHold);
        } else {
            view = convertView;
            viewHold = (ApplyTableViewHolder) view.getTag();
        }

        final TableItemBean tableItemBean = items.get(position);
        // Each built-in id gets a localized name and its own icon. Any other id shows
        // tableItemBean.name with the generic table icon.
        if (applyOffTypeId.equals(tableItemBean.table_id)) { //请假
            viewHold.nameView.setText(context.getString(R.string.applyoff));
            viewHold.logoView.setImageResource(R.mipmap.apply_applyoff);
        } else if (requestTypeId.equals(tableItemBean.table_id)) {//汇报
            viewHold.nameView.setText(context.getString(R.string.request));
            viewHold.logoView.setImageResource(R.mipmap.apply_request);
        } else if (travelTypeId.equals(tableItemBean.table_id)) {//出差
            viewHold.nameView.setText(context.getString(R.string.travel));
            viewHold.logoView.setImageResource(R.mipmap.apply_travel);
        } else if (payoutTypeId.equals(tableItemBean.table_id)) {//报销
            viewHold.nameView.setText(context.getString(R.string.payout));
            viewHold.logoView.setImageResource(R.mipmap.apply_payout);
        } else if ("12".equals(tableItemBean.table_id)) {//加班
            viewHold.nameView.setText(context.getString(R.string.work_overtime));
            viewHold.logoView.setImageResource(R.mipmap.apply_overtime);
        } else if ("6".equals(tableItemBean.table_id)) {//打卡补签
            viewHold.nameView.setText(context.getString(R.string.apply_list_attendance_clock));
            viewHold.logoView.setImageResource(R.mipmap.apply_attendance_clock);
        } else {
            viewHold.nameView.setText(tableItemBean.name);
            viewHold.logoView.setImageResource(R.mipmap.apply_table_item_icon);
        }

        //设置没有读  审批表项是否有未读消息
        if (items.get(position).read_count > 0) {
            viewHold.flagView.setVisibility(View.VISIBLE);
        } else {
            viewHold.flagView.setVisibility(View.GONE);
        }
        viewHold.arrowView.setVisibility(View.VISIBLE);
        // A new listener is set on every bind, replacing the one left from the view's previous
        // row. It captures this row's tableItemBean, while the tid and name extras read
        // items.get(position) again at tap time.
        viewHold.contentView.setOnClickListener(view1 -> {
            //  0:我发起的
            if (mode == 0) {
                //请假
                if (applyOffTypeId.equals(tableItemBean.table_id)) {
                    // In mode 0, each built-in id opens its own list screen. Any other id opens
                    // ApplyTableListActivity with the form id as "tid" and its name as "name".
                    Intent applyOffListIntent = new Intent(context, ApplyOffListActivity.class);
                    context.startActivity(applyOffListIntent);
                } else if (requestTypeId.equals(tableItemBean.table_id)) {//汇报
                    Intent requestListIntent = new Intent(context, RequestListActivity.class);
                    context.startActivity(requestListIntent);
                } else if (travelTypeId.equals(tableItemBean.table_id)) {//出差
                    Intent travelListIntent = new Intent(context, TravelListActivity.class);
                    context.startActivity(travelListIntent);
                } else if (payoutTypeId.equals(tableItemBean.table_id)) {//报销
                    Intent payoutListIntent = new Intent(context, PayoutListActivity.class);
                    context.startActivity(payoutListIntent);
                } else if ("12".equals(tableItemBean.table_id)) {//加班
                    Intent workOvertimeListIntent = new Intent(context, WorkOvertimeListActivity.class);
                    context.startActivity(workOvertimeListIntent);
                }else if ("6".equals(tableItemBean.table_id)) {//打卡补签
                    Intent workOvertimeListIntent = new Intent(context, ReissueClockListActivity.class);
                    context.startActivity(workOvertimeListIntent);
                } else {
                    //其它动态表单
                    Intent intent = new Intent(context, ApplyTableListActivity.class);
                    intent.putExtra("tid", items.get(position).table_id);
                    intent.putExtra("name", items.get(position).name);
                    context.startActivity(intent);
                }
            } else { //1:我审批的  2:我抄送的
                //(标准表单和动态表单需求不同，使用if和else分别实现)
                Intent intent = new Intent(context, ApprovedListActivity.class);

                // The built-in branches all use the same target and differ only in the "flag"
                // extra. Leave sends 1 or 5, report 2 or 6, travel 3 or 7, expense 4 or 8,
                // overtime 9 or 10, and clock reissue 11 or 12. The first value is used for mode 1
                // and the second for any other mode. For example, table "3" in mode 2 sends flag
                // 7.
                if (applyOffTypeId.equals(tableItemBean.table_id)) {        //请假
                    //参数 1:我审批的中的请假  5:我抄送的中的请假
                    if (mode == 1) {
                        intent.putExtra("flag", 1);
                    } else {
                        intent.putExtra("flag", 5);
                    }
                    context.startActivity(intent);
                } else if (requestTypeId.equals(tableItemBean.table_id)) {  //汇报
                    //参数 2:我审批的中的汇报  6:我抄送的中的汇报
                    if (mode == 1) {
                        intent.putExtra("flag", 2);
                    } else {
                        intent.putExtra("flag", 6);
                    }
                    context.startActivity(intent);
                } else if (travelTypeId.equals(tableItemBean.table_id)) {   //出差
                    //参数 3:我审批的中的出差  7:我抄送的中的出差
                    if (mode == 1) {
                        intent.putExtra("flag", 3);
                    } else {
                        intent.putExtra("flag", 7);
                    }
                    context.startActivity(intent);
                } else if (payoutTypeId.equals(tableItemBean.table_id)) {   //报销
                    //参数 4:我审批的中的报销  8:我抄送的中的报销
                    if (mode == 1) {
                        intent.putExtra("flag", 4);
                    } else {
                        intent.putExtra("flag", 8);
                    }
                    context.startActivity(intent);
                } else if ("12".equals(tableItemBean.table_id)) {   //加班
                    //参数 9:我审批的中的加班  10:我抄送的中的加班
                    if (mode == 1) {
                        intent.putExtra("flag", 9);
                    } else {
                        intent.putExtra("flag", 10);
                    }
                    context.startActivity(intent);
                }else if ("6".equals(tableItemBean.table_id)) {   //打卡补签
                    //参数 11:我审批的中的打卡补签  12:我抄送的中的打卡补签
                    if (mode == 1) {
                        intent.putExtra("flag", 11);
                    } else {
                        intent.putExtra("flag", 12);
                    }
                    context.startActivity(intent);
                } else {
                    //动态表单,其它自定义表单
                    Intent intent2 = new Intent(context, ApprovedTableListActivity.class);
                    // Custom forms go to ApprovedTableListActivity instead and pass mode itself as
                    // the flag, so mode 1 sends 1 and mode 2 sends 2.
                    intent2.putExtra("tid", items.get(position).table_id);
                    intent2.putExtra("name", items.get(position).name);
                    //参数 0:我发起的  1:我审批的  2:我抄送的
                    intent2.putExtra("flag", mode);
                    context.startActivity(intent2);
                }
            }
        });
        //设置最后一条item显示分割线,其他item隐藏分割线
        if (position == items.size() - 1) {
            // The last row shows line2 and hides line1, and every other row does the reverse. Both
            // views are set on each bind because rows are recycled.
            viewHold.line1View.setVisibility(View.GONE);
            viewHold.line2View.setVisibility(View.VISIBLE);
        } else {
            viewHold.line1View.setVisibility(View.VISIBLE);
            viewHold.line2View.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     *  表单列表实体
     */
    class ApplyTableViewHolder {
        TextView nameView;
        TextView line1View;
        TextView line2View;
        ImageView flagView;
        ImageView arrowView;
        ImageView logoView;
        LinearLayout contentView;
    }
}
