/*
 * Renders a list of strings as the cells of a plan-analysis table column. A caller must call
 * setData before the list asks for rows, because getCount reads dataList directly. getView has two
 * styles: header mode (displayMode 0) and data mode. In data mode, selectedIds is parsed into row
 * positions. Selected rows get a colour chosen from itemType, the highlighted flag and the cell
 * text. Other rows show the full text, with a smaller hint-coloured suffix for the first row of
 * itemType 27.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划分析列表适配器
 */
public class PlanAnalyseAdapter2 extends BaseAdapter {
	private List<String> dataList;
	private Context context;
	private LayoutInflater inflater;
	private int displayMode;
	private int itemType;
	/**
	 * Each comma-separated piece must be an integer, or Integer.parseInt throws in getView; for
	 * example "0,2" marks rows 0 and 2.
	 */
	private String selectedIds; // 可选择项的位置，以逗号分隔
	private boolean highlighted = false; // 是否高亮显示
	private boolean selectable = false;// 是否可选择

	public PlanAnalyseAdapter2(Context activity, boolean selectable, String selectedIds) {
		super();
		context = activity;
		inflater = LayoutInflater.from(context);
		this.selectable = selectable;
		this.selectedIds = selectedIds;
	}

	/**
	 * Only replaces fields and does not notify, so the caller must call notifyDataSetChanged or
	 * set the adapter afterwards for the list to redraw.
	 */
	public void setData(List<String> dataList, int displayModel, int itemType, boolean highlight) {
		this.dataList = dataList;
		this.displayMode = displayModel; // 0：标头，其他：列表数据
		this.itemType = itemType;// 类型（不同类型展现不同）
		this.highlighted = highlight;
	}

	/**
	 * Cached as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView nameView;
		ImageView topLineView, bottomLineView;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setData has not yet supplied a list.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		if (position >= getCount()) {
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			// A null parent means root layout params from the item XML are not applied, hence the
			// InflateParams suppression.
			v = inflater.inflate(R.layout.activity_planmanage_analyse_item_item, null);
			holder.nameView = (TextView) v.findViewById(R.id.planmanage_analyse_item_item_name);
			holder.topLineView = (ImageView) v.findViewById(R.id.planmanage_analyse_item_item_line1);
			holder.bottomLineView = (ImageView) v.findViewById(R.id.planmanage_analyse_item_item_line2);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (displayMode == 0) { //标头处理
			holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.nameView.setText(dataList.get(position));
			holder.topLineView.setImageResource(R.color.table_line_color);
			holder.bottomLineView.setImageResource(R.color.table_line_color);
		} else {
			holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
			holder.topLineView.setImageResource(R.color.line);
			holder.bottomLineView.setImageResource(R.color.line);
			// Rebuilt on every getView call from the current selectedIds string.
			List<Integer> array = new ArrayList<>();
			if (!TextUtils.isEmpty(selectedIds)){
				if (selectedIds.contains(",")) {
					String [] selectedIdsArray=selectedIds.split(",");
					for (String id: selectedIdsArray) {
						array.add(Integer.parseInt(id));
					}
				}else {
					array.add(Integer.parseInt(selectedIds));
				}
			}
			// position is autoboxed, so contains compares row numbers by value.
			if (selectable && array.contains(position)) {
				if(itemType == 2){
					// For itemType 2 only the text before the first comma is shown, e.g.
					// "Sales,12" displays "Sales".
					holder.nameView.setText(dataList.get(position).split(",")[0]);
					if (highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					} else {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
					}
				} else{
					// 取";;;;"分隔的最后一段作为显示内容
					String name = "";
					// Only the last ";;;;" segment is kept, e.g. "a;;;;b;;;;5" displays "5".
					if(!TextUtils.isEmpty(dataList.get(position)) && dataList.get(position).contains(";;;;")) {
						String [] namearray = dataList.get(position).split(";;;;");
						name = dataList.get(position).split(";;;;")[namearray.length-1];
					}else{
						name = dataList.get(position);
					}
					holder.nameView.setText(name);
					// 以下情况显示为普通颜色，其余显示为可点击颜色
					if ("0".equals(name)) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 8 && highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if ((itemType == 9 || itemType == 25) && highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if ((itemType == 13 || itemType == 23) && highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 15 && Float.parseFloat(name.substring(name.indexOf("【") + 1, name.indexOf("%"))) == 0) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 16 && highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 16 && Float.parseFloat(name.substring(name.indexOf("【") + 1, name.indexOf("%"))) == 0) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 17 && Float.parseFloat(name.substring(name.indexOf("【") + 1, name.indexOf("%"))) == 0) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 18 && Float.parseFloat(name.substring(name.indexOf("【") + 1, name.indexOf("%"))) == 0) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 19 && highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 19 && Float.parseFloat(name.substring(name.indexOf("【") + 1, name.indexOf("%"))) == 0) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else if (itemType == 21 && highlighted) {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					} else {
						holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
					}
				}
			} else {
				// Unselected or non-selectable rows show the raw string unchanged.
				String name = dataList.get(position);
				holder.nameView.setText(name);
				if(itemType == 2 && highlighted){
					holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				}else{
					holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				// For "Total[pcs]" the span starts at index 5, so "[pcs]" is drawn at 10dp in the
				// hint colour.
				if(itemType == 27 && position == 0 && !TextUtils.isEmpty(name) && name.contains("[")){ // "["之后的部分使用小号提示色
					SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(holder.nameView.getText().toString());
					mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.location_hint_color)),
							name.indexOf("["),name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The second argument true makes the size 10 dip rather than 10 pixels.
					mSpannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), name.indexOf("["), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.nameView.setText(mSpannableStringBuilder);
				}
			}
		}

		// Both branches are needed because a recycled view that was once row 0 would otherwise
		// keep its visible top line.
		if (position == 0) {
			holder.topLineView.setVisibility(View.VISIBLE);
		} else {
			holder.topLineView.setVisibility(View.GONE);
		}
		return v;
	}

}
