/*
 * Lists plan types as name rows from FieldBean.codeitem_name, with two divider views whose use
 * depends on displayMode. In mode 1, every row except the last shows the first divider and the
 * last row shows the second. In any other mode, including the default 0 when setDisplayMode is
 * never called, neither divider's visibility is set, so each keeps what the inflated layout or a
 * recycled row had. Call setDisplayMode before the list first draws, or call notifyDataSetChanged
 * after changing it.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划类型列表
 */
public class PlanTypeAdapter extends BaseAdapter
{
	/***数据列表***/
	private List<FieldBean> items;
	/***布局解析***/
	private  LayoutInflater inflater;
	/***显示模式***/
	private  int displayMode;

	public PlanTypeAdapter(Context context)
	{
		items = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		if(position >= getCount())
		{
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public void setItems(List<FieldBean> items)
	{
		// Stores the caller's list itself, and notifyDataSetChanged must follow for the view to
		// refresh.
		this.items = items;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlanTypeViewHolder holder;

		if (convertView == null)
		{
			holder = new PlanTypeViewHolder();
			convertView = inflater.inflate(R.layout.activity_plan_type_item, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.plan_type_item_name);

			holder.line1Text = (TextView) convertView.findViewById(R.id.plan_type_item_line1);
			holder.line2Text = (TextView) convertView.findViewById(R.id.plan_type_item_line2);

			convertView.setTag(holder);
		}
		else
		{
			holder = (PlanTypeViewHolder) convertView.getTag();
		}

		holder.nameText.setText(items.get(position).codeitem_name);

		if(displayMode==1){
			// For example, with three items in mode 1, rows 0 and 1 show line1 and row 2 shows
			// line2. Each branch also hides the other line, because recycled rows may carry either
			// state.
			if (position==items.size()-1){
				holder.line1Text.setVisibility(View.GONE);
				holder.line2Text.setVisibility(View.VISIBLE);
			}else {
				holder.line1Text.setVisibility(View.VISIBLE);
				holder.line2Text.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 设置显示模式
	 * @param mode 模式，为1时最后一项显示第二条分界线
     */
	public void setDisplayMode(int mode){
		// Only the value 1 changes how rows render, and this setter does not trigger a redraw on
		// its own.
		this.displayMode=mode;
	}

	class PlanTypeViewHolder
	{
		/***计划类型名称***/
		TextView nameText;

		TextView line1Text;
		TextView line2Text;
	}
}
