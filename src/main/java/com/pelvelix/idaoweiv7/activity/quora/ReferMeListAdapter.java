/*
 * Renders the list of questions in which the user was mentioned. `data` holds either
 * `QuoraItemBean` rows or a single `String` placeholder, and `getView` checks the class of element
 * 0 to decide between a full row and the empty-footer layout. Full rows enable the list footer,
 * while the placeholder disables it.
 */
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

public class ReferMeListAdapter extends BaseAdapter {
	/**
	 * Never mixes beans with the placeholder string, because only element 0 decides how every row
	 * is drawn.
	 */
	public List<?> data;
	private XListView listView;
	private LayoutInflater inflater;
	private Context context;

	public ReferMeListAdapter(Context context, XListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	/**
	 * Must be set before the list asks for a count, since `getCount` reads `data` directly.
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
		ReferMeViewHolder holder;
		// `getView` is called only when the count is above zero, so element 0 exists.
		if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			if (convertView == null) {
				holder = new ReferMeViewHolder();
				view = inflater.inflate(R.layout.activity_quora_mine_referme_list_item, null);
				holder.flagView = (ImageView) view.findViewById(R.id.quora_mine_referme_list_item_flag);
				holder.nameView = (TextView) view.findViewById(R.id.quora_mine_referme_list_item_name);
				holder.titleView = (TextView) view.findViewById(R.id.quora_mine_referme_list_item_title);
				holder.timeView = (TextView) view.findViewById(R.id.quora_mine_referme_list_item_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ReferMeViewHolder) view.getTag();
			}

			QuoraItemBean bean = (QuoraItemBean) data.get(position);
			// Any non-zero `is_new_alert` shows the unread flag.
			if (bean.is_new_alert == 0)
				holder.flagView.setVisibility(View.GONE);
			else
				holder.flagView.setVisibility(View.VISIBLE);
			holder.nameView.setText(bean.user.name);
			// Cuts the time at the last colon, so a value ending "08:15:42" ends "08:15". The
			// string must contain a colon for `substring` to succeed.
			holder.timeView.setText(bean.create_date.substring(0, bean.create_date.lastIndexOf(":")));

			String title = bean.title;
			// A title longer than 50 characters keeps 50 characters plus "......", and a title of
			// exactly 50 is shown whole.
			if (title.length() > 50)
				holder.titleView.setText(title.substring(0, 50) + "......");
			else
				holder.titleView.setText(title);
		}

		return view;
	}

	/**
	 * Holds the row's child views in the row's tag so recycled rows reuse them.
	 */
	class ReferMeViewHolder{
		ImageView flagView;
		TextView nameView;
		TextView timeView;
		TextView titleView;
	}


}
