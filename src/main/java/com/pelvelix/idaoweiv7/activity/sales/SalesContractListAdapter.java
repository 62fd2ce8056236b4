/*
 * Binds sales contract rows from activity_sales_contract_item into an XListView, or shows an
 * empty-state footer row when the list's first element is a String. setItems supplies the list. On
 * each bind getView switches the XListView footer off for the empty state and on for real data.
 * Real rows show the title, a status text and colour, the paid sum against the actual sum, the
 * customer name, an unread flag and the creation day, with the signer's name added for most
 * listType values.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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

/**
 * 销售合同列表
 */
@SuppressLint("InflateParams")
public class SalesContractListAdapter extends BaseAdapter{
		
	/**
	 * Holds either SalesContractItemBean rows or, to mark the empty state, a list whose first
	 * element is a String; it stays null until setItems is called.
	 */
	private List<? extends Object> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Selects whether the time column shows only the day (values 0, 2, 7 and 8) or the signer's
	 * name before it (any other value).
	 */
	private int listType;
	private XListView listView;
	
	public SalesContractListAdapter(Context context,XListView listView,int listType) {
		this.context = context;
		this.listType = listType;
		this.inflater = LayoutInflater.from(this.context);
		this.listView=listView;
	}

	public void setItems(List<? extends Object> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		if (arg0 >= getCount()) {
			return null;
		}
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class SalesContractViewHolder{
		TextView title,status,pay,customerName,time;
		ImageView flag;
	}

	@Override
	public View getView(int location, View view, ViewGroup arg2) {
		View v;
		// Only element 0 decides the mode, so a String at the head turns every position into the
		// empty footer.
		String className = items.get(0).getClass().toString();
		if("class java.lang.String".equals(className)){	//上次下拉的时候没有获取到数据时要关闭列表中的动画以及不显示进入底部获取更多数据,并显示空视图
			//必须要新建view,不能调用view,所以就用v来代替
			v=inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}else{
			listView.setFooterView(true, true);
			
			SalesContractViewHolder holder;
			if(view==null){
				holder=new SalesContractViewHolder();
				v= inflater.inflate(R.layout.activity_sales_contract_item,null);
				holder.flag = (ImageView)v.findViewById(R.id.sales_contract_item_flag);
				holder.title=(TextView) v.findViewById(R.id.sales_contract_item_title);
				holder.status=(TextView) v.findViewById(R.id.sales_contract_item_status);
				holder.pay=(TextView) v.findViewById(R.id.sales_contract_item_pay);
				holder.customerName=(TextView) v.findViewById(R.id.sales_contract_item_customername);
				holder.time=(TextView) v.findViewById(R.id.sales_contract_item_time);
				v.setTag(holder);
			}else{
				v=view;
				holder=(SalesContractViewHolder) v.getTag();
			}
			// Any row read here must be a SalesContractItemBean, or the cast throws
			// ClassCastException.
			SalesContractItemBean bean = (SalesContractItemBean) items.get(location);
			holder.title.setText(bean.title);
			// Statuses 0, 1 and 3 share sales_status_color and status 2 uses attancemanage_color;
			// any other value sets neither text nor colour.
			if(bean.status==0){
				holder.status.setTextColor(ContextCompat.getColor(context, R.color.sales_status_color));
				holder.status.setText(context.getString(R.string.sales_contract_status_execution_before));//执行前
			}else if(bean.status==1){
				holder.status.setTextColor(ContextCompat.getColor(context, R.color.sales_status_color));
				holder.status.setText(context.getString(R.string.sales_contract_status_executioning));//执行中
			}else if(bean.status==2){
				holder.status.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				holder.status.setText(context.getString(R.string.sales_contract_status_over));//已结束
			}else if(bean.status==3){
				holder.status.setTextColor(ContextCompat.getColor(context, R.color.sales_status_color));
				holder.status.setText(context.getString(R.string.sales_contract_status_end));
			}
			// With pay_sum 300 and real_sum 1000 the text reads the sales_contract_pay label
			// followed by " 300/1000".
			holder.pay.setText(context.getString(R.string.sales_contract_pay)+" "+bean.pay_sum+"/"+bean.real_sum);//"回款/实际金额"
			holder.customerName.setText(bean.customer.customer_name);
			// The flag stays hidden only when both is_read and invoiceIsRead equal 1; any other
			// value of either one shows it.
			if(bean.is_read==1&&bean.invoiceIsRead==1){
				holder.flag.setVisibility(View.GONE);
			}else{
				holder.flag.setVisibility(View.VISIBLE);
			}
			String time = bean.create_date;
			if(!TextUtils.isEmpty(time)&& time.contains(" ")){
				time = time.substring(0,time.indexOf(" "));
			}
			if(listType == 0||listType == 2||listType == 7||listType == 8){
				holder.time.setText(time);
			}else{
				// bean.signUser must be non-null for these listType values, since its name is read
				// here.
				holder.time.setText(bean.signUser.name+"  "+time);
			}
		}
		return v;
	}
}
