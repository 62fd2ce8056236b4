/*
 * Adapts a list of draft strings for a ListView, one row per draft showing its name and a
 * shortened time. setItems swaps in the backing list by reference, so the caller must call
 * notifyDataSetChanged afterwards for the list to redraw. getView recycles rows through a
 * DraftViewHolder kept in each row view's tag.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿列表适配器
 */
@SuppressWarnings("ClassCanBeStatic")
public class DraftsAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	public List<String> items = new ArrayList<>();

	public DraftsAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null instead of throwing; getItemId simply reuses the
		// position as the id.
		if(position >= getCount()){
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DraftViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new DraftViewHolder();
			view = mInflater.inflate(R.layout.activity_drafts_list_item, null);
			holder.nameView = view.findViewById(R.id.drafts_item_name);
			holder.timeView = view.findViewById(R.id.drafts_item_time);
			view.setTag(holder);
		} else {
			holder = (DraftViewHolder) convertView.getTag();
			view = convertView;
		}
		
		// 草稿格式：各字段以"|"分隔，第二段为名称，第三段为时间
		String draft = items.get(position);
		// Each draft must hold at least three "|"-separated fields. The time shows only the part
		// after the first "-": for "a|Plan|x-y" the name is "Plan" and the time "y". With no "-",
		// indexOf gives -1, so the whole field is shown.
		if(!TextUtils.isEmpty(draft) && draft.contains("|")){
			String time = draft.split("\\|")[2];
			holder.nameView.setText(draft.split("\\|")[1]);//名字不用处理，直接显示
			holder.timeView.setText(time.substring(time.indexOf("-")+1));
		}
		
		return view;
	}
	
	class DraftViewHolder{
		TextView nameView;//名称
		TextView timeView;//更新时间
	}

}
