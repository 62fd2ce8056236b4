/*
 * Lists public-pool customers with name, address and owner. When select mode is on, each row shows
 * a checkbox that mirrors the customer's `isChecked` flag. As in the note list, a list whose first
 * element is a String renders as an empty-state page and hides the list footer. `setItems` must be
 * called before rows are requested. Changing select mode only takes effect once the caller
 * refreshes the list.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 客户公海adapter.
 */
public class CustomerOpenseaAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Holds either `CustomerBean` rows or a String placeholder at index 0 that marks an empty
	 * result.
	 */
	private List<?> items;
	/**
	 * Controls whether checkboxes are shown; it is read only in `getView`.
	 */
	private boolean selectMode = false;

	public CustomerOpenseaAdapter(Context context, XListView listView)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}
	
	//设置数据源
	public void setItems(List<?> items)
	{
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (position >= getCount())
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
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OpenseaViewHolder holder;
		View view;
		
		//如果列表内容为空时，显示空白提示页
		if ("class java.lang.String".equals(items.get(0).getClass().toString()))
		{
			view = inflater.inflate(R.layout.listview_empty_footer, null);

			listView.setFooterView(false, false);
		}
		else
		{
			listView.setFooterView(true, true);

			if (convertView == null)
			{
				holder = new OpenseaViewHolder();
				view = inflater.inflate(R.layout.activity_customer_opensea_item, null);
				
				holder.nameText = (TextView) view.findViewById(R.id.customer_opensea_item_customername);
				holder.addressText = (TextView) view.findViewById(R.id.customer_opensea_item_customeraddress);
				holder.ownerText = (TextView) view.findViewById(R.id.customer_opensea_item_customerowner);
				holder.checkBox = (CheckBox) view.findViewById(R.id.customer_opensea_item_cb);
				
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (OpenseaViewHolder) view.getTag();
			}
			
			// Items are cast to `CustomerBean` once the placeholder case is ruled out.
			CustomerBean bean = (CustomerBean) items.get(position);
			
			holder.nameText.setText(bean.customer_name);
			holder.addressText.setText(bean.address);
			// The owner line is the localized `belong` label followed directly by `belong_name`.
			holder.ownerText.setText(context.getString(R.string.belong) + bean.belong_name);
			
			// The checkbox state is set on every bind, so a recycled row does not keep a previous
			// customer's tick.
			if (selectMode)
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				
				if (bean.isChecked)
				{
					holder.checkBox.setChecked(true);
				}
				else
				{
					holder.checkBox.setChecked(false);
				}
			}
			else
			{
				holder.checkBox.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	class OpenseaViewHolder
	{
		TextView nameText;
		TextView addressText;
		TextView ownerText;
		CheckBox checkBox;
	}

	public boolean isSelectMode()
	{
		return selectMode;
	}

	/**
	 * This only changes the field; the caller must call `notifyDataSetChanged` for visible rows to
	 * show or hide their checkboxes.
	 */
	public void setSelectMode(boolean selectMode)
	{
		this.selectMode = selectMode;
	}
}
