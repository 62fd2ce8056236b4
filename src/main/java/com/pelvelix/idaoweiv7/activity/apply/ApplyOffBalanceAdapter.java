/*
 * Binds vacation balance records to rows of an XListView, each showing a date range, the recharged
 * and used amounts, and the remaining amount followed by a unit set by the caller. If the first
 * list element is a String, every row instead shows the empty footer layout and the list footer is
 * turned off; otherwise the footer is turned on. getView reads both items and unit, so setItems
 * and setUnit come before the list draws.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 假勤余额
 * */
public class ApplyOffBalanceAdapter extends BaseAdapter {

	private Context context;
	private XListView listView;
	/**
	 * Holds VacationBalanceBean records or, as a no-data marker, String elements; getView tells
	 * them apart by the first element's class.
	 */
	public List<?> items;
	private String unit;
	
	public void setItems(List<?> items){
    	this.items = items;
    }
	
	ApplyOffBalanceAdapter(Context context,XListView listView){
		this.context=context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Compares the class description text, so only an element whose runtime class is exactly
		// String selects the empty layout.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			View vv = inflater.inflate(R.layout.listview_empty_footer, null);
			 listView.setFooterView(false, false);
		return vv;
		}else {
			 listView.setFooterView(true, true);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_applyoff_vacation_balance_list_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.applyoff_vacation_balance_list_item_tv_time);
				holder.daysView = (TextView) convertView.findViewById(R.id.applyoff_vacation_balance_list_item_tv_days);
				holder.countView = (TextView) convertView.findViewById(R.id.applyoff_vacation_balance_list_item_tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VacationBalanceBean bean = (VacationBalanceBean) items.get(position);

			String startTime = "";
			// Keeps the text before the first space, dropping any time part; a value with no space
			// gives an empty string.
			if(bean.start_time.contains(" ")){
				startTime = bean.start_time.substring(0,bean.start_time.indexOf(" "));
			}
			String endTime = "";
			if(bean.end_time.contains(" ")){
				endTime = bean.end_time.substring(0,bean.end_time.indexOf(" "));
			}
			holder.timeView.setText(startTime + "~" + endTime);
			holder.countView.setText(context.getString(R.string.applyoff_remain_sum)+bean.no_used_count + unit);

			DecimalFormat df = new DecimalFormat("0.0");

			// Used is total minus remaining, shown to one decimal: date_count "8" and
			// no_used_count "2.5" give "5.5".
			String useTime = df.format(Float.parseFloat(bean.date_count) - Float.parseFloat(bean.no_used_count));

			holder.daysView.setText(context.getString(R.string.applyoff_recharge)+bean.date_count + unit + "，" + context.getString(R.string.applyoff_use) + useTime + unit);
		}
		return convertView;
	}

	private LayoutInflater inflater;
	
	class ViewHolder{
		TextView timeView;//日期范围
		TextView daysView;//调休时数
		TextView countView;//剩余时数
	}

	public void setUnit(String unit){
		this.unit = unit;
	}
}
