/*
 * Shows plan types as selectable rows. Each FieldBean supplies the name text, and its isChecked
 * flag shows or hides a check image. Selection state lives in the beans themselves, so whatever
 * code toggles isChecked must then call notifyDataSetChanged for the marks to update. items is
 * public, which lets callers read the list back.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择计划类型列表适配器
 *
 */
public class PlanSelectTypeAdapter extends BaseAdapter
{
	/***数据列表***/
	public List<FieldBean> items;
	/***布局解析器***/
	private LayoutInflater inflater;

	public PlanSelectTypeAdapter(Context context)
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
		// Stores the caller's list itself, and the view only refreshes after notifyDataSetChanged.
		this.items = items;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlanSelectTypeViewHolder holder;

		if (convertView == null)
		{
			holder = new PlanSelectTypeViewHolder();
			convertView = inflater.inflate(R.layout.activity_plan_select_type_item, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.plan_select_type_item_name);
			holder.lineText = (TextView) convertView.findViewById(R.id.plan_select_type_item_line);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.plan_select_type_item_flag);

			convertView.setTag(holder);
		}
		else
		{
			holder = (PlanSelectTypeViewHolder) convertView.getTag();
		}

		FieldBean bean = items.get(position);
		holder.nameText.setText(bean.codeitem_name);

		// INVISIBLE rather than GONE keeps the image's space, so names stay aligned whether or not
		// a row is checked. Both branches set visibility because rows are recycled.
		if(bean.isChecked){
			holder.checkImage.setVisibility(View.VISIBLE);
		}else {
			holder.checkImage.setVisibility(View.INVISIBLE);
		}

		// Only the last row hides its divider, and every other row shows it again in case its view
		// was recycled from the last position.
		if(position == items.size()-1)
		{
			holder.lineText.setVisibility(View.GONE);
		}
		else
		{
			holder.lineText.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class PlanSelectTypeViewHolder
	{
		/***计划类型名称***/
		TextView nameText;
		/***分界线***/
		TextView lineText;
		ImageView checkImage;
	}
}
