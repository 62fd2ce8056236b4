/*
 * Builds the rows of one application list, choosing fields by the type passed at construction: 1
 * shows holiday dates, 2 a remark, 3 trip cities and day count, 4 a payout amount, and 12 overtime
 * hours and a time range. setItems must supply the list before the view asks for rows. A list
 * whose first element is a String is a marker for "no data": each row then shows the empty footer
 * layout. getView also switches the XListView footer on or off each time it runs and picks a
 * different divider for the last row.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ApplyInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds either ApplyInfoBean rows or a String marker at index 0. getCount and getView read it
	 * directly, so it must be set before the list is drawn.
	 */
	public List<?> items;
	private XListView listView;
	private int type;

	ApplyInfoAdapter(Context context, XListView listView, int type) {
		super();
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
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

		View v;
		String date;

		// The check looks only at element 0, so one String at the head turns every row into the
		// empty footer view, whatever follows it.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			v = inflater.inflate(R.layout.listview_empty_footer, null);
			// The footer state is reset on every getView call, which keeps it in line with
			// whichever list was bound last.
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			ApplyInfoHolder holder;
			// A recycled row keeps its holder in its tag, so the findViewById lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ApplyInfoHolder();
				v = inflater.inflate(R.layout.activity_apply_info_year_item, null);
				holder.contentView = (TextView) v.findViewById(R.id.apply_info_year_item_content);
				holder.dateView = (TextView) v.findViewById(R.id.apply_info_year_item_date);
				holder.typeView = (TextView) v.findViewById(R.id.apply_info_year_item_type);
				holder.nameView = (TextView) v.findViewById(R.id.apply_info_year_item_name);
				holder.line1View = (TextView) v.findViewById(R.id.apply_info_year_item_line1);
				holder.line2View = (TextView) v.findViewById(R.id.apply_info_year_item_line2);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ApplyInfoHolder) v.getTag();
			}

			ApplyInfoBean bean = (ApplyInfoBean) items.get(position);

			String id = bean.create_time;
			if (!TextUtils.isEmpty(id)) {
				// Keeps the text between the first "-" and the first space, so "yyyy-MM-dd HH:mm"
				// becomes "MM-dd". The isEmpty check keeps a null or empty value from reaching
				// substring.
				date = id.substring(id.indexOf("-") + 1, id.indexOf(" "));
			} else {
				date = id;
			}
			holder.dateView.setText(date);
			holder.nameView.setVisibility(View.VISIBLE);
			if (type == 1) {
				holder.nameView.setText(bean.username);
				// 拼接类型
				holder.typeView.setText(bean.type_name + " - "
						+ context.getString(R.string.totle_text)
						+ bean.holidyDayCount);
				String dateStr;
				String holidy_date = bean.holidy_date;
				// Several comma-separated entries are collected into two buffers: one for entries
				// containing ":4:" and one for plain dates.
				if (holidy_date.contains(",")) {
					boolean isIN4 = false;
					StringBuffer buffer1 = new StringBuffer();
					StringBuilder builder = new StringBuilder();
					String[] tempDate = holidy_date.split(",");
					for (String aTempDate : tempDate) {
						if (!TextUtils.isEmpty(aTempDate)) {
							if (aTempDate.contains(":4:")) {
								isIN4 = true;
								// These entries are split on ":". Part 0 is a date with its text
								// up to the first "-" removed, and part 2 is a whole number that
								// is printed as hours and minutes.
								String[] dataM4 = aTempDate.split(":");

								builder.append(dataM4[0].substring(dataM4[0]
										.indexOf("-") + 1));
								builder.append(" ");
								String time = dataM4[2];
								// Hours are time / 100 and minutes are time % 100, with a "0"
								// added for minutes under 10. For example, "905" prints as "9:05"
								// and "1730" as "17:30".
								builder.append(Integer.parseInt(time) / 100);
								builder.append(":");
								if (Integer.parseInt(time) % 100 < 10) {
									builder.append("0");
								}
								builder.append(Integer.parseInt(time) % 100);
								builder.append("~");

							} else {
								isIN4 = false;
								buffer1.append(aTempDate.substring(aTempDate
										.indexOf("-") + 1));
								buffer1.append("，");
							}
						}
					}
					// isIN4 is overwritten by each non-empty entry, so only the last one decides
					// which buffer is shown. The trailing "~" or full-width comma is cut off with
					// lastIndexOf.
					if (isIN4) {
						dateStr = builder.substring(0, builder.lastIndexOf("~"));
						holder.contentView.setText(context.getString(R.string.applyoff_date_text)
								+ dateStr);
					} else {
						dateStr = buffer1.substring(0,
								buffer1.lastIndexOf("，"));
						holder.contentView.setText(context.getString(R.string.applyoff_date_text)
								+ dateStr);
					}
				} else {
					// A single entry only loses its text up to the first "-".
					dateStr = holidy_date.substring(holidy_date.indexOf("-") + 1);
					holder.contentView.setText(context.getString(R.string.applyoff_date_text)
							+ dateStr);
				}

			} else if (type == 2) {
				holder.nameView.setText(bean.username);
				holder.typeView.setText(bean.type_name);
				holder.contentView.setText(context.getString(R.string.request_add_tv_remark_hint)+"："
						+ bean.request_info);
			} else if (type == 3) {
				// 出差申请
				holder.nameView.setText(bean.username);
				holder.contentView.setText(context.getString(R.string.travel_add_tv_godate)+"："
						+ bean.go_date);
				String startcityname = bean.fromcityname;
				String cityname = bean.cityname;
				String daynum = bean.daynum;
				if (!TextUtils.isEmpty(startcityname)) {
					// The day count is added only when daynum is neither empty nor "0". Otherwise
					// just the route (or city) is shown.
					if (!TextUtils.isEmpty(daynum) && !"0".equals(daynum)) {
						holder.typeView.setText(startcityname + " → "
								+ cityname + "   " + context.getString(R.string.totle_text) + daynum + context.getString(R.string.day));
					} else {
						holder.typeView.setText(startcityname + " → "
								+ cityname);
					}
				} else {
					if (!TextUtils.isEmpty(daynum) && !"0".equals(daynum)) {
						holder.typeView.setText(cityname + "   "+ context.getString(R.string.totle_text) + daynum + context.getString(R.string.day));
					} else {
						holder.typeView.setText(cityname);
					}
				}
			} else if (type == 4) {
				// 报销申请
				holder.nameView.setText(bean.user.name);
				holder.typeView.setText(bean.type_name);
				holder.contentView.setText(context.getString(R.string.cost_add_tv_money_text)
						+  AppUtils.formatDecimal(bean.payout_sum));
			} else if (type == 12) {
				// 补加班列表
				holder.nameView.setText(bean.user.name);
				double time = 0;
				NumberFormat nf = new DecimalFormat("0.00");
				try {
					// duration is read as minutes and shown as hours with two decimals, so "90"
					// becomes "1.50". If parsing fails, time stays 0 and "0.00" is shown.
					time = Double.parseDouble(bean.duration) / 60;
				}catch (Exception e){
					e.printStackTrace();
				}
				holder.typeView.setText(context.getString(R.string.work_overtime) + " - " +
						context.getResources().getString(R.string.totle_text) + nf.format(time) + context.getString(R.string.hour));
				String start_time = bean.start_time;
				if (!TextUtils.isEmpty(start_time)) {
					if(bean.start_time.contains(" "))
						start_time = bean.start_time.substring(bean.start_time.indexOf(" "),bean.start_time.length());
				}
				String end_time = bean.end_time;
				if (!TextUtils.isEmpty(end_time)) {
					if(bean.end_time.contains(" "))
						end_time = bean.end_time.substring(bean.end_time.indexOf(" "),bean.end_time.length());
				}

				holder.contentView.setText(context.getString(R.string.work_overtime_date) + "：" + bean.overtime_datetime + start_time + " ~" + end_time);
			}

			// The last row shows line1 and every other row shows line2.
			if (position == items.size() - 1) {
				holder.line1View.setVisibility(View.VISIBLE);
				holder.line2View.setVisibility(View.GONE);
			} else {
				holder.line1View.setVisibility(View.GONE);
				holder.line2View.setVisibility(View.VISIBLE);
			}
		}

		return v;
	}

	/**
	 * Caches the six TextViews of one inflated row and is stored in the row's tag.
	 */
	class ApplyInfoHolder {
		public TextView dateView, typeView, nameView, contentView, line1View, line2View;
	}
}
