/*
 * Renders customer rows, or a placeholder row when the list holds strings. Each customer row shows
 * the name, a visit total, the last visit date, and an optional review label whose text, colour
 * and click action depend on the mode given to the constructor. Below these it stacks text lines
 * built from the customer's custom fields and selected basic fields. Rows are recycled through a
 * holder kept in the view tag, so every bind resets the visibility and content it sets.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 客户列表
 *
 */
public class CustomerListAdapter extends BaseAdapter {
	private Context context;
	private List<?> items;
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Modes 0 and 1 show the review label, with the refused text for 0 and the passed text for 1.
	 * Any other value hides it.
	 */
	private int mode;
	public CustomerListAdapter(Context context, XListView listView , int mode) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.mode = mode;
	}
	/**
	 * 设置适配器数据
	 *
	 * @param items
	 */
	public void setItems(List<?> items) {
		// items must be set before the list asks for its count, because getCount reads it
		// directly.
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		return position < getCount() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Only element 0's runtime class is checked. A String there turns every row into the empty
		// placeholder. Otherwise every element is cast to CustomerBean2.
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer,null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			CustomerListViewHolder holder;
			if (convertView == null) {
				holder = new CustomerListViewHolder();
				view = inflater.inflate(R.layout.activity_customerlist_item,null);
				holder.name = view.findViewById(R.id.customerlist_item_customername);
				holder.visitCount = view.findViewById(R.id.customerlist_item_visitcount);
				holder.latestVisit = view.findViewById(R.id.customerlist_item_latestvisit);
				holder.distance = view.findViewById(R.id.customerlist_item_distance);
				holder.address = view.findViewById(R.id.customerlist_item_customeraddress);
				holder.belong = view.findViewById(R.id.customerlist_item_customerbelong);
				holder.addressName = view.findViewById(R.id.customerlist_item_customer_addressname);
				holder.checkBox = view.findViewById(R.id.customerlist_item_cb);
				holder.container = view.findViewById(R.id.customerlist_item_ll);
				holder.reviewView = view.findViewById(R.id.customerlist_item_tv_review);
				view.setTag(holder);
			} else {
				holder = (CustomerListViewHolder) convertView.getTag();
				view = convertView;
			}
			// The bean is final so the click lambda below can capture it.
			final CustomerBean2 bean =(CustomerBean2) items.get(position);
			holder.name.setText(bean.customer_name);
			// The visit total sums check-ins, phone visits and order visits. For example, 2, 1 and
			// 3 show "6".
			holder.visitCount.setText(String.valueOf(bean.checkin_num + bean.vphone_num + bean.vorder_num));
			String latestDate = bean.last_visit_date;
			if (!TextUtils.isEmpty(latestDate)){
				holder.latestVisit.setVisibility(View.VISIBLE);
				holder.latestVisit.setText(latestDate);
			}else{
				// INVISIBLE rather than GONE keeps the date's space in the row when there is no
				// last visit.
				holder.latestVisit.setVisibility(View.INVISIBLE);
			}
			// These five views are hidden on every bind, whatever the bean holds.
			holder.distance.setVisibility(View.GONE);
			holder.addressName.setVisibility(View.GONE);
			holder.address.setVisibility(View.GONE);
			holder.belong.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			if ((mode == 0 ||  mode == 1)){
				holder.reviewView.setVisibility(View.VISIBLE);
				if (mode == 0){
					holder.reviewView.setText(R.string.order_status_approval_refrused);
					holder.reviewView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
				}else if (mode == 1){
					holder.reviewView.setText(R.string.farmsales_info_customer_choice_review_pass);
					holder.reviewView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
				}
				// A fresh listener is installed on each bind, so a recycled row always opens the
				// review screen for the customer it now shows, passing that customer's
				// customer_id.
				holder.reviewView.setOnClickListener(new ActivityClickListener(v -> {
					Intent intent = new Intent(context, CardCustomerConfirmReviewActivity.class);
					intent.putExtra("customer_id",bean.customer_id);
					context.startActivity(intent);
				}));
			}else{
				holder.reviewView.setVisibility(View.GONE);
			}
			// The container is hidden only when both the basic-field list and the custom-field
			// list are empty.
			if ( bean.customerBasicFieldList.size() == 0 &&  bean.fields.size() == 0){
				holder.container.setVisibility(View.GONE);
			}else{
				LinearLayout.LayoutParams containerlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so each added line sits 5 px below the one before it.
				// The same params object is passed to every line.
				containerlp.setMargins(0,5,0,0);
				holder.container.setVisibility(View.VISIBLE);
				// Clearing first is required because a recycled row still holds the lines added
				// for an earlier customer. Without it, lines would pile up on every bind.
				holder.container.removeAllViews();
				// Custom fields are listed first, in list order, then the basic fields.
				for (int j = 0; j< bean.fields.size(); j++){
					final DefinedBean detailBean =  bean.fields.get(j);
					int type = detailBean.getFtype();
					// these field types are not listed
					if (type == 11 || type == 12 ||
							type == 13 || type == 14 ||
							type == 33 || type == 16){
						// Fields of types 11, 12, 13, 14, 16 and 33 get no line.
						continue;
					}else{
						TextView tv = new TextView(context);
						int color = R.color.attancemanage_color;
						tv.setTextColor(ContextCompat.getColor(context,color));
						tv.setTextSize(13);
						tv.setSingleLine(true);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						// Each line reads "title：value", where the value is what
						// JsonDataParser.getValueField returns for the field's raw data.
						String value = detailBean.getTitle() + "：" + JsonDataParser.getValueField(detailBean.getFieldData());
						tv.setText(value);
						holder.container.addView(tv,containerlp);
					}
				}
				for (int j = 0; j< bean.customerBasicFieldList.size(); j++){
					TextView tv = new TextView(context);
					int color = R.color.attancemanage_color;
					tv.setTextColor(ContextCompat.getColor(context,color));
					tv.setTextSize(13);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					CustomerBean2.CustomerBasicField fieldInfo =  bean.customerBasicFieldList.get(j);
					// Only four basic field names produce a line. For any other name the TextView
					// is created but never added, so nothing shows.
					if ("cs_Industry".equals(fieldInfo.field_name)){
						String value = context.getString(R.string.customer_industy) + "：" +  bean.industry_name;
						tv.setText(value);
						holder.container.addView(tv,containerlp);
					}else if ("cs_id".equals(fieldInfo.field_name)){
						String value = context.getString(R.string.status) + "：" + bean.cs_name;
						tv.setText(value);
						holder.container.addView(tv,containerlp);
					}else if ("customer_type".equals(fieldInfo.field_name)){
						// Each non-empty type level adds its label, its name and ";". With big
						// "A", middle empty and small "C", the line is type text + "：" + big label
						// + "A;" + small label + "C;". With all three empty, only the type text
						// and "：" remain.
						StringBuffer sb = new StringBuffer();
						if (!TextUtils.isEmpty(bean.cs_type_name)){
							sb.append(context.getString(R.string.customer_type_big) + bean.cs_type_name + ";");
						}
						if (!TextUtils.isEmpty(bean.cs_type2_name)){
							sb.append(context.getString(R.string.customer_type_middle) + bean.cs_type2_name + ";");
						}
						if (!TextUtils.isEmpty(bean.cs_type3_name)){
							sb.append(context.getString(R.string.customer_type_small) + bean.cs_type3_name + ";");
						}
						String value = context.getString(R.string.customer_type_text) + "："+ sb.toString();
						tv.setText(value);
						holder.container.addView(tv,containerlp);
					}else if ("level".equals(fieldInfo.field_name)){
						String value = context.getString(R.string.customer_level) + "：" +  bean.levelName;
						tv.setText(value);
						holder.container.addView(tv,containerlp);
					}
				}
			}

		}
		return view;
	}

	class CustomerListViewHolder {
		TextView name;
		TextView visitCount;
		TextView latestVisit;
		TextView distance;
		TextView address;
		TextView belong;
		TextView addressName;
		CheckBox checkBox;
		LinearLayout container;
		TextView reviewView;
	}

}
