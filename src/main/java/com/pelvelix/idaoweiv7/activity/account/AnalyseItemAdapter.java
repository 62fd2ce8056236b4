/*
 * Supplies the cells of one table row to a GridView. setData must run before the adapter is used,
 * since getCount and getView read items. The row index passed to setData decides the colors, while
 * each cell's own position decides whether line1 shows. Views are inflated once and cached in an
 * ItemViewHolder kept in the view tag.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class AnalyseItemAdapter extends BaseAdapter {
	public List<String> items ;// 数据集合
	/**
	 * Position of the owning row in the outer list; 0 selects the first-row styling.
	 */
	private int rowIndex ;//行号
	
	private LayoutInflater inflater; // 布局装载对象
	private Context context;


	/**
	 * 构造函数
	 * @param context
	 */
	public AnalyseItemAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setData(List<String> itemList, int pos) {
		this.items = itemList;
		this.rowIndex = pos;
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
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View uView = convertView;
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			uView = inflater.inflate(R.layout.activity_planmanage_analyse_item_item, null);
			holder.nameView = (TextView) uView.findViewById(R.id.planmanage_analyse_item_item_name);
			holder.line1View = (ImageView) uView.findViewById(R.id.planmanage_analyse_item_item_line1);
			holder.line2View = (ImageView) uView.findViewById(R.id.planmanage_analyse_item_item_line2);
			uView.setTag(holder);
		}else{
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Row 0 gets white text and table_line_color separators; other rows use
		// attancemanage_color text and the line color. Both branches set every value, so recycled
		// cells are fully reset.
		if(rowIndex == 0){
			holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.line1View.setImageResource(R.color.table_line_color);
			holder.line2View.setImageResource(R.color.table_line_color);
		}else{
			holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
			holder.line1View.setImageResource(R.color.line);
			holder.line2View.setImageResource(R.color.line);
		}
		
		holder.nameView.setText(items.get(position));
		// Only cell 0 shows line1, so a row of 3 cells shows it once; line2's visibility is not
		// changed here.
		if (position == 0) {
			holder.line1View.setVisibility(View.VISIBLE);
		}else{
			holder.line1View.setVisibility(View.GONE);
		}
		
		return uView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ItemViewHolder {
		TextView nameView;
		ImageView line1View;
		ImageView line2View;
	}

}
