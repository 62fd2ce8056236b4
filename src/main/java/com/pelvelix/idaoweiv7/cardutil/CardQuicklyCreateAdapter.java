/*
 * ListView adapter that shows each CardQuicklyCreateItemBean as a title beside an icon. getView
 * reuses recycled rows through a holder stored in the view tag and sets the title. It then parses
 * the item's card_id as an integer to pick the icon, falling back to a default icon for any id not
 * listed. setItems keeps the given list by reference.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class CardQuicklyCreateAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<CardQuicklyCreateItemBean> items = new ArrayList<>(); 
	
	public CardQuicklyCreateAdapter(Activity context){
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<CardQuicklyCreateItemBean> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row's place in the list, not the item
		// itself.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		CardQuicklyCreateViewHolder viewHolder = null;
		View view = convertView;
		// The first use of a row inflates the layout and stores the looked-up children in its tag.
		// Later calls read them back from the tag, so every row view here must carry a holder.
		if (view==null) {
			viewHolder = new CardQuicklyCreateViewHolder();
			// Inflated with a null parent, so the root's layout attributes from XML are not
			// applied; the matching lint warning is suppressed above.
			view = inflater.inflate(R.layout.main_card_quickly_create_list_item, null);
			viewHolder.titleView = (TextView) view.findViewById(R.id.main_card_quickly_create_item_title);
			viewHolder.logoView = (ImageView) view.findViewById(R.id.main_card_quickly_create_item_logo);
			view.setTag(viewHolder);
		}else {
			viewHolder = (CardQuicklyCreateViewHolder) view.getTag();
		}
		viewHolder.titleView.setText(items.get(position).title);
		// Integer.parseInt throws NumberFormatException for a null or non-numeric card_id. Ids 33
		// to 37, and any other unlisted number, fall through to the default icon.
		switch (Integer.parseInt(items.get(position).card_id)){
			case 19:
				viewHolder.logoView.setImageResource(R.mipmap.main_plan);
				break;
			case 20:
				viewHolder.logoView.setImageResource(R.mipmap.main_customer);
				break;
			case 21:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_visit_plan);
				break;
			case 22:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_daily_summery);
				break;
			case 23:
				viewHolder.logoView.setImageResource(R.mipmap.main_order);
				break;
			case 24:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_clue);
				break;
			case 25:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_chance);
				break;
			case 26:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_contract);
				break;
			case 27:
				viewHolder.logoView.setImageResource(R.mipmap.main_task);
				break;
			case 28:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_cost);
				break;
			case 29:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_scan_card);
				break;
			case 30:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_input_card);
				break;
			case 31:
				viewHolder.logoView.setImageResource(R.mipmap.main_customer_feedback);
				break;
			case 32:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_market_upload);
				break;
			case 38:
				viewHolder.logoView.setImageResource(R.mipmap.main_card_quickly_create_note);
				break;
			default:
				viewHolder.logoView.setImageResource(R.mipmap.main_privatemodel);
				break;
		}
		return view;
	}
	
	class CardQuicklyCreateViewHolder{
		TextView titleView;
		ImageView logoView;
	}

}
