/*
 * Binds each VisitRecordBean to a row showing customer, location, time, duration, visit-type icon
 * and an unread flag. VisitDateAdapter builds one per day group and hands it that day's records
 * through setRecords before attaching it.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:拜访记录中 签到记录适配器
 */
public class VisitRecordAdapter extends BaseAdapter {
	
	/**
	 * Replaced wholesale by setRecords; the empty default makes getCount 0 until then.
	 */
	private List<VisitRecordBean> records = new ArrayList<>();
	
	private Context context;
	private LayoutInflater inflater;
	
	public VisitRecordAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setRecords(List<VisitRecordBean> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		if(position>=getCount())
			return null;
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View inConvertView, ViewGroup parent) {
		
		VisitRecordViewHolder holder = null;
		View convertView;
		// A recycled row carries its holder as its tag, so the findViewById lookups run only once
		// per inflated view.
		if(inConvertView==null){
			holder = new VisitRecordViewHolder();
			convertView = inflater.inflate(R.layout.activity_visitrecord_item_item, null);
			
			holder.customerText = (TextView)convertView.findViewById(R.id.visitrecord_item_item_customername);
			holder.addressText = (TextView)convertView.findViewById(R.id.visitrecord_item_item_addressname);
			holder.timeText = (TextView)convertView.findViewById(R.id.visitrecord_item_item_time);
			holder.durationText = (TextView)convertView.findViewById(R.id.visitrecord_item_item_durtion);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.visitrecord_item_item_type);
			holder.flagIcon = (ImageView)convertView.findViewById(R.id.visitrecord_item_item_flag);
			
			convertView.setTag(holder);
		}else{
			holder =(VisitRecordViewHolder)inConvertView.getTag();
			convertView = inConvertView;
		}
		
		VisitRecordBean bean = records.get(position);
		// isread 0 shows the unread flag and any other value hides it; beans default to 1, so the
		// flag shows only when the data sets 0.
		if(bean.isread==0){
			holder.flagIcon.setVisibility(View.VISIBLE);
		}else {
			holder.flagIcon.setVisibility(View.GONE);
		}
		holder.customerText.setText(bean.customer_name);
		CustomerLocationBean clm = bean.customerLocationMap;
		// The location line is hidden when its type is 1 or its name is empty; the bean setter
		// keeps customerLocationMap non-null.
		if(clm.type==1||TextUtils.isEmpty(clm.name)){
			holder.addressText.setVisibility(View.GONE);
		}else{
			holder.addressText.setVisibility(View.VISIBLE);
			holder.addressText.setText(bean.customerLocationMap.name);
		}

		int visit_type = bean.visit_type;
		String checkinTime = bean.checkin_time;
		String checkoutTime = bean.checkout_time;
		if (!TextUtils.isEmpty(checkinTime)) {
			// Drops everything from the last colon on, e.g. "09:30:15" becomes "09:30"; non-empty
			// times must contain a colon.
			checkinTime = checkinTime.substring(0,checkinTime.lastIndexOf(":"));
		}
		if (!TextUtils.isEmpty(checkoutTime)) {
			checkoutTime = checkoutTime.substring(0,checkoutTime.lastIndexOf(":"));
		}
		// Types 1 and 3 show a check-in to check-out range plus duration; type 2 shows check-in
		// time only and hides duration.
		if(visit_type==1){
			holder.typeIcon.setImageResource(R.mipmap.icon_doorvisit);
			holder.timeText.setText(checkinTime + " - " + checkoutTime);
			holder.durationText.setVisibility(View.VISIBLE);
			holder.durationText.setText(bean.durationDesc);
		}else if(visit_type==2){
			holder.typeIcon.setImageResource(R.mipmap.icon_phonevisit);
			holder.timeText.setText(checkinTime);
			holder.durationText.setVisibility(View.GONE);
		}else if(visit_type==3){
			holder.typeIcon.setImageResource(R.mipmap.icon_interview);
			holder.timeText.setText(checkinTime + " - " + checkoutTime);
			holder.durationText.setVisibility(View.VISIBLE);
			holder.durationText.setText(bean.durationDesc);
		}
		
		return convertView;
	}
	
	class VisitRecordViewHolder {
		TextView customerText; // 客户名称
		TextView addressText; // 签到地点
		TextView timeText; // 签到时间
		TextView durationText; // 签到时长
		ImageView typeIcon; // 拜访类型
		ImageView flagIcon; // 未读标记
	}

}
