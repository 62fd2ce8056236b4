package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class MyAskListAdapter extends BaseAdapter {
	public List<?> data;
	private XListView listView;
	private LayoutInflater inflater;
	private Context context;

	public MyAskListAdapter(Context context, XListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	public void setData(List<?> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) return null;

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MyAskViewHolder holder;
		// A String as the first element marks the one-row empty placeholder. In that case, the "no
		// data" view is shown and the load-more footer is hidden.
		if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			if (convertView == null) {
				holder = new MyAskViewHolder();
				view = inflater.inflate(R.layout.activity_quora_mine_myask_list_item, null);
				holder.flagView = (ImageView) view.findViewById(R.id.quora_mine_myask_list_item_flag);
				holder.titleView = (TextView) view.findViewById(R.id.quora_mine_myask_list_item_title);
				holder.timeView = (TextView) view.findViewById(R.id.quora_mine_myask_list_item_time);
				holder.replyCountView = (TextView) view.findViewById(R.id.quora_mine_myask_list_item_reply_count);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MyAskViewHolder) view.getTag();
			}
			QuoraItemBean bean = (QuoraItemBean) data.get(position);
			// isread 1 hides the unread flag. Any other value shows it.
			if (bean.isread == 1)
				holder.flagView.setVisibility(View.GONE);
			else
				holder.flagView.setVisibility(View.VISIBLE);
			String title = bean.title;
			// Titles longer than 50 characters are cut. A 60-character title shows 50 characters
			// followed by six dots.
			if (title.length() > 50)
				holder.titleView.setText(title.substring(0, 50) + "......");
			else
				holder.titleView.setText(title);
			// create_date must contain a colon. The text after the last one (the seconds) is
			// dropped, so "hh:mm:ss" shows as "hh:mm".
			holder.timeView.setText(bean.create_date.substring(0, bean.create_date.lastIndexOf(":")));
			// The reply count is shown in full-width parentheses after the label.
			holder.replyCountView.setText(context.getString(R.string.quora_answer) + "（" + bean.reply_count + "）");
		}

		return view;
	}

	class MyAskViewHolder {
		ImageView flagView;
		TextView titleView;
		TextView timeView;
		TextView replyCountView;
	}
}
