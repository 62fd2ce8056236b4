/*
 * Adapts a list of day groups to rows of an XListView, each showing the date, that day's total
 * duration and a nested MyListView filled by a fresh VisitRecordAdapter. If the first element is a
 * String, the row becomes an empty-state footer layout and setFooterView(false,false) is called;
 * otherwise setFooterView(true,true) is called. Tapping a nested record marks it read, opens
 * VisitRecordInfoActivity with the customer id and name, and redraws this adapter. setDateGroups
 * must be called before the list asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * Function:拜访记录中 签到时间道适配器
 */
public class VisitDateAdapter extends BaseAdapter {
	
	/**
	 * Holds either VisitDateBean items or String items that stand for the empty state; getCount
	 * dereferences it, so it must be set before the adapter is attached.
	 */
	private List<?> dateGroups;
	
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	
	public VisitDateAdapter(Context context,XListView listView) {
		this.context = context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setDateGroups(List<?> dateGroups) {
		this.dateGroups = dateGroups;
	}

	@Override
	public int getCount() {
		return dateGroups.size();
	}

	@Override
	public Object getItem(int position) {
		if(position>=getCount())
			return null;
		return dateGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View inConvertView, ViewGroup parent) {
		
		VisitDateViewHolder holder = null;
		final View convertView;
		// Only element 0 is checked, by comparing its class text with "class java.lang.String";
		// getView is only asked for positions below getCount, so element 0 exists whenever this
		// runs.
		if(dateGroups.get(0).getClass().toString().equals("class java.lang.String")){
			// The placeholder is inflated anew on each call and never tagged, so no recycled view
			// is reused in this branch.
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false,false);
		}else{
			listView.setFooterView(true,true);
			if(inConvertView==null){
				holder = new VisitDateViewHolder();
				convertView = inflater.inflate(R.layout.activity_visitrecord_item, null);
				
				holder.dateText = (TextView)convertView.findViewById(R.id.visitrecord_item_tv_visitdate);
				holder.durationText = (TextView)convertView.findViewById(R.id.visitrecord_item_tv_visitduration);
				holder.recordList = (MyListView) convertView.findViewById(R.id.visitrecord_item_listview);
				convertView.setTag(holder);
			}else{
				holder =(VisitDateViewHolder)inConvertView.getTag();
				convertView = inConvertView;
			}
			
			VisitDateBean bean = (VisitDateBean)dateGroups.get(position);

			holder.dateText.setText(bean.visit_date);
			holder.durationText.setText(bean.sumduration);

			List<VisitRecordBean> beans = bean.visitRecordByDate;
			if(beans!=null&&beans.size()!=0){
				holder.recordList.setVisibility(View.VISIBLE);
				// A new nested adapter is built on every bind, so the nested list always reflects
				// the current isread values of that day's records.
				VisitRecordAdapter adapter = new VisitRecordAdapter(context);
				adapter.setRecords(beans);
				holder.recordList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				holder.recordList.setVisibility(View.GONE);
			}

			// The listener looks up dateGroups at click time, and i indexes that day's
			// visitRecordByDate; setting isread to 1 before notifyDataSetChanged makes the rebuilt
			// nested row hide its unread flag.
			holder.recordList.setOnItemClickListener((adapterView, view, i, l) -> {
				VisitDateBean bean1 = (VisitDateBean)dateGroups.get(position);
				String customer_id = bean1.visitRecordByDate.get(i).customer_id;
				String cusotmer_name = bean1.visitRecordByDate.get(i).customer_name;
				bean1.visitRecordByDate.get(i).isread = 1;
				Intent in = new Intent(context,VisitRecordInfoActivity.class);
				in.putExtra("customer_id", customer_id);
				in.putExtra("customer_name", cusotmer_name);
				context.startActivity(in);
				notifyDataSetChanged();
			});
		}

		return convertView;
	}
	
	class VisitDateViewHolder {
		TextView dateText;  //  签到日期
		TextView durationText;	//	 签到时长显示
		MyListView recordList;
	}
}
