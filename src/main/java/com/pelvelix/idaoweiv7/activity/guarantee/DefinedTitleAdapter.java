/*
 * Backs a list view with one title per row, reusing the drafts row layout with its time label
 * hidden. The caller hands in a list and a type through setItems, and getView then casts each
 * element by that type, reading DefinedBean titles for type 0 and GuaranteeNodeInfoBean names for
 * type 1.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

public class DefinedTitleAdapter extends BaseAdapter {
	private Context context; //运行上下文
	private LayoutInflater inflater; //视图容器
	private List<?> items = new ArrayList<>();
	private int itemType;

	/**
	 * 构造函数
	 */
	public DefinedTitleAdapter(Context context) {
		this.context = context;
        inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The list and the type must agree, because getView casts every element to the class chosen by
	 * the type. The reference is stored as given, so the caller should call notifyDataSetChanged
	 * after swapping it.
	 */
	public void setItems(List<?> list,int type){
		items  	    = list;
		itemType 	= type;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null rather than an exception.
		if(position>= getCount()){
			return null;
		}
		return items.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DraftItemHolder itemHolder;
		if (convertView == null) {
			itemHolder = new DraftItemHolder();
			//获得容器
			convertView = inflater.inflate(R.layout.activity_drafts_list_item, null);
			itemHolder.titleView = (TextView) convertView.findViewById(R.id.drafts_item_name);
			itemHolder.timeView  = (TextView) convertView.findViewById(R.id.drafts_item_time);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (DraftItemHolder) convertView.getTag();
		}
		if(itemType==0){
			DefinedBean bean = (DefinedBean) items.get(position);
			itemHolder.titleView.setText(bean.getTitle());
		}else if(itemType==1){
			GuaranteeNodeInfoBean bean = (GuaranteeNodeInfoBean) items.get(position);
			itemHolder.titleView.setText(bean.name);
		}
		itemHolder.timeView.setVisibility(View.GONE);
		return convertView;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	class DraftItemHolder{
		TextView titleView;
		TextView timeView;
	}
}
