/*
 * Shows plan types as plain text rows, one per FieldBean using its codeitem_name, with a divider
 * under every row except the last. setItems only swaps the list reference, so the caller must call
 * notifyDataSetChanged afterwards for the ListView to redraw.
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
public class PlanChoiceTypeAdapter extends BaseAdapter
{
	/***数据列表***/
	private List<FieldBean> items;
	/***布局解析器***/
	private  LayoutInflater inflater;

	public PlanChoiceTypeAdapter(Context context)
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
		// Any position at or past the end returns null rather than reaching List.get.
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
		// Keeps the caller's list itself, so later changes to that list appear on the next redraw.
		this.items = items;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlanChoiceTypeViewHolder holder;

		if (convertView == null)
		{
			holder = new PlanChoiceTypeViewHolder();
			convertView = inflater.inflate(R.layout.activity_plan_choice_type_item, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.plan_choice_type_item_name);

			holder.lineText = (TextView) convertView.findViewById(R.id.plan_choice_type_item_line);

			convertView.setTag(holder);
		}
		else
		{
			holder = (PlanChoiceTypeViewHolder) convertView.getTag();
		}

		holder.nameText.setText(items.get(position).codeitem_name);

		// The last row hides its divider with GONE so no line trails the list. Every other row
		// sets VISIBLE again, because a recycled view may have been the last row before.
		if (position==items.size()-1){
			holder.lineText.setVisibility(View.GONE);
		}else {
			holder.lineText.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class PlanChoiceTypeViewHolder
	{
		/***计划类型名称***/
		TextView nameText;

		TextView lineText;
	}
}
