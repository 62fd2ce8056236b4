/*
 * Lists extra visit options by menu_name, marks the required ones, and hides the divider under the
 * last row. Rows are inflated once and recycled through a holder stored in the view tag. setItems
 * replaces the data without notifying, so the owner refreshes the list afterwards.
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

import java.util.ArrayList;
import java.util.List;

// 门店拜访拓展选项适配器
public class DoorVisitExtraAdapter extends BaseAdapter
{
	// 数据项 容器
	private List<DoorVisitExtraBean> items = new ArrayList<DoorVisitExtraBean>();

	// 布局加载器
	private LayoutInflater inflater;

	public DoorVisitExtraAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<DoorVisitExtraBean> items) 
	{
		// Stores the caller's list object rather than a copy.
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
		// Positions at or past the end return null rather than throwing.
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
		DoorVisitExtraHolder holder = null;
		if (convertView == null) 
		{
			// 构建赋值
			holder = new DoorVisitExtraHolder();

			// 加载项布局文件
			convertView = inflater.inflate(R.layout.activity_doorvisit_extra_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.doorvisit_extra_item_name);
			holder.mustFlag = (TextView) convertView.findViewById(R.id.doorvisit_extra_item_must_flag);
			holder.line = (ImageView) convertView.findViewById(R.id.doorvisit_extra_item_iv_line);

			// 在组件中存储
			convertView.setTag(holder);
		}
		else 
		{
			holder = (DoorVisitExtraHolder) convertView.getTag();
		}
		// 获取数据
		DoorVisitExtraBean doorVisitExtraBean = items.get(position);

		holder.name.setText(doorVisitExtraBean.menu_name);
		// 是否必填
		if (doorVisitExtraBean.ismust == 1) 
		{
			// Only ismust equal to 1 shows the flag. INVISIBLE keeps the flag's space in the row,
			// unlike GONE.
			holder.mustFlag.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mustFlag.setVisibility(View.INVISIBLE);
		}
		// 隐藏最后一项分割线
		if (position == items.size() - 1) 
		{
			// With four items only row 3 drops its divider. Both branches set visibility because a
			// recycled view keeps its previous state.
			holder.line.setVisibility(View.GONE);
		}
		else
		{
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	// 构建类
	class DoorVisitExtraHolder 
	{
		TextView name;              // 名称
		TextView mustFlag;          // 必填标志
		ImageView line;             // 分割线
	}

}
