/*
 * Feeds customer clue rows to an XListView, and setData must be called before the list asks for
 * rows because getCount reads the list directly. getView chooses between two layouts. When the
 * first element is a String, the row becomes the "no customer clue" footer and the list's own
 * footer is switched off. Otherwise it reuses convertView through a ViewHolder tag and fills it
 * from a CustomerClueListItemBean, hiding any field that is empty or zero.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 列表适配器
 */
public class CustomerClueAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds either CustomerClueListItemBean rows or a list whose first element is a String, which
	 * marks the empty state; getView casts each element on that assumption.
	 */
	private List<?> data;//数据集
	private LayoutInflater inflater;//动态布局映射
	private XListView listView;
	private PrefsStore preferences;
	public CustomerClueAdapter(Context context, XListView listView){
		this.context = context;
		inflater = LayoutInflater.from(context);
		preferences = new PrefsStore(context, "IDaoweiV7");
		this.listView = listView;
	}
	
	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the list afterwards.
	 */
	public void setData(List<?> data){
		this.data = data;
	}

	/**
	 * 有多少项
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 当前项
	 */
	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		if (position >= getCount()) {
			return null;
		} else {
			return data.get(position);
		}
	}

	/**
	 * 当前项ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 * @param position 位置
	 * @param convertView 视图
	 * @param parent 父控件
	 * @return 视图
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The runtime class name of the first element is compared as text. In the empty state this
		// branch ignores position and convertView and inflates a fresh footer on every call.
		if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			TextView tips = (TextView) convertView.findViewById(R.id.xlistview_footer_hint_textview);
			tips.setText(R.string.no_customer_clue_data);
			listView.setFooterView(false,false);
		} else {
			// Every call resets the footer, so it comes back on as soon as real rows replace the
			// String marker.
			listView.setFooterView(true,true);
			// A recycled row already carries its holder in its tag, so the findViewById lookups
			// run only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_customer_clue_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.customer_clue_list_item_title);
				holder.area = (TextView) convertView.findViewById(R.id.customer_clue_list_item_area);
				holder.address = (TextView) convertView.findViewById(R.id.customer_clue_list_item_address);
				holder.industry = (TextView) convertView.findViewById(R.id.customer_clue_list_item_industry);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CustomerClueListItemBean data = (CustomerClueListItemBean) this.data.get(position);

			holder.title.setText(data.name);

			if(!TextUtils.isEmpty(data.area_info)){
				holder.area.setVisibility(View.VISIBLE);
				holder.area.setText(context.getString(R.string.customer_clue_list_choice_tv_area) + data.area_info);
			}else{
				holder.area.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(data.address)){
				holder.address.setVisibility(View.VISIBLE);
				holder.address.setText(context.getString(R.string.customer_address) + "：" + data.address);
			}else{
				holder.address.setVisibility(View.GONE);
			}

			// An industry of 0 means none. A value n reads entry n-1 of customer_clue_industry, so
			// industry 1 shows the first entry.
			if( data.industry != 0 ){
				holder.industry.setVisibility(View.VISIBLE);
				holder.industry.setText( context.getString(R.string.customer_clue_list_choice_tv_industry) +
						context.getResources().getStringArray(R.array.customer_clue_industry)[ data.industry - 1]);
			}else{
				holder.industry.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * listView项 Holder
	 */
	class ViewHolder{
		TextView title, area, address, industry;
	}
}
