/*
 * Lists action choices as icon-and-label rows, each action named by an integer code that the
 * caller supplies through setActions. getView reuses rows via a ViewHolder tag and maps codes 1 to
 * 13 onto a string resource and a mipmap icon. getItem returns the code itself as an Integer.
 * Several codes share resources: 1 and 10 render identically, 9 and 11 share a label but differ in
 * icon, and 2 and 9 share an icon.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class OrderChoiceAdapter extends BaseAdapter {
	/**
	 * The order of codes in this list is the display order; it starts empty, so the adapter shows
	 * no rows until setActions runs.
	 */
	List<Integer> actions = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public OrderChoiceAdapter(Context mLayoutContext) {
		context = mLayoutContext;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in codes by reference without refreshing; the owner calls notifyDataSetChanged
	 * afterwards and must pass a non-null list, since getCount calls size() on it.
	 */
	public void setActions(List<Integer> actions) {
		this.actions = actions;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null; negative positions still reach List.get.
		if (position >= getCount())
			return null;
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.orderinfo_choice_item_text);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.orderinfo_choice_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The Integer is auto-unboxed for the switch, so a null element throws
		// NullPointerException.
		switch (actions.get(position)) {
		case 1:
			viewHolder.textView.setText(context.getString(R.string.motify));
			viewHolder.iconView.setImageResource(R.mipmap.btn_order_motify);
			break;
		case 2:
			viewHolder.textView.setText(context.getString(R.string.sales_clue_status_text));
			viewHolder.iconView.setImageResource(R.mipmap.sales_follow_status);
			break;
		case 3:
			viewHolder.textView.setText(context.getString(R.string.sales_change_customer));
			viewHolder.iconView.setImageResource(R.mipmap.sales_change_customer);
			break;
		case 4:
			viewHolder.textView.setText(context.getString(R.string.sales_change_chance));
			viewHolder.iconView.setImageResource(R.mipmap.sales_change_chance);
			break;
		case 5:
			viewHolder.textView.setText(context.getString(R.string.sales_transfer));
			viewHolder.iconView.setImageResource(R.mipmap.sales_transfer);
			break;
		case 6:
			viewHolder.textView.setText(context.getString(R.string.sales_share));
			viewHolder.iconView.setImageResource(R.mipmap.sales_share);
			break;
		case 7:
			viewHolder.textView.setText(context.getString(R.string.sales_cancle));
			viewHolder.iconView.setImageResource(R.mipmap.sales_cancle);
			break;
		case 8:
			viewHolder.textView.setText(context.getString(R.string.sales_live));
			viewHolder.iconView.setImageResource(R.mipmap.sales_live);
			break;
		case 9:
			viewHolder.textView.setText(context.getString(R.string.sales_contract_info_status_text));
			viewHolder.iconView.setImageResource(R.mipmap.sales_follow_status);
			break;
		// Same label and icon as code 1, so the two rows look identical.
		case 10:
			viewHolder.textView.setText(context.getString(R.string.motify));
			viewHolder.iconView.setImageResource(R.mipmap.btn_order_motify);
			break;
		// Shares code 9's status label but uses the project status icon.
		case 11:
			viewHolder.textView.setText(context.getString(R.string.sales_contract_info_status_text));
			viewHolder.iconView.setImageResource(R.mipmap.project_status);
			break;
		case 12:
			viewHolder.textView.setText(context.getString(R.string.project_info_change));
			viewHolder.iconView.setImageResource(R.mipmap.project_change);
			break;
		case 13:
			viewHolder.textView.setText(context.getString(R.string.contract_transfer));
			viewHolder.iconView.setImageResource(R.mipmap.contract_transfer);
			break;
		// Codes outside 1 to 13 set neither text nor icon.
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView iconView;
	}

}
