/*
 * Lists a customer's contracts using the same row layout as the chance list: a contract title
 * above a nested payment list. Tapping the title opens the contract detail screen through the
 * owning fragment with request code 21, passing flag unchanged. setContracts must be called before
 * the list is bound, and it toggles the empty view.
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
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.List;

/**
 *
 * 客户详情-合同记录
 */
public class CustomerLifeContractAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private CustomerLifeContractFragment fragment;
    /**
     * Null until setContracts runs; getCount reads it directly.
     */
    private List<SalesContractItemBean> contracts;
    /**合同item跳转InfoActivity*/
    public final int requestCode = 21;
    private int flag;
    private TextView emptyView;

    public CustomerLifeContractAdapter(Context context, int flag, TextView emptyView, CustomerLifeContractFragment fragment) {
        this.context = context;
        this.flag = flag;
        this.emptyView = emptyView;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * An empty list shows emptyView and a non-empty one hides it; no notify is issued here.
     */
    public void setContracts(List<SalesContractItemBean> contracts) {
        this.contracts = contracts;
        if(this.contracts.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return contracts.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ContractViewHolder holder = null;
        if (view == null) {
            holder = new ContractViewHolder();
            // Reuses the chance item layout and its view ids, so both adapters rely on the same
            // views.
            view = inflater.inflate(R.layout.activity_customer_life_chance_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.customer_life_chance_item_chancename);
            holder.lineView = (ImageView) view.findViewById(R.id.customer_life_chance_item_line);
            holder.listView = (MyListView) view.findViewById(R.id.customer_life_chance_item_listview);
            view.setTag(holder);
        } else {
            holder = (ContractViewHolder) view.getTag();
        }
        SalesContractItemBean contractItemBean = contracts.get(position);
        holder.titleView.setText(contractItemBean.title);

        // A fresh payment adapter per bind gets the contract's paymentList together with the
        // contract bean and the same flag.
        CustomerLifePaymentAdapter adapter = new CustomerLifePaymentAdapter(context, flag);
        adapter.setData(contractItemBean.paymentList, contractItemBean);
        holder.listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        /**合同点击跳转详情*/
        holder.titleView.setOnClickListener(v -> {
            // Launched from the fragment so the result returns there under requestCode; the bean
            // and position go along as extras.
            Intent intent3 = new Intent(context, SalesContractInfoActivity.class);
            intent3.putExtra("bean", contractItemBean);
            intent3.putExtra("position", position);
            intent3.putExtra("flag", flag);
            fragment.startActivityForResult(intent3, requestCode);
        });

        // The first row hides the line image and every other row shows it.
        if(position == 0){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ContractViewHolder {
        TextView titleView; //名字
        ImageView lineView; //线
        MyListView listView; // 还款财务列表
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
