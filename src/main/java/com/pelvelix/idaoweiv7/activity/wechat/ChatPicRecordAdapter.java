/*
 * Lists chat pictures grouped by month: each row shows a year-month heading and a grid of that
 * month's pictures backed by a new ChatPicGridAdapter. setItems rebuilds the grouping, with
 * dateKeys holding the months in first-seen order and groupedItems mapping each month to its
 * pictures. In select mode a tap toggles the picture's muted flag, used as its selected state, and
 * redraws that cell. Otherwise a tap opens ImageShowActivity with that month's list.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPicRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChatItemBean> items = new ArrayList<>();
	private Map<String,List<ChatItemBean>> groupedItems = new HashMap<>();
	/**
	 * Row order follows this list, in the order months are first met, not the iteration order of
	 * the map.
	 */
	private List<String> dateKeys = new ArrayList<>();
	/**
	 * The grid click listeners read this at tap time, so changing it takes effect without
	 * rebinding.
	 */
	private boolean selectMode = false;

	public ChatPicRecordAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Grouping runs here, so the row count and keys match the last list passed;
	 * notifyDataSetChanged is left to the caller.
	 */
	public void setItems(List<ChatItemBean> items) {
		this.items = items;
		this.groupItemsByDate();
	}

	private void groupItemsByDate(){
		groupedItems.clear();
		dateKeys.clear();
		for(int i = 0; i < items.size(); ++i){
			ChatItemBean item = items.get(i);
			String date = item.getRemark();
			// Cuts the remark at its last '-', so a year-month-day value gives year-month. Every
			// remark needs a '-', or substring throws.
			date = date.substring(0, date.lastIndexOf("-"));
			// Pictures of one month need not be adjacent in the input, because a later match joins
			// the existing group.
			if(dateKeys.contains(date)){
				groupedItems.get(date).add(item);
			}else {
				dateKeys.add(date);
				List<ChatItemBean> taskList = new ArrayList<>();
				taskList.add(item);
				groupedItems.put(date, taskList);
			}
		}
	}

	@Override
	public int getCount() {
		// Rows are month groups, not single pictures.
		return groupedItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateViewHolder holder;
		if (convertView == null) {
			holder = new DateViewHolder();
			convertView = inflater.inflate(R.layout.activity_chat_pic_record_item, null);
			holder.dateText = convertView.findViewById(R.id.chat_pic_record_item_tv_date);
			holder.gridView = convertView.findViewById(R.id.chat_pic_record_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}

		// The key is split at its first '-', and the year and month are then joined with the
		// localized year and month labels.
		String dateStr = dateKeys.get(position);
		int firstIndex = dateStr.indexOf("-");
		//截取年
		String year = dateStr.substring(0,firstIndex);
		//截取月
		String month = dateStr.substring(firstIndex + 1);

		holder.dateText.setText(year + context.getString(R.string.year_text) + month + context.getString(R.string.month_text));

		final List<ChatItemBean> itemList = groupedItems.get(dateKeys.get(position));
		// A new grid adapter is built on every bind and shares the group's list, so the flags set
		// in the listener below are what it draws next.
		final ChatPicGridAdapter adapter = new ChatPicGridAdapter(context, itemList);
		holder.gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// position1 indexes this month's list, not the full picture list.
		holder.gridView.setOnItemClickListener((arg0, arg1, position1, arg3) -> {
			if(selectMode){//选择模式状态
				ImageView imageView = arg1.findViewById(R.id.chat_pic_record_grid_item_isselected);
				TextView textView = arg1.findViewById(R.id.chat_pic_record_grid_item_text);
				if(itemList.get(position1).isMuted()){
					itemList.get(position1).setMuted(false);
					imageView.setImageBitmap(null);
					textView.setBackgroundColor(Color.TRANSPARENT);
				}else {
					itemList.get(position1).setMuted(true);
					imageView.setImageResource(R.mipmap.icon_photo_checked);
					textView.setBackgroundResource(R.mipmap.icon_transparent);
				}
			}else {//正常模式状态
				Intent intent = new Intent(context, ImageShowActivity.class);
				// The whole month's list is sent with the tapped index, flag 5 and the tapped
				// picture's dialog id. The Serializable cast holds because the groups are
				// ArrayLists built in groupItemsByDate.
				intent.putExtra("imagelist",(Serializable) itemList);
				intent.putExtra("flag",5);
				intent.putExtra("dialog_id",itemList.get(position1).getDialogId());
				intent.putExtra("position",position1);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class DateViewHolder {
		TextView dateText;
		MyGridView gridView;
	}
}
