/*
 * Lists a customer's sales chances, each row showing the chance title above a nested status list
 * built from its stage log plus a final creation entry. Tapping a title opens the chance detail
 * screen through the owning fragment's startActivityForResult, so the result comes back to that
 * fragment with request code 11. setChances must run before the list asks for its count, and it
 * also shows or hides the empty view passed in.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情-商机记录
 */
public class CustomerLifeChanceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private CustomerLifeChanceFragment fragment;
    /**
     * Null until setChances is called; getCount reads it directly.
     */
    public List<SalesChanceItemBean> chances;
    /**销售机会item跳转详情的请求码*/
    public final int requestCode = 11;
    /**
     * Forwarded as the detail screen's flag extra and mapped in the click handler.
     */
    private int flag;
    private TextView emptyView;

    public CustomerLifeChanceAdapter(Context context, int flag, TextView emptyView, CustomerLifeChanceFragment fragment) {
        this.context = context;
        this.flag = flag;
        this.emptyView = emptyView;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Shows the empty view for an empty list and hides it otherwise. The adapter is not notified
     * here, so the caller must do that.
     */
    public void setChances(List<SalesChanceItemBean> chances) {
        this.chances = chances;
        if(this.chances.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return chances.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return chances.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ChanceViewHolder holder = null;
        if (view == null) {
            holder = new ChanceViewHolder();
            view = inflater.inflate(R.layout.activity_customer_life_chance_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.customer_life_chance_item_chancename);
            holder.lineView = (ImageView) view.findViewById(R.id.customer_life_chance_item_line);
            holder.listView = (MyListView) view.findViewById(R.id.customer_life_chance_item_listview);
            view.setTag(holder);
        } else {
            holder = (ChanceViewHolder) view.getTag();
        }
        SalesChanceItemBean chanceItemBean = chances.get(position);
        holder.titleView.setText(chanceItemBean.title);

        // Builds the nested rows: one entry per chanceLog item in log order, then a creation entry
        // from create_date and publishUser last. E.g. a chance with two log entries yields three
        // rows, with the creation row at the bottom.
        List<CustomerStatusBean> jsonArray = new ArrayList<>();
        for(int j=0; j<chanceItemBean.chanceLog.size(); j++){
            CustomerStatusBean statusItemBean = new CustomerStatusBean();
            statusItemBean.status_name = chanceItemBean.chanceLog.get(j).stageName;
            statusItemBean.update_date = chanceItemBean.chanceLog.get(j).create_date;
            statusItemBean.updateUser.name = chanceItemBean.chanceLog.get(j).user.name;
            statusItemBean.updateUser.extInfo.photo = chanceItemBean.chanceLog.get(j).user.extInfo.photo;
            jsonArray.add(statusItemBean);
        }

        CustomerStatusBean statusItemBean = new CustomerStatusBean();
        statusItemBean.update_date = chanceItemBean.create_date;
        statusItemBean.status_name = context.getString(R.string.create);
        statusItemBean.updateUser.name = chanceItemBean.publishUser.name;
        statusItemBean.updateUser.extInfo.photo = chanceItemBean.publishUser.extInfo.photo;
        jsonArray.add(statusItemBean);


        // A new nested adapter is made on every bind, so a recycled row never keeps another
        // chance's statuses.
        CustomerStatusAdapter statusItemAdapter = new CustomerStatusAdapter(context);
        statusItemAdapter.setItems(jsonArray);
        holder.listView.setAdapter(statusItemAdapter);
        statusItemAdapter.notifyDataSetChanged();

        /**销售机会点击跳转商机详情*/
        holder.titleView.setOnClickListener(v -> {
            // Started from the fragment, not the context, so the result arrives in the fragment
            // under requestCode; the bean and the row position travel as extras.
            Intent intent = new Intent(context, SalesChanceInfoActivity.class);
            intent.putExtra("bean",chanceItemBean);
            intent.putExtra("position", position);
            // A flag of 1 is sent as 2; any other value is sent unchanged.
            if (flag == 1) {
                intent.putExtra("flag", 2);
            }else{
                intent.putExtra("flag", flag);
            }
            fragment.startActivityForResult(intent, requestCode);
        });

        // The line image is hidden for the first row and shown for all others, and is reset on
        // each bind because rows are recycled.
        if(position == 0){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ChanceViewHolder {
        TextView titleView; //名字
        ImageView lineView; //线
        MyListView listView; // 跟进状态列表
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
