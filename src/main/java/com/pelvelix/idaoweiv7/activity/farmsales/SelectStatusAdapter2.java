/*
 * Supplies the rows for a list of status names and draws each row in one of two layouts, chosen
 * once by the view type given to the constructor. The caller fills the public lists through the
 * setters before the list is shown. names sets the row count, hints fills the second text of
 * control rows, and checkedPositions marks ticked rows by their position written as a string.
 * Select mode only changes normal rows, where it shows the check box.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class SelectStatusAdapter2 extends BaseAdapter {

	//用于存放要显示的数据
	public List<String> names;
	/**
	 * Read by position next to names, and only for view types 1 and 41, so in those modes it needs
	 * at least as many entries as names.
	 */
	public List<String> hints;

	//用于标识哪些选项是被选中的状态
	public List<String> checkedPositions;

    private LayoutInflater inflater;
	private boolean selectMode = false;
	private int viewType = 0;// 1或41：控件列表，其他：普通列表

	public SelectStatusAdapter2(Context context, int viewType) {
		this.inflater = LayoutInflater.from(context);
		this.viewType = viewType;
	}

	//setter方法
    public void setNames(List<String> names) {
        this.names = names;
    }

	public void setHints(List<String> hints) {
		this.hints = hints;
	}

	public void setCheckedPositions(List<String> checkedPositions) {
		this.checkedPositions = checkedPositions;
	}
	
	@Override
	public int getCount() {
		// names must be set before the list asks for a count.
		return names.size();	//返回需要显示的数据数量
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing, but a negative position still goes
		// to the list.
		if(position >= getCount()) return null;
		return names.get(position);		//通过指定索引position获取
	}

	//返回索引position的item的ID
	@Override
	public long getItemId(int position) {
		return position;			//索引作为ID给出
	}

	//具体描述每个Item的样子
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
	    if(convertView == null){
	    	itemHolder = new ItemHolder();
	        convertView = inflater.inflate(R.layout.activity_select_status_item, null);
		  	itemHolder.name = (TextView)convertView.findViewById(R.id.select_status_item_name);
		  	itemHolder.checkBox = (CheckBox)convertView.findViewById(R.id.select_status_item_cb);

			itemHolder.normalLayout = (LinearLayout) convertView.findViewById(R.id.select_status_ll_normal);
			itemHolder.controlLayout = (LinearLayout) convertView.findViewById(R.id.select_status_ll_control);
		  	itemHolder.controlName = (TextView)convertView.findViewById(R.id.select_status_item_control_name);
			itemHolder.controlNameHint = (TextView)convertView.findViewById(R.id.select_status_item_control_name_hint);

		    convertView.setTag(itemHolder);
	    }else{
	    	itemHolder = (ItemHolder)convertView.getTag();
	    }

		//如果是控件列表
		if(viewType == 1 || viewType == 41) {
			itemHolder.normalLayout.setVisibility(View.GONE);
			itemHolder.controlLayout.setVisibility(View.VISIBLE);

			itemHolder.controlName.setText(names.get(position));
			itemHolder.controlNameHint.setText(hints.get(position));
		} else {
			itemHolder.controlLayout.setVisibility(View.GONE);
			itemHolder.normalLayout.setVisibility(View.VISIBLE);

			if (selectMode) {
				itemHolder.checkBox.setVisibility(View.VISIBLE);
				// A position counts as checked when the list holds its decimal string, so row 3 is
				// ticked if the list holds "3". The explicit false branch clears a tick left on a
				// recycled row.
				if (checkedPositions.contains(String.valueOf(position))) {
					itemHolder.checkBox.setChecked(true);
				} else {
					itemHolder.checkBox.setChecked(false);
				}
			} else {
				itemHolder.checkBox.setVisibility(View.GONE);
			}

			itemHolder.name.setText(names.get(position));
		}
		
   		return convertView;
	}

	class ItemHolder {
		TextView name;
		CheckBox checkBox;
		LinearLayout normalLayout;
		LinearLayout controlLayout;
		TextView controlName;
		TextView controlNameHint;
	}

	public boolean getSelectMode() {
		return selectMode;
	}

	/**
	 * Only stores the flag, so rows show the change at their next bind, for example after the
	 * adapter is told its data changed.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

}
