/*
 * Adapts a list of apply items to rows that show the update time, type name, a status label and an
 * unread flag. If the first item is a String, the list counts as empty: every row becomes the
 * empty footer layout and the XListView footer is switched off. Otherwise the footer is switched
 * on and each element is cast to ApplyListItemBean.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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

public class RequestListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	
	public List<?> items;

	RequestListAdapter(Context ctx, XListView listView) {		
		this.context = ctx;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
	}
	
	/**
	 * Keeps the list by reference. The list holds either a String marker or ApplyListItemBean
	 * objects, and getView tells them apart by the first element.
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		// Indexes past the end return null rather than throwing.
		if(index >= this.getCount()) {
			return null;
		} else {
			return this.items.get(index);
		}
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	class RequestListViewHolder {
		TextView timeText;
		TextView statusText;
		TextView typeText;
		TextView line1Text;
		TextView line2Text;
		public ImageView flagImage;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final int position = index;

		View rowView=null;
		// a String as the first item marks an empty list
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			// The test compares the first element's class name, so only an exact String counts.
			// This layout is inflated fresh on each call, gets no holder and does not use
			// convertView.
			rowView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}else{
			listView.setFooterView(true, true);
			RequestListViewHolder holder;
			// A recycled row already carries its RequestListViewHolder as the tag, which saves the
			// findViewById calls.
			if (convertView == null) {
				holder = new RequestListViewHolder();

				rowView = inflater.inflate(R.layout.activity_request_list_item, null);

				holder.timeText = (TextView) rowView.findViewById(R.id.request_list_item_time);
				holder.statusText = (TextView) rowView.findViewById(R.id.request_list_item_status);
				holder.typeText = (TextView) rowView.findViewById(R.id.request_list_item_type_name);
				holder.line1Text = (TextView) rowView.findViewById(R.id.request_list_item_tv_line1);
				holder.line2Text = (TextView) rowView.findViewById(R.id.request_list_item_tv_line2);

				holder.flagImage = (ImageView) rowView.findViewById(R.id.request_list_item_flag);

				rowView.setTag(holder);
			} else {
				rowView = convertView;
				holder = (RequestListViewHolder) rowView.getTag();
			}

			ApplyListItemBean requestItem = (ApplyListItemBean) items.get(position);
			
			// The flag shows when ispush is 1 or when there is at least one unread reply.
			if(requestItem.ispush == 1 || requestItem.unReadReply > 0){
				holder.flagImage.setVisibility(View.VISIBLE);
			}else{
				holder.flagImage.setVisibility(View.GONE);
			}

			String time = requestItem.update_time;
			// Drops everything from the last colon on, so "12:30:45" becomes "12:30"; a time with
			// no colon is shown unchanged.
			if(!TextUtils.isEmpty(time) && time.contains(":")) {
				time = time.substring(0,time.lastIndexOf(":"));
			}
			holder.timeText.setText(time);
			holder.typeText.setText(requestItem.type_name);

			int status = requestItem.status;
			// Status codes -3, -1, 0, 1 and 2 each map to a string and a colour resource, with -1
			// reusing the -3 colour. Any other code clears the label text but leaves the colour
			// the row had before.
			if(status == -3) {
				holder.statusText.setText(context.getString(R.string.apply_status_retract));
				holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
			} else if(status == -1) {
				holder.statusText.setText(context.getString(R.string.apply_status_refrused));
				holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
			} else if(status == 0) {
				holder.statusText.setText(context.getString(R.string.apply_status_loading));
				holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
			} else if(status == 1) {
				holder.statusText.setText(context.getString(R.string.apply_status_handling));
				holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
			} else if(status == 2) {
				holder.statusText.setText(context.getString(R.string.apply_status_done));
				holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
			} else {
				holder.statusText.setText("");
			}

			// Unlike the manager list, here the last row hides line1 and shows line2, and all
			// other rows do the reverse.
			if(position == (items.size()-1)){
				holder.line1Text.setVisibility(View.GONE);
				holder.line2Text.setVisibility(View.VISIBLE);
			}else{
				holder.line1Text.setVisibility(View.VISIBLE);
				holder.line2Text.setVisibility(View.GONE);
			}
		}

		return rowView;
	}

}
