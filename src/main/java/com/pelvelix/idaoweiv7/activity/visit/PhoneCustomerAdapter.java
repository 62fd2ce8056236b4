/*
 * Binds the customer list for choosing a phone visit. The first element decides the mode: a String
 * there stands for "no data", so one empty-list row is drawn and the footer is switched off.
 * Otherwise each element is a SelectPhoneCustomerItemBean whose name, address, location name,
 * trimmed last visit time, visit type and owner fill a recycled row. Every bind also calls
 * setFooterView on the supplied list view, so the adapter and that list are tied together.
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

// 电话拜访选择客户适配器
public class PhoneCustomerAdapter extends BaseAdapter
{
	// 数据项 容器
	private List<?> items;
    private Context context; // 上下文
	// 布局加载器
	private LayoutInflater inflater;
	private XListView listView; // 显示列表框

	/**
	 * Keeps the list view so getView can call its setFooterView while binding.
	 */
	public PhoneCustomerAdapter(Context context, XListView listView)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	/**
	 * items starts as null, so this must run before the list first asks for getCount.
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
			// The class is matched by its toString text. A String in slot 0 turns every requested
			// row into a freshly inflated empty-list layout and passes false, false to
			// setFooterView.
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}
        else
		{
			// 设置监听前加载更多和下拉刷新
			listView.setFooterView(true, true);
			PhoneCustomerHolder holder;
			// Only views inflated in this branch carry a holder tag.
			if (convertView == null)
			{
				// 构建赋值
				holder = new PhoneCustomerHolder();

				// 加载项布局文件
				view = inflater.inflate(R.layout.activity_select_phonecustomer_item, null);
                holder.name = (TextView) view.findViewById(R.id.select_phonecustomer_item_name);
				holder.address = (TextView) view.findViewById(R.id.select_phonecustomer_item_address);
				holder.addressName = (TextView) view.findViewById(R.id.select_phonecustomer_item_addressname);
				holder.time = (TextView) view.findViewById(R.id.select_phonecustomer_item_time);
				holder.type = (TextView) view.findViewById(R.id.select_phonecustomer_item_type);
				holder.belong = (TextView) view.findViewById(R.id.select_phonecustomer_item_belong);
				// 在组件中存储
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (PhoneCustomerHolder) view.getTag();
			}
			// 获取数据
            SelectPhoneCustomerItemBean bean = (SelectPhoneCustomerItemBean) items.get(position);

            holder.name.setText(bean.customer_name);
			holder.address.setText(bean.address);

			// 地址级别类型为1或名称为空时隐藏
			if (bean.cs_location_type == 1 || TextUtils.isEmpty(bean.cs_location_name))
            {
                // Hidden when cs_location_type is 1 or the name is empty. Otherwise the name is
                // set, so a recycled row never shows an old location.
                holder.addressName.setVisibility(View.GONE);
            }
            else
            {
                holder.addressName.setVisibility(View.VISIBLE);
                holder.addressName.setText(bean.cs_location_name);
            }

			String last_visit_date = bean.last_visit_date;

			if (!TextUtils.isEmpty(last_visit_date)) // 最后拜访时间不为空时
			{
				// Cuts at the last colon: a value ending 10:30:45 becomes 10:30, and one ending
				// only in 10:30 becomes 10. Values without a colon, null or empty ones are shown
				// as they are.
				if (last_visit_date.contains(":"))
				{
					// 去除最后的秒
					last_visit_date = last_visit_date.substring(0, last_visit_date.lastIndexOf(":"));
				}
			}

			holder.time.setText(last_visit_date);
			// 拜访计划类型,1-上门拜访，2-电话拜访，3-面谈拜访
			int last_visit_type = bean.last_visit_type;
			// Any other value, including 0, hides the label. Every branch sets visibility, so a
			// recycled row never keeps an old type.
			if (last_visit_type == 1)
			{
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText(context.getString(R.string.visit_door));
			}
			else if (last_visit_type == 2)
			{
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText(context.getString(R.string.visit_phone));
			}
			else if (last_visit_type == 3)
			{
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText(context.getString(R.string.visit_interview));
			}
			else
			{
				holder.type.setVisibility(View.GONE);
			}
			// Uses plain string joining, so a null belong_name shows as the word null after the
			// prefix.
			holder.belong.setText(context.getString(R.string.belong) + bean.belong_name);
		}

		return view;
	}

    // 构建类
	class PhoneCustomerHolder
	{
		TextView name; // 客户名称
		TextView address; // 地址
		TextView addressName; // 地址级别
		TextView time;      // 拜访时间
		TextView type;      // 计划类型
		TextView belong;    // 归属
	}

}
