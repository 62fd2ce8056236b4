/*
 * Feeds an XListView either farm sales rows built from FarmSalesListItemBean objects or a single
 * empty-state row when the list holds strings. setItems must run before the list asks for a count,
 * because getCount reads the list directly. On each getView call, the class of the first element
 * decides the mode and switches the XListView footer to match. Otherwise a recycled
 * FarmSalesListViewHolder is bound with the customer, type, joined users, start date, stage and
 * days spent in the stage.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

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
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class FarmSalesListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Holds either FarmSalesListItemBean rows or String entries, and a String at index 0 switches
	 * getView to the empty-state layout; null until setItems runs.
	 */
	private List<?> items;

	FarmSalesListAdapter(Context context, XListView listView) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
	}
	public void setItems(List<?> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		// Reads items directly, so setItems must have been called first.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FarmSalesListViewHolder holder;
		// The mode is chosen by element 0 alone, by comparing its class name text with that of
		// String, whatever position is being drawn.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			// The empty layout is inflated without a parent and without a holder tag, and the
			// footer is turned off with both flags false.
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}else{
			// Real rows exist, so the footer is turned on with both flags true.
			listView.setFooterView(true, true);
			if (convertView == null) {
				holder = new FarmSalesListViewHolder();
				convertView = inflater.inflate(R.layout.activity_farmsales_list_item, null);
				holder.flagView = (ImageView) convertView.findViewById(R.id.farmsales_list_item_flag);
				holder.customerNameView = (TextView) convertView.findViewById(R.id.farmsales_list_item_customername);
				holder.typeView = (TextView) convertView.findViewById(R.id.farmsales_list_item_type);
				holder.userView = (TextView) convertView.findViewById(R.id.farmsales_list_item_username);
				holder.startDateView = (TextView) convertView.findViewById(R.id.farmsales_list_item_starttime);
				holder.stageView = (TextView) convertView.findViewById(R.id.farmsales_list_item_stage);
				holder.line1View = (TextView) convertView.findViewById(R.id.farmsales_list_item_line1);
				holder.line2View = (TextView) convertView.findViewById(R.id.farmsales_list_item_line2);
				holder.durationView = (TextView) convertView.findViewById(R.id.farmsales_list_item_stage_durtion);
				convertView.setTag(holder);
			} else {
				holder = (FarmSalesListViewHolder) convertView.getTag();
			}

			FarmSalesListItemBean bean = (FarmSalesListItemBean) items.get(position);
			// An is_read of 0 shows the unread flag and any other value hides it; both branches
			// set visibility because the row may be recycled.
			if(bean.is_read==0){
				holder.flagView.setVisibility(View.VISIBLE);
			}else{
				holder.flagView.setVisibility(View.GONE);
			}
			holder.customerNameView.setText(bean.customer_tmp.customer_name);
			holder.typeView.setText(bean.develop_type_name);

			List<FarmSalesListItemBean.UserTmp> userLists = bean.join_users_tmp;
			StringBuilder userBuilder= new StringBuilder();
			// Joins user names with commas and adds the group name in brackets when it is not
			// empty, e.g. users A in group G and B with no group give "A[G],B".
			for (int i = 0; i < userLists.size(); i++) {
				if(i==0){
					userBuilder.append(userLists.get(i).name);
				}else{
					userBuilder.append(",");
					userBuilder.append(userLists.get(i).name);
				}
				if(!TextUtils.isEmpty(userLists.get(i).groupsname)){
					userBuilder.append("[");
					userBuilder.append(userLists.get(i).groupsname);
					userBuilder.append("]");
				}
			}
			holder.userView.setText(userBuilder.toString());

			// Keeps only the text before the first space, so a value holding a date and a time
			// shows just the date; a value without a space is shown whole.
			if(bean.start_date.contains(" ")){
				holder.startDateView.setText(bean.start_date.substring(0,bean.start_date.indexOf(" ")));

			}else{
				holder.startDateView.setText(bean.start_date);
			}
			holder.stageView.setText(context.getString(R.string.farmsales_follow_stage)+"："+bean.stage_name);

			// Whole days from the stage's last update to today, as computed by AppUtils, shown
			// with the day unit string appended.
			int day = AppUtils.getDaysBetweenDates(bean.stage_update_time, AppUtils.getToday());
			holder.durationView.setText(day+context.getString(R.string.day));

			// The last row shows line2 instead of line1, so the bottom separator differs from
			// those between rows; both are set because rows are recycled.
			if(position == getCount()-1){
				holder.line1View.setVisibility(View.GONE);
				holder.line2View.setVisibility(View.VISIBLE);
			}else{
				holder.line1View.setVisibility(View.VISIBLE);
				holder.line2View.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views, found once per inflated row and stored in the view's tag.
	 */
	class FarmSalesListViewHolder {
		TextView customerNameView;
		ImageView flagView;
		TextView typeView;
		TextView userView;
		TextView startDateView;
		TextView stageView;
		TextView line1View;
		TextView line2View;
		TextView durationView;
	}

}
