/*
 * Binds not-yet-confirmed quotation orders into an XListView, or a single text hint when the list
 * holds strings instead of orders. The owning activity passes either OrderQuotationNotSureBean
 * rows or a one-element list of hint strings through setItems, then calls notifyDataSetChanged.
 * getView checks the class of the first element to pick one of the two modes and switches the
 * list's footer to match. Each order row shows the customer name, a shortened time and a grid of
 * quotation types bound through its own OrderQuotationNotSureTypeAdapter.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 未确定报价的Adapter
 */
public class OrderQuotationNotSureAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Wildcard type because it holds either order beans or hint strings; it must be set before
	 * getCount is called.
	 */
	private List<?> items;
	/**
	 * Kept so getView can switch the list footer between hint mode and data mode.
	 */
	private XListView listView;

	OrderQuotationNotSureAdapter(Context context, XListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Hint mode is chosen when the first element's class prints as java.lang.String; that hint
		// row is inflated fresh on each call, is not recycled, and hides the footer.
		NotSureItemHolder holder;
		// 没有数据显示
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false,false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.xlistview_footer_hint_textview);
			textView.setText((String) items.get(0));
		} else {
			// Data mode turns the footer back on before the holder pattern reuses the views cached
			// on convertView.
			listView.setFooterView(true,true);
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.activity_order_quotation_not_sure_item, null);
				holder = new NotSureItemHolder();
				holder.compName = (TextView) convertView.findViewById(R.id.order_quotation_not_sure_item_comp_name);
                holder.date = (TextView) convertView.findViewById(R.id.order_quotation_not_sure_item_date);
				holder.typeGrid = (MyGridView) convertView.findViewById(R.id.order_quotation_not_sure_typeList);
				convertView.setTag(holder);
			}else{
				holder = (NotSureItemHolder) convertView.getTag();
			}
			OrderQuotationNotSureBean bean = (OrderQuotationNotSureBean) items.get(position);
			holder.compName.setText(bean.cusName);
            String date = bean.time;
            // Cuts from after the first '-' to before the last ':', so "yyyy-MM-dd HH:mm:ss"
            // becomes "MM-dd HH:mm"; a time with no ':' is shown unchanged.
            if(!TextUtils.isEmpty(date) && date.contains(":")){
                date = date.substring(date.indexOf("-") + 1, date.lastIndexOf(":"));
            }
			holder.date.setText(date);
            // A new type adapter on each bind, so the grid of a recycled row shows only this
            // order's types.
            OrderQuotationNotSureTypeAdapter typeAdapter = new OrderQuotationNotSureTypeAdapter(context);
            typeAdapter.setTypes(bean.types);
            holder.typeGrid.setAdapter(typeAdapter);
            typeAdapter.notifyDataSetChanged();
		}
		return convertView;
	}

	class NotSureItemHolder{
		TextView compName;
        TextView date;
		MyGridView typeGrid;
	}
}
