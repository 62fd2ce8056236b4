/*
 * Turns a list of integer action codes into menu rows, each with a label string and an icon. Codes
 * 1 to 13 each pick their own pair in getView, and rows appear in the order the codes have in the
 * list given to setActions.
 */
package com.pelvelix.idaoweiv7.activity.order;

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

public class OrderActionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Empty by default so the adapter reports no rows before setActions; the setter keeps the
	 * caller's list itself, so changes the caller makes to that list reach the adapter.
	 */
	private List<Integer> actions = new ArrayList<Integer>();

	public OrderActionAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}


	public void setActions(List<Integer> actions) {
		this.actions = actions;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when position is at or past the count, otherwise the boxed Integer code.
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
		ActionViewHolder holder;
		// Reuses the holder stored in the view's tag so the two child lookups run only when a row
		// view is first inflated.
		if (convertView == null) {
			holder = new ActionViewHolder();
			convertView = this.inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.orderinfo_choice_item_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.orderinfo_choice_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}
		// 根据操作类型显示对应的文字和图标
		switch (actions.get(position)) {
			// Each case sets both label and icon, so a reused row never pairs the text of one code
			// with the icon of another; e.g. a list [3, 5] gives the ordertrack row above the
			// order_delete row.
			case 1:
				holder.label.setText(this.context.getString(R.string.order_motify));
				holder.icon.setImageResource(R.mipmap.btn_order_motify);
				break;
			case 2:
				holder.label.setText(this.context.getString(R.string.order_info_choose_write));
				holder.icon.setImageResource(R.mipmap.btn_order_writepay);
				break;
			case 3:
				holder.label.setText(this.context.getString(R.string.ordertrack));
				holder.icon.setImageResource(R.mipmap.btn_order_track);
				break;
			case 4:
				holder.label.setText(this.context.getString(R.string.order_confirm_arrivel));
				holder.icon.setImageResource(R.mipmap.btn_order_confirm_arrivel);
				break;
			case 5:
				holder.label.setText(this.context.getString(R.string.order_delete));
				holder.icon.setImageResource(R.mipmap.btn_order_delete);
				break;
			case 6:
				holder.label.setText(this.context.getString(R.string.order_handle_prepare));
				holder.icon.setImageResource(R.mipmap.btn_order_prepare);
				break;
			case 7:
				holder.label.setText(this.context.getString(R.string.order_handle_post));
				holder.icon.setImageResource(R.mipmap.btn_order_send);
				break;
			case 8:
				holder.label.setText(this.context.getString(R.string.order_approval));
				holder.icon.setImageResource(R.mipmap.btn_order_review);
				break;
			case 9:
				holder.label.setText(this.context.getString(R.string.order_change_sender));
				holder.icon.setImageResource(R.mipmap.btn_order_change_sender);
				break;
			case 10:
				holder.label.setText(this.context.getString(R.string.order_sign_title));
				holder.icon.setImageResource(R.mipmap.btn_order_sign);
				break;
			case 11:
				holder.label.setText(this.context.getString(R.string.route));
				holder.icon.setImageResource(R.mipmap.btn_order_route);
				break;
			case 12://查询物流详情
				holder.label.setText(this.context.getString(R.string.order_logistics_title));
				holder.icon.setImageResource(R.mipmap.btn_order_logistics);
				break;
			case 13://打印
				holder.label.setText(this.context.getString(R.string.print));
				holder.icon.setImageResource(R.mipmap.icon_print);
				break;
			// Any other code sets nothing, so a reused row keeps the label and icon it last showed
			// and a new row keeps the layout's own.
			default:
				break;
		}
		return convertView;
	}

	class ActionViewHolder {
		TextView label;
		ImageView icon;
	}
}
