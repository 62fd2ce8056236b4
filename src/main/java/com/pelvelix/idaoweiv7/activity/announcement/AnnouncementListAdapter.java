package com.pelvelix.idaoweiv7.activity.announcement;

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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * Rows are AnnouncementItem entries. A String as the first element marks the whole list as empty.
 */
public class AnnouncementListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<?> data;
	private XListView listView;
	private Context context;

	public AnnouncementListAdapter(Context context,
			XListView lv) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView = lv;
	}

	public void setData(List<?> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// data is null until setData is called, so setData must run before the list asks for a
		// count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View holderView = null;
		// If the first element is a String, every row becomes the empty footer and the list's
		// footer is turned off. Otherwise the footer is turned on.
		if ("class java.lang.String".equals(data.get(0).getClass()
				.toString())) {
			holderView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false,false);
			return holderView;
		} else {
			listView.setFooterView(true,true);
		}		

		AnnouncementViewHolder holder = null;
		if (view == null) {
			holder = new AnnouncementViewHolder();
			holderView = inflater.inflate(R.layout.activity_announcement_list_item, null);
			holder.nameView = (TextView) holderView.findViewById(R.id.announcement_item_name);
			holder.timeView = (TextView) holderView.findViewById(R.id.announcement_item_time);
			holder.flagView = (ImageView) holderView .findViewById(R.id.announcement_item_flag);
			holder.topView = (ImageView) holderView.findViewById(R.id.announcement_item_top);
			holderView.setTag(holder);
		} else {
			holder = (AnnouncementViewHolder) view.getTag();
			holderView = view;
		}

		AnnouncementItem item = (AnnouncementItem) data.get(position);
		String date = item.notice_date;
		// The text from the last colon onward is dropped, so "hh:mm:ss" becomes "hh:mm". Empty
		// dates are left as they are.
		if (!TextUtils.isEmpty(date) && date.contains(":")) {
			date = date.substring(0, date.lastIndexOf(":"));
		}
		// The reply count is added only when is_reply is 1, which is the item default.
		if (item.is_reply == 1) {
			holder.timeView.setText(item.username + "    " + date + "  |  " + context.getString(R.string.interaction) + " (" + item.replyCount + ")");
		} else {
			holder.timeView.setText(item.username + "    " + date);
		}
		holder.nameView.setText(item.title);
		if (item.istop == 0) {
			holder.topView.setVisibility(View.GONE);
		} else {
			holder.topView.setVisibility(View.VISIBLE);
		}
		if (item.isread == 1) {
			holder.flagView.setVisibility(View.GONE);
		} else {
			holder.flagView.setVisibility(View.VISIBLE);
		}
		return holderView;
	}

	class AnnouncementViewHolder {
		TextView nameView;
		TextView timeView;
		ImageView flagView;
		ImageView topView;
	}
}
