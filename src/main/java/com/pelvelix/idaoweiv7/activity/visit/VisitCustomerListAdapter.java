/*
 * Binds location customers for the visit lists. An integer type fixed at construction decides
 * which of distance, location name, owner and contract count each row shows. As in the other list
 * adapters, a String in slot 0 means "no data" and yields the empty-list row with the footer
 * switched off. Otherwise each element is cast to LocationCustomerBean and drawn into a row
 * recycled through a holder tag.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.location.LocationCustomerBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class VisitCustomerListAdapter extends BaseAdapter
{
	// 数据项 容器
	private List<?> items;
	private Context context; // 上下文
	// 布局加载器
	private LayoutInflater inflater;
	private XListView listView; // 显示列表框
	private int type;   // 列表类型

	/**
	 * type is fixed for the adapter's life and is checked on every bind.
	 */
	public VisitCustomerListAdapter(Context context, XListView listView, int type)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.type = type;
	}

	/**
	 * items starts as null, so this must be called before the list asks for getCount.
	 */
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
		else
		{
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	// 覆盖父类方法
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		// 首项为String时表示列表中没有数据，显示空列表提示
		if ("class java.lang.String".equals(items.get(0).getClass().toString()))
		{
			// Same convention as the other adapters: the class's toString text equal to the String
			// class marks an empty result.
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}
		else
		{
			// 设置监听前加载更多和下拉刷新
			listView.setFooterView(true, true);
			
			VisitCustomerListHolder holder;
			if (convertView == null)
			{
				// 构建赋值
				holder = new VisitCustomerListHolder();

				// 加载项布局文件
				view = inflater.inflate(R.layout.activity_visit_customerlist_item, null);
				holder.name = (TextView) view.findViewById(R.id.visit_customerlist_item_name);
				holder.distance = (TextView) view.findViewById(R.id.visit_customerlist_item_distance);
				holder.address = (TextView) view.findViewById(R.id.visit_customerlist_item_address);
				holder.belong = (TextView) view.findViewById(R.id.visit_customerlist_item_belong);
				holder.contractNum = (TextView) view.findViewById(R.id.visit_customerlist_item_contract_num);
				holder.customerAddressName = (TextView) view.findViewById(R.id.visit_customerlist_item_customer_addressname);
				// 在组件中存储
				view.setTag(holder);
			}
			else
			{
				// Reused views come from the data branch, which sets a holder tag.
				view = convertView;
				holder = (VisitCustomerListHolder) view.getTag();
			}
			// 获取数据
			LocationCustomerBean visitCustomerListItem = (LocationCustomerBean) items.get(position);

			// Name and address are always set. The type groups below only decide the other fields.
			holder.name.setText(visitCustomerListItem.customer_name);
			holder.address.setText(visitCustomerListItem.address);

			// 这些类型不显示距离、地址级别，只显示归属
			if (type == 3 || type == 7 || type == 9 || type == 10 || type == 12
					|| type == 14 || type == 15 || type == 20 || type == 21 || type == 25)
			{
				// For example, type 9 lands here: distance and location name are hidden and the
				// owner line reads the belong label plus belong_name.
				holder.distance.setVisibility(View.GONE);
				holder.customerAddressName.setVisibility(View.GONE);
				holder.belong.setVisibility(View.VISIBLE);
				holder.belong.setText(context.getString(R.string.belong) + visitCustomerListItem.belong_name); // 设置归属
			}
			else if (type == 1 || type == 2 || type == 5 || type == 6 || type == 8
					|| type == 11 || type == 13 || type == 16 || type == 17 || type == 22
					|| type == 23 || type == 24) // 这些类型不显示距离、归属、地址级别
			{
				// Here only name, address and, for type 22, the contract count stay visible.
				holder.distance.setVisibility(View.GONE);
				holder.belong.setVisibility(View.GONE);
				holder.customerAddressName.setVisibility(View.GONE);
			}
			else
			{
				// Every type not listed above lands here, for example 0 or 4. Only type 0 shows
				// the owner line.
				if (type == 0)
				{
					holder.belong.setVisibility(View.VISIBLE);
					holder.belong.setText(context.getString(R.string.belong) + visitCustomerListItem.belong_name); // 设置归属
				}
				else
				{
					holder.belong.setVisibility(View.GONE);
				}

				// 判断距离数据是否存在
				String strDistance = visitCustomerListItem.distanceMemo;
				// Distance appears only when distanceMemo is non-empty, and it is shown as is.
				if (!TextUtils.isEmpty(strDistance))
				{
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(strDistance);
				}
				else
				{
					holder.distance.setVisibility(View.GONE);
				}

				// Hidden for cs_location_type 1 or an empty name, the same rule as the phone
				// customer list.
				if (visitCustomerListItem.cs_location_type == 1 || TextUtils.isEmpty(visitCustomerListItem.cs_location_name))
				{
					holder.customerAddressName.setVisibility(View.GONE);
				}
				else
				{
					holder.customerAddressName.setVisibility(View.VISIBLE);
					holder.customerAddressName.setText(visitCustomerListItem.cs_location_name);
				}
			}

			// Types 9, 10 and 22 show the count: contract_count 3 shows 3 followed by the a and
			// contract strings.
			if (type == 9 || type == 10 || type == 22)
			{
				holder.contractNum.setVisibility(View.VISIBLE);
				holder.contractNum.setText(visitCustomerListItem.contract_count+context.getString(R.string.a)+context.getString(R.string.contract));
			}
	     }

		return view;
	}


	// 构建类
	class VisitCustomerListHolder
	{
		TextView name; // 拜访客户名称
		TextView distance; // 距离
		TextView address; // 地址
		TextView belong;  // 归属
		TextView contractNum; // 合同数量
		TextView customerAddressName; // 客户地址级别名称
	}

}
