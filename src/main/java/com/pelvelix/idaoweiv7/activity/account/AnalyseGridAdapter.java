/*
 * Renders a table as a list of rows, each row a GridView whose cells come from a new
 * AnalyseItemAdapter. dataList is normally a list of string lists, one per row. If its first
 * element is a String, every row becomes an empty placeholder layout instead. getView also sets
 * the XListView footer in both cases, passing false,false for the placeholder and true,true
 * otherwise.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class AnalyseGridAdapter extends BaseAdapter {
	/**
	 * Left untyped because it holds either List<String> rows or a String placeholder; getView
	 * checks and casts accordingly.
	 */
	public List<?> dataList ;// 数据集合
	
	private LayoutInflater inflater; // 布局装载器对象
	private Context context;
	private XListView listView;


	AnalyseGridAdapter(Context context,XListView xListView){
		this.context = context;
		inflater = LayoutInflater.from(context);
		listView = xListView;
	}
	
	public void setDataList(List<?> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
	    if (position >= getCount()) {
	        return null;
	    }
	    return dataList.get(position);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View uView = convertView;
		// Only element 0 is checked, by comparing its class's toString with the String class text.
		// When it matches, convertView is ignored and a fresh placeholder is inflated.
		if("class java.lang.String".equals(dataList.get(0).getClass().toString())){
			uView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false,false);
		}else {
			listView.setFooterView(true,true);

			GridViewHolder holder;

            if (convertView == null) {
                holder = new GridViewHolder();
                uView = inflater.inflate(R.layout.activity_planmanage_analyse_item, null);

                holder.gridView = (GridView) uView.findViewById(R.id.planmanage_analyse_item_gridview);
                uView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // Row 0 gets its own background color; all other rows are white.
            if (position == 0) {
                holder.gridView.setBackgroundColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
            } else {
                holder.gridView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            List<String> itemList = (List<String>) dataList.get(position);
            // Sets one column per cell, so a row of 4 strings gives a 4-column grid. The child
            // adapter is also given the row index so it can color row 0 differently.
            holder.gridView.setNumColumns(itemList.size());
            AnalyseItemAdapter adapter = new AnalyseItemAdapter(context);
            adapter.setData(itemList, position);
            holder.gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
		
		return uView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class GridViewHolder {
        GridView gridView;
    }

}
