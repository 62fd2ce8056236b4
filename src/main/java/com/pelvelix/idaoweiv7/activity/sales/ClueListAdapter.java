/*
 * Fills an XListView with sales clues. Each row shows an unread flag, a company/contact title, a
 * status label with a count, and the creation date. setData supplies a list of any element type;
 * when its first element is a String the list counts as empty, so every position renders the
 * empty-footer layout and the footer is switched through setFooterView. The constructor's mode
 * decides whether the owner's name precedes the date.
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
 * 线索列表适配器
 */
public class ClueListAdapter extends BaseAdapter {
	private XListView listView;
	private Context context;
	private List<?> data;
	private LayoutInflater inflater;
	private int mode;
	public ClueListAdapter(Context context, XListView listView, int mode) {
		this.context = context;
		this.mode = mode;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}
	/**
	 * Must be called before the list asks for rows, since getCount reads size() with no null
	 * check.
	 */
	public void setData(List<?> data) {
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		// Only element 0 is tested, by comparing its class name text; a String there marks the
		// empty state for the whole list.
		Object temp = data.get(0);
		if ("class java.lang.String".equals(temp.getClass().toString())) {//data的第一个元素是String类型也就是adapter绑定的data为空
			v = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			if (convertView == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.activity_sales_clue_item, null);
				holder.flagView = (ImageView) v.findViewById(R.id.sales_clue_item_flag);
				holder.titleView = (TextView) v.findViewById(R.id.sales_clue_item_title);
				holder.statusView = (TextView) v.findViewById(R.id.sales_clue_item_status);
				holder.timeView = (TextView) v.findViewById(R.id.sales_clue_item_time);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			SalesClueItemBean bean = (SalesClueItemBean) data.get(position);
			// is_read equal to 1 hides the unread dot; any other value shows it.
			if (bean.is_read == 1) {
				holder.flagView.setVisibility(View.GONE);
			} else {
				holder.flagView.setVisibility(View.VISIBLE);
			}
			StringBuffer title = new StringBuffer();
			// The title is comp_name alone, name alone, or both joined by a slash, so "X" and "Y"
			// give "X/Y".
			if (TextUtils.isEmpty(bean.comp_name)) {
				title.append(bean.name);
			} else if (TextUtils.isEmpty(bean.name)) {
				title.append(bean.comp_name);
			} else {
				title.append(bean.comp_name + "/" + bean.name);
			}
			holder.titleView.setText(title);
			// Statuses 0 and 1 share the status colour and 2 uses the attendance colour; each
			// appends thingsCount after a space, so status 1 with count 3 shows the contacted
			// label followed by " 3".
			switch (bean.status) {
				case 0:
					holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.sales_status_color));
					holder.statusView.setText(context.getString(R.string.sales_status_no_handle) + " " + bean.thingsCount);
					break;
				case 1:
					holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.sales_status_color));
					holder.statusView.setText(context.getString(R.string.sales_status_contacted) + " " + bean.thingsCount);
					break;
				case 2:
					holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					holder.statusView.setText(context.getString(R.string.sales_status_shut_off) + " " + bean.thingsCount);
					break;
			}
			String time = bean.create_date;
			// Keeps only the text before the first space, dropping any time-of-day part.
			if (time.contains(" ")) {
				time = time.substring(0, time.indexOf(" "));
			}
			// Modes 0 and 4 show the date alone; every other mode puts the owner's name and two
			// spaces before it.
			if (mode != 0 && mode != 4)
				holder.timeView.setText(bean.user.name + "  " + time);
			else
				holder.timeView.setText(time);
		}
		return v;
	}

	class ViewHolder {
		ImageView flagView;
		TextView titleView;
		TextView statusView;
		TextView timeView;
	}
}
