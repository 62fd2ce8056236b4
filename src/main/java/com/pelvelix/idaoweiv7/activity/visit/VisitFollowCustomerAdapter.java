package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class VisitFollowCustomerAdapter extends BaseAdapter
{
	// 数据项 容器
	private List<?> items;
	// 布局加载器
	private LayoutInflater inflater;
	private XListView listView; // 显示列表框
	private VisitFollowCustomerListActivity activity;

	/**
	 * The activity serves as the inflater's context, the source of strings and colors, and the
	 * receiver of visit taps.
	 */
	public VisitFollowCustomerAdapter(XListView listView, VisitFollowCustomerListActivity activity)
	{
		this.listView = listView;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * items starts as null, so this must run before getCount is first called.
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
			// A String in slot 0 means no data. Each row is then the empty-list layout and
			// setFooterView gets false, false.
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}
		else
		{
			// 设置监听前加载更多和下拉刷新
			listView.setFooterView(true, true);
			VisitFollowCustomerHolder holder;
			if (convertView == null)
			{
				// 构建赋值
				holder = new VisitFollowCustomerHolder();

				// 加载项布局文件
				view = inflater.inflate(R.layout.activity_visit_follow_customer_list_item, null);
				holder.customerName = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_customername);
				holder.addressName = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_addressname);
				holder.address = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_address);
				holder.type = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_type);
				holder.visit = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_visit);
				holder.line1 = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_line1);
				holder.line2 = (TextView) view.findViewById(R.id.visit_follow_customer_list_item_line2);
				// 在组件中存储
				view.setTag(holder);
			}
			else
			{
				// Only views from the data branch reach here with a holder tag.
				view = convertView;
				holder = (VisitFollowCustomerHolder) view.getTag();
			}
			// 获取数据
			final SelectCustomerItemBean bean = (SelectCustomerItemBean) items.get(position);
			// bean is final so the visit listener below can capture it.
			holder.customerName.setText(bean.customer_name);

			// 地址级别类型为1或名称为空时隐藏
			if (bean.cs_location_type == 1 || TextUtils.isEmpty(bean.cs_location_name))
			{
				// Hidden for cs_location_type 1 or an empty name. Otherwise the name is shown.
				holder.addressName.setVisibility(View.GONE);
			}
			else
			{
				holder.addressName.setVisibility(View.VISIBLE);
				holder.addressName.setText(bean.cs_location_name);
			}

			holder.address.setText(bean.address);

			// 未跟进天数部分着色
			String strNofollow = activity.getString(R.string.customer_follow_list_item_tv_no_follow)
					+ "：" + bean.visit_diff + activity.getString(R.string.day);
			// Built as the no-follow label, a full-width colon, visit_diff and the day string:
			// visit_diff 5 gives the label, then ：5, then the day text.
			SpannableStringBuilder spanString = new SpannableStringBuilder(strNofollow);
			// The color runs from the fixed index 4 to the end and does not follow the label's
			// length. The built text must be at least four characters long, or setSpan throws.
			spanString.setSpan(new ForegroundColorSpan(
							ContextCompat.getColor(activity, R.color.visitplan_visit)),
					4, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.type.setText(spanString);
			// Set on every bind, so a recycled row hands the activity its current bean.
			holder.visit.setOnClickListener(v -> activity.jumpToVisit(bean));

			// 最后一个条目显示第二条分割线
			if (position == items.size() - 1)
			{
				// The last row swaps line1 for line2. Both are set each time because recycled rows
				// keep their old state.
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.GONE);
			}
		}

		return view;

	}

	// 构建类
	class VisitFollowCustomerHolder
	{
		TextView customerName; // 客户名称
		TextView addressName; // 地址等级
		TextView address; // 地址
		TextView type; // 未跟进天数
		TextView visit; // 拜访
		TextView line1; // 分割线1
		TextView line2; // 分割线2
	}

}
