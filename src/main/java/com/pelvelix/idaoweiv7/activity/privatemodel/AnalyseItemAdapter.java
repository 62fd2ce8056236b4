/*
 * Feeds a list of DefinedBean entries to a ListView and shows each one as a single text row: one
 * string resource, then the bean's title, then a second string resource. setItems swaps in the
 * caller's list by reference without refreshing, so the caller must call notifyDataSetChanged
 * afterwards. Rows are recycled through a holder kept in each view's tag.
 */
package com.pelvelix.idaoweiv7.activity.privatemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

public class AnalyseItemAdapter extends BaseAdapter {
	// 数据初始化
	private List<DefinedBean> items = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;

	public AnalyseItemAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	// 设置所需要的数据列表
	public void setItems(List<DefinedBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// 判断子项是否越界
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 条目控件holder
		AnalyseItemHolder itemHolder;
		// 判断convertView是否为空
		if (convertView == null) {
			// ItemHolder初始化
			itemHolder = new AnalyseItemHolder();
			// 通过inflater将xml文件转化为view
			convertView = inflater.inflate(R.layout.activity_privatemodel_analyse_item, null);
			// 初始化控件
			itemHolder.titleText = (TextView) convertView.findViewById(R.id.privatemodel_analyse_item_name);

			// The holder stored in the tag lets a recycled row skip findViewById, which works only
			// because every view reaching the else branch was built here.
			convertView.setTag(itemHolder);
		} else {
			// 复用已有控件
			itemHolder = (AnalyseItemHolder) convertView.getTag();
		}
		// 分析条目名称
		itemHolder.titleText.setText(context.getString(R.string.an) + items.get(position).getTitle() + context.getString(R.string.analyse));
		return convertView;
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	// item界面控件
	class AnalyseItemHolder {
		TextView titleText;
	}
}
