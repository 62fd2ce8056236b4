/*
 * Shows ConnectionInfoBean names in the shared extra-item row layout and picks the divider images
 * by the mode given at construction. Each row is inflated once and then recycled through a holder
 * kept in the view's tag. setItems swaps the data without notifying, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 联系人信息适配器
 */
public class ConnectionInfoAdapter extends BaseAdapter 
{
	// 数据项 容器
	private List<ConnectionInfoBean> items = new ArrayList<ConnectionInfoBean>();
	
	// 分割线显示模式：0 时只使用第一条分割线
	private int mode;
	
	// 布局加载器
	private LayoutInflater inflater;

	/**
	 * Package-private, so only code in this package can build one, and mode cannot change
	 * afterwards.
	 */
	ConnectionInfoAdapter(Context context, int mode) 
	{
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<ConnectionInfoBean> items) 
	{
		// Keeps the caller's list object itself, so later edits to that list show on the next
		// redraw.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an exception.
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
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;

	}

	// 覆盖父类方法
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ConnectionInfoHolder holder = null;
		if (convertView == null) 
		{
			// 构建赋值
			holder = new ConnectionInfoHolder();

			// 加载项布局文件
			convertView = inflater.inflate(R.layout.activity_doorvisit_extra_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.doorvisit_extra_item_name);
			holder.line = (ImageView) convertView.findViewById(R.id.doorvisit_extra_item_iv_line);
			holder.line2 = (ImageView) convertView.findViewById(R.id.doorvisit_extra_item_iv_line2);
				
			// 在组件中存储
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ConnectionInfoHolder) convertView.getTag();
		}
		// 获取数据
		ConnectionInfoBean connectInfo = items.get(position);

		// In mode 0 only line is toggled, and line2 keeps whatever the layout or a recycled row
		// left it. Any other mode swaps the two on the last row: with three items, rows 0 and 1
		// show line and row 2 shows line2.
		holder.name.setText(connectInfo.name);
		
		// 根据模式显示分割线
		if (mode == 0)
		{
			// 隐藏最后一项分割线
			if (position == items.size() - 1) 
			{
				holder.line.setVisibility(View.GONE);
			}
			else
			{
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// 最后一项隐藏第一条分割线并显示第二条分割线
			if (position == items.size() - 1) 
			{
				holder.line.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.line.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	// 构建类
	class ConnectionInfoHolder 
	{
		TextView name; // 名称
		ImageView line; // 分割线
		ImageView line2;
	}
}
