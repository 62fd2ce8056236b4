/*
 * Binds customer rows for a selection list in an XListView, or a single no-data row when the
 * supplied list holds Strings instead of SelectCustomerItemBean objects. The caller sets the rows
 * through setData and the already-chosen customers through setCheckedItems before the list is
 * drawn. getView then marks each bean whose ids match an entry in the checked list, and shows or
 * hides the location name, owner and day-count views according to the integer list type given to
 * the constructor. The adapter also turns the list's footer on or off depending on which of the
 * two modes it is in.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Holds either SelectCustomerItemBean rows or a list of Strings used as a placeholder, and
	 * getView tells them apart by the class of the first element. It must be set through setData
	 * before getCount runs, since getCount calls size() on it.
	 */
	private List<?> dataList;
	/**
	 * Beans already chosen elsewhere; setCheckedItems replaces this list as a whole rather than
	 * merging into it.
	 */
	private List<SelectCustomerItemBean>  checkedList = new ArrayList<>();
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Decides which ids are compared and which views are shown. Types 2, 3, 8 and 10 match on both
	 * customer and location id.
	 */
	private int listType;
	public SelectCustomerAdapter(int type,Context context,XListView listView)
	{
		listType = type;
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		this.listView = listView;
	}

	public void setData(List<?> dataList)
	{
		this.dataList=dataList;
	}
	public void setCheckedItems(List<SelectCustomerItemBean>  checkedList) {
		this.checkedList = checkedList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null rather than an exception; a negative position still
		// goes to List.get.
		if (position >= getCount()) {
			return null;
		} else {
			return dataList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Class.toString yields "class " plus the full class name, so this is true only when the
		// first element is a String, that is, the placeholder list. In that case every row becomes
		// the empty footer layout and the list footer is turned off.
		if ("class java.lang.String".equals(dataList.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			SelectCustomerItemBean itemBean;
			ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.activity_select_customer_item, null);
				
				holder.addressView=(TextView) view.findViewById(R.id.select_customer_item_address);

				holder.addressNameView=(TextView) view.findViewById(R.id.select_customer_item_addressname);
				holder.nameView=(TextView) view.findViewById(R.id.select_customer_item_name);
				holder.belongView=(TextView) view.findViewById(R.id.select_customer_item_belong);
				holder.dayView=(TextView) view.findViewById(R.id.select_customer_item_day);
				holder.dayHintView=(TextView) view.findViewById(R.id.select_customer_item_day_hint);
				holder.selectBox = (CheckBox) view.findViewById(R.id.select_customer_item_cb_select);
				view.setTag(holder);
			}
			else 
			{
				view = convertView;
                holder = (ViewHolder) view.getTag();
				
			}
			itemBean = (SelectCustomerItemBean) dataList.get(position);
			
			// Compares this bean with every checked entry and only ever sets isChecked to true,
			// never back to false, so the flag is written onto the bean itself and stays set on
			// later redraws. For types 2, 3, 8 and 10 both customer_id and cs_location_id must be
			// equal; for other types customer_id alone is enough.
			for (int i = 0; i < checkedList.size(); i++) {
				if(listType == 2||listType == 3||
						listType == 8||listType == 10){
					if (itemBean.customer_id.equals(checkedList.get(i).customer_id) && itemBean.cs_location_id.equals(checkedList.get(i).cs_location_id)) {
						itemBean.isChecked = true;
					}
				}else{
					if (itemBean.customer_id.equals(checkedList.get(i).customer_id)) {
						itemBean.isChecked = true;
					}
				}
			}
			// The location name shows only for the location-aware types, and only when
			// cs_location_type is not 1 and the name is non-empty. For example, type 8 with
			// cs_location_type 2 and a name set shows it, while the same bean under type 0 hides
			// it.
			if(listType == 2|| listType == 3 ||
					listType == 8||listType == 10){
				if(itemBean.cs_location_type != 1 && !TextUtils.isEmpty(itemBean.cs_location_name) ){
					holder.addressNameView.setVisibility(View.VISIBLE);
					holder.addressNameView.setText(itemBean.cs_location_name);
				}
				else{
					holder.addressNameView.setVisibility(View.GONE);
				}
			}
			else{
				holder.addressNameView.setVisibility(View.GONE);
			}
			holder.nameView.setText(itemBean.customer_name);
			
			String address = itemBean.address;
			if (!TextUtils.isEmpty(address)) {
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(address);
			} else {
				holder.addressView.setVisibility(View.GONE);
			}
			// Set on every bind because row views are recycled; otherwise a reused row would keep
			// the previous bean's check state.
			holder.selectBox.setChecked(itemBean.isChecked);

			// The owner line is the R.string.belong text followed by belong_name. For example,
			// type 8 shows it and type 1 hides it.
			if (listType == 0||listType == 2||
					listType == 3||listType == 4||
					listType == 6||listType == 7||
					listType == 8||listType == 10||
					listType == 12) {
				holder.belongView.setVisibility(View.VISIBLE);
				holder.belongView.setText(context.getString(R.string.belong) + itemBean.belong_name);
			} else {
				holder.belongView.setVisibility(View.GONE);
			}
			// The day count is visit_diff followed by the R.string.day text, shown with its hint
			// only for types 2, 3 and 10. So type 8 shows the owner line but not the days.
			if (listType == 2||listType == 3||
					listType == 10) {
				holder.dayView.setVisibility(View.VISIBLE);
				holder.dayHintView.setVisibility(View.VISIBLE);
				holder.dayView.setText(itemBean.visit_diff+context.getString(R.string.day));
			} else {
				holder.dayView.setVisibility(View.GONE);
				holder.dayHintView.setVisibility(View.GONE);
			}
		}
		return view;
	}
	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView nameView;
		TextView addressView;
		TextView addressNameView;
		TextView belongView;
		TextView dayView;
		TextView dayHintView;
		CheckBox selectBox;
	}




}
