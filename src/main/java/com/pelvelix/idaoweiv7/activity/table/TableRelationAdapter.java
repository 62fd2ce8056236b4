/*
 * Builds a one-line summary for each related-record row in a list. setData fills a single list
 * that getCount, getItem and getView all read. getView turns each RelationDataItemBean into labels
 * joined by " | ": picture, voice and file labels come first when their maps are non-empty, then
 * one label for each posted item with a non-empty value. The trailing separator is removed before
 * the text is shown. setData does not notify the view, so callers call notifyDataSetChanged
 * afterwards.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationItemBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableRelationAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter and refilled in place by setData, so the caller's lists are copied in,
	 * not kept.
	 */
	private List<RelationDataItemBean> items = new ArrayList<RelationDataItemBean>();
	private Context context;
	private LayoutInflater inflater;

	public TableRelationAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Clears the old rows, then appends addData before newData. With 2 added and 3 new rows,
	 * positions 0–1 are the added ones and 2–4 the new ones. A null list contributes nothing.
	 */
	public void setData(List<RelationDataItemBean> newData, List<RelationDataItemBean> addData) {
		this.items.clear();
		if (addData != null) {
			this.items.addAll(addData);
		}
		if (newData != null) {
			this.items.addAll(newData);
		}
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position >= this.getCount()) {
			return null;
		}
		else {
			return items.get(position);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelationViewHolder holder;
		// A recycled row already carries its holder as a tag, so the TextView lookup runs only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new RelationViewHolder();
			convertView = inflater.inflate(R.layout.activity_table_relation_add_item, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.table_relation_add_item_content);
			convertView.setTag(holder);
		} else {
			holder = (RelationViewHolder) convertView.getTag();
		}

		RelationDataItemBean dataItemBean = items.get(position);
		StringBuffer contentStr = new StringBuffer();
		//图片
		if(dataItemBean.getRelationBitmapMap() != null && dataItemBean.getRelationBitmapMap().size() != 0){
			String name = context.getString(R.string.chat_pic);
			contentStr.append(name);
			contentStr.append(" | ");
		}
		//语音
		if(dataItemBean.getRelationVoiceMap() != null && dataItemBean.getRelationVoiceMap().size() != 0){
			String name = context.getString(R.string.chat_voice);
			contentStr.append(name);
			contentStr.append(" | ");
		}
		//附件
		if(dataItemBean.getRelationFileMap() != null && dataItemBean.getRelationFileMap().size() != 0){
			String name = context.getString(R.string.chat_file);
			contentStr.append(name);
			contentStr.append(" | ");
		}
		//其他信息
		Iterator<Map.Entry<Integer,RelationItemBean>> iterator = dataItemBean.getRelationItemBeansMap().entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<Integer, RelationItemBean> entry = iterator.next();
			RelationItemBean relationItemBean = entry.getValue();
			if(null != relationItemBean && relationItemBean.isIspost() && !TextUtils.isEmpty(relationItemBean.getValue())){
				// Type 18 shows the location text instead of the item title. Any other type except
				// 28 shows the title itself.
				if(relationItemBean.getType() != 28){
					if(relationItemBean.getType() == 18){
						//位置
						String name = context.getString(R.string.chat_location_text);
						contentStr.append(name);
						contentStr.append(" | ");
					} else {
						contentStr.append(relationItemBean.getTitle());
						contentStr.append(" | ");
					}
				} else{
					String data = relationItemBean.getData();
					String name ;
					// For type 28 the data string picks a resource name, and the title goes in
					// full-width parentheses. For example, data "3" with title "A" gives "<travel
					// text>（A） | ". Data outside "1" to "6" adds nothing.
					switch (data){
						case "1":
							name = context.getString(R.string.applyoff);
							contentStr.append(name + "（");
							contentStr.append(relationItemBean.getTitle() + "）");
							contentStr.append(" | ");
							break;
						case "2":
							name = context.getString(R.string.request);
							contentStr.append(name + "（");
							contentStr.append(relationItemBean.getTitle() + "）");
							contentStr.append(" | ");
							break;
						case "3":
							name = context.getString(R.string.travel);
							contentStr.append(name + "（");
							contentStr.append(relationItemBean.getTitle() + "）");
							contentStr.append(" | ");
							break;
						case "4":
							name = context.getString(R.string.payout);
							contentStr.append(name + "（");
							contentStr.append(relationItemBean.getTitle() + "）");
							contentStr.append(" | ");
							break;
						case "5":
							name = context.getString(R.string.work_overtime);
							contentStr.append(name + "（");
							contentStr.append(relationItemBean.getTitle() + "）");
							contentStr.append(" | ");
							break;
						case "6":
							name = context.getString(R.string.apply_list_attendance_clock);
							contentStr.append(name + "（");
							contentStr.append(relationItemBean.getTitle() + "）");
							contentStr.append(" | ");
							break;
					}
				}
			}
		}

		String content = contentStr.toString();
		
		// 显示最后的分隔符 |之前的内容
		if(content.contains(" | ")){
			holder.contentText.setText(contentStr.substring(0, contentStr.lastIndexOf(" | ")));
		}else{
			holder.contentText.setText(contentStr.toString());
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// --- Holder
	class RelationViewHolder {
		TextView contentText;
	}
}
