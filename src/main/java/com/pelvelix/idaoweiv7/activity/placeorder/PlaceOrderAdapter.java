/*
 * Renders order rows for an XListView, choosing what each row shows from the listType given at
 * construction. The caller supplies data through setItems before the list asks for rows. A String
 * as the first element switches every row to an empty-state layout and turns the list's footer
 * off; otherwise each element is cast to OrderItemBean and bound into a recycled ViewHolder. For
 * each row the date is shortened and the counts are summed. listType decides the flag icon, the
 * creator's name, the address and the customer block, and the status code picks a label.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 订单列表Adapter
 */
public class PlaceOrderAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Holds either OrderItemBean rows or a list whose first element is a String; getView checks
	 * element 0 to tell which. It stays null until setItems runs, so getCount needs setItems to
	 * have been called first.
	 */
	private List<?> items;
	/**
	 * Row layout mode set once in the constructor; getView branches on values 0 through 4.
	 */
	private int	listType;

	/**
	 * Only swaps the list reference and does not notify the list; the caller triggers the refresh.
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	public PlaceOrderAdapter(Context _context, XListView _listView, int type)
	{
		this.context = _context;
		this.inflater = LayoutInflater.from(context);

		listView = _listView;

		listType = type;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// A position past the end gives null instead of throwing.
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
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder = null;
		// Compares the runtime class name of the first element, so one String at index 0 turns
		// every row into the empty footer, whatever position was asked for.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			// The empty state switches the list's footer off; any real row switches it back on.
			listView.setFooterView(false,false);
		}else{
			listView.setFooterView(true,true);

			// Child views are inflated and looked up only for a fresh row; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_place_order_list, null);
				holder.idView = (TextView)convertView.findViewById(R.id.place_order_list_item_id);
				holder.statusView = (TextView)convertView.findViewById(R.id.place_order_list_item_status);
				holder.orderDateView = (TextView)convertView.findViewById(R.id.place_order_list_item_order_date);
				holder.numsView = (TextView)convertView.findViewById(R.id.place_order_list_item_nums);
				holder.addressView = (TextView)convertView.findViewById(R.id.place_order_list_item_address);
				holder.flagView = (ImageView)convertView.findViewById(R.id.place_order_list_item_flag);
				holder.customerLayout = (LinearLayout) convertView.findViewById(R.id.place_order_list_item_ll_customer);
				holder.customerNameView = (TextView)convertView.findViewById(R.id.place_order_list_item_customer_name);
				holder.customerAreaView = (TextView)convertView.findViewById(R.id.place_order_list_item_customer_area);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			OrderItemBean item = (OrderItemBean)items.get(position);
			holder.idView.setText(item.order_id);
			String orderDate = item.order_date;
			// Only dates containing ':' are cut; other values, including empty or null, are shown
			// as given.
			if(!TextUtils.isEmpty(orderDate) && orderDate.contains(":"))
			{
				// Keeps the text from after the first '-' up to the last ':', dropping the year
				// and the seconds, so "YYYY-MM-DD hh:mm:ss" becomes "MM-DD hh:mm".
				orderDate = orderDate.substring(orderDate.indexOf("-")+1,orderDate.lastIndexOf(":"));
			}
			// In type 0 the flag shows when ischange is nonzero.
			if (listType == 0)
			{
				if (item.ischange == 0)
				{
					holder.flagView.setVisibility(View.GONE);
				}
				else
				{
					holder.flagView.setVisibility(View.VISIBLE);
				}
			}
			if (listType == 3)
			{
				// In type 3 the flag shows only for status 6 or 7 when isReviewUser is 1.
				if((item.status == 6 || item.status == 7) && item.isReviewUser == 1)
				{
					holder.flagView.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.flagView.setVisibility(View.GONE);
				}
			}
			//添加下单人名字
			if(listType == 3)
			{
				holder.orderDateView.setText(context.getString(R.string.order_date_text) +
						"："+ orderDate + "（" + item.user.name +"）");
			}
			else
			{
				holder.orderDateView.setText(context.getString(R.string.order_date_text) + "："+ orderDate);
			}

			// The total is allotted plus not allotted; for example 3 and 2 give 5.
			int allCount = item.haveAllotCount + item.notAllotCount;
			if(listType == 2)
			{
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(context.getString(R.string.customer_address) + "："+item.customer.address);
				// Type 2 adds the unallotted count in brackets only when it is nonzero. With 3
				// allotted and 2 not, the text is the hint, "5(", the not-allotted label, then
				// "2)".
				if (item.notAllotCount != 0){
					holder.numsView.setText(
									context.getString(R.string.place_order_list_count_hint) +
									allCount + "(" +
									context.getString(R.string.place_order_info_not_allot) +
									item.notAllotCount + ")");
				}else {
					holder.numsView.setText(
							context.getString(R.string.place_order_list_count_hint) + allCount);
				}
			}
			else
			{
				holder.numsView.setText(context.getString(R.string.place_order_list_count_hint) + allCount);
			}

			// Types 1 and 2 show the customer's name and area; type 4 shows the name and hides the
			// area.
			if(listType == 1 || listType == 2){
				holder.customerLayout.setVisibility(View.VISIBLE);
				holder.customerNameView.setText(item.customer.customer_name);
				holder.customerAreaView.setText(item.customer.area_name);
			}else if(listType == 4){
				holder.customerLayout.setVisibility(View.VISIBLE);
				holder.customerNameView.setText(item.customer.customer_name);
				holder.customerAreaView.setVisibility(View.GONE);
			}

			// Codes -1 and 0 through 14, except 2, each pick a string resource. Any other code,
			// including 2, clears the label so a recycled row does not keep an old status.
			if (item.status == -1)
			{
				holder.statusView.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_pay));
			}
			else if (item.status == 0)
			{
				holder.statusView.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_confirm));
			}
			else if (item.status == 1)
			{
				holder.statusView.setText(context.getString(R.string.place_order_info_status_text2));
			}
			else if (item.status == 3)
			{
				holder.statusView.setText(context.getString(R.string.plantask_done));
			}
			else if (item.status == 4)
			{
				holder.statusView.setText(context.getString(R.string.place_order_info_status_text3));
			}
			else if (item.status == 5)
			{
				holder.statusView.setText(context.getString(R.string.order_status_sending));
			}
			else if (item.status == 6)
			{
				holder.statusView.setText(context.getString(R.string.order_status_loading_approval));
			}
			else if (item.status == 7)
			{
				holder.statusView.setText(context.getString(R.string.order_status_approvaling));
			}
			else if (item.status == 8)
			{
				holder.statusView.setText(context.getString(R.string.order_status_approval_refrused));
			}
			else if (item.status == 9)
			{
				holder.statusView.setText(context.getString(R.string.order_confirm_sure));
			}
			else if (item.status == 10)
			{
				holder.statusView.setText(context.getString(R.string.order_quotation_text1));
			}
			else if(item.status == 11){
				holder.statusView.setText(context.getString(R.string.place_order_info_status_text4));
			}else if(item.status == 12){
				holder.statusView.setText(context.getString(R.string.place_order_info_status_text5));
			}else if(item.status == 13){
				holder.statusView.setText(context.getString(R.string.place_order_info_status_text6));
			}else if(item.status == 14){
				holder.statusView.setText(context.getString(R.string.place_order_info_status_text7));
			}
			else
			{
				holder.statusView.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row. It is stored as the row's tag, so getView skips
	 * findViewById when the row is reused.
	 */
	class ViewHolder
	{
		TextView idView;
		TextView statusView;
		TextView orderDateView;
		TextView numsView;
		TextView addressView;
		ImageView flagView;
		LinearLayout customerLayout;
		TextView customerNameView;
		TextView customerAreaView;
	}
}
