/*
 * Maps integer share-target codes to rows with a label and an icon, reusing the order choice item
 * layout.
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

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until setItems supplies the codes.
	 */
	private List<Integer> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	
	class ShareViewHolder {
		TextView label; // 标签
		ImageView icon;
	}
	
	public ShareTargetAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void setItems(List<Integer> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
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
		ShareViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ShareViewHolder();
			view = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
			holder.label = (TextView)view.findViewById(R.id.orderinfo_choice_item_text);
			holder.icon = (ImageView)view.findViewById(R.id.orderinfo_choice_item_image);
			view.setTag(holder);
		} else {
			holder = (ShareViewHolder) convertView.getTag();
			view = convertView;
		}
		// Code 1 shows the chatlist_title string with its share icon, and code 2 shows the
		// colleagues_circle string with the circle icon. Any other code sets nothing, so a new row
		// keeps its layout defaults and a recycled row keeps the previous label and icon.
		int value = items.get(position);
		switch (value){
			case 1:{
				holder.label.setText(context.getString(R.string.chatlist_title));
				holder.icon.setImageResource(R.mipmap.btn_quora_share_wechat);
				break;
			}
			case 2:{
				holder.label.setText(context.getString(R.string.colleagues_circle));
				holder.icon.setImageResource(R.mipmap.btn_quora_share_circle);
				break;
			}
		}
		return view;
	}
}
