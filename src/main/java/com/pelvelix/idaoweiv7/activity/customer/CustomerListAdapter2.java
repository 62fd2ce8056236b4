/*
 * Builds the rows of the customer list screen from a list passed to setData. When the first item
 * is a String, every row is an empty-footer placeholder and the list footer is switched off.
 * Otherwise each item is cast to CustomerBean2 and bound into a recycled row through
 * CustomerViewHolder. displayMode is fixed at construction and decides whether the address, the
 * owner and the check box appear. listType arrives with the data and decides whether the distance
 * memo shows, and checkable is read on every bind. Tapping a distance memo passes that customer to
 * the owning activity's route dialog. setData must run before the list calls getCount, because
 * dataList starts out null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 客户列表适配器
 */
public class CustomerListAdapter2 extends BaseAdapter
{
	private CustomerListActivity    activity;   // 客户列表界面
	private Context                 context;    // 环境对象
	private LayoutInflater          inflater;   // 布局填充器
	private XListView               listView;   // 列表控件
	/**
	 * Holds either all String placeholders or all CustomerBean2 items; getView decides which by
	 * looking only at item 0.
	 */
	private List<?>                 dataList;   // 客户保存数据
	private int                     displayMode;// 展示模式
	/**
	 * 0 shows the distance memo, the address name and the route tap; any other value hides them.
	 */
	private int                     listType;   // 列表类型，为0时显示距离地址备注
	private boolean                 checkable = false;      // 客户是否可选

	public CustomerListAdapter2(Context context, XListView listView, int displayMode, CustomerListActivity activity)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.displayMode = displayMode;
		this.activity = activity;
	}

	// 设置数据及列表类型
	public void setData(List<?> dataList, int type)
	{
		this.dataList = dataList;
		listType = type;
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// A position past the end returns null instead of throwing an out-of-range exception.
		if (position >= getCount())
		{
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		CustomerViewHolder holder = null;
		// Compares the class's toString with "class java.lang.String", so only a plain String at
		// item 0 switches every row to the placeholder. That branch ignores convertView and
		// inflates a fresh placeholder each time.
		if ("class java.lang.String".equals(dataList.get(0).getClass().toString()))
		{   // 获取的数据类型是String，设置脚布局View
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			// 设置列表的脚布局View
			listView.setFooterView(false, false);
		}
		else
		{   // 设置列表的脚布局View
			listView.setFooterView(true, true);
			// A null convertView means a new row. The row is inflated, each child is looked up
			// once, and the holder is stored as the view's tag so recycled rows skip findViewById.
			if (convertView == null)
			{
				holder = new CustomerViewHolder();
				convertView = inflater.inflate(R.layout.activity_customerlist_item, null);
				// 分栏布局客户名称
				holder.customerName = convertView.findViewById(R.id.customerlist_item_customername);
				// 分栏布局签到/打电话/下单次数
				holder.visitCount = convertView.findViewById(R.id.customerlist_item_visitcount);
				// 分栏布局最近一次的客户联系时间
				holder.latestVisit = convertView.findViewById(R.id.customerlist_item_latestvisit);
				// 分栏布局距离备注
				holder.distance = convertView.findViewById(R.id.customerlist_item_distance);
				// 分栏布局地址
				holder.address = convertView.findViewById(R.id.customerlist_item_customeraddress);
				// 分栏布局所属人
				holder.belong = convertView.findViewById(R.id.customerlist_item_customerbelong);
				// 分栏布局地址名称
				holder.addressName = convertView.findViewById(R.id.customerlist_item_customer_addressname);
				// 分栏布局客户是否选中
				holder.checkBox = convertView.findViewById(R.id.customerlist_item_cb);
				// 自定义字段布局
				holder.fieldsLayout = convertView.findViewById(R.id.customerlist_item_ll);
				convertView.setTag(holder);
			}
			else
			{
				holder = (CustomerViewHolder) convertView.getTag();
			}
			final CustomerBean2 mCustomer = (CustomerBean2) dataList.get(position);
			holder.customerName.setText(mCustomer.customer_name);
			// Total contacts, for example checkin 2, phone 3 and order 1 show "6".
			holder.visitCount.setText(String.valueOf(mCustomer.checkin_num + mCustomer.vphone_num + mCustomer.vorder_num));
			String mLastVisit = mCustomer.last_visit_date;
			if (!TextUtils.isEmpty(mLastVisit))
			{
				holder.latestVisit.setVisibility(View.VISIBLE);
				holder.latestVisit.setText(mLastVisit);
			}
			else
			{
				// INVISIBLE keeps the date's space in the row, where GONE would remove it.
				holder.latestVisit.setVisibility(View.INVISIBLE);
			}
			if (listType == 0)
			{   // 显示客户的距离地址备注
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(mCustomer.distanceMemo);
				// Both branches set visibility, because a recycled row may still carry the other
				// state from an earlier customer.
				if (mCustomer.cs_location_type == 1 || TextUtils.isEmpty(mCustomer.cs_location_name))
				{   // 坐标类型为1或者地址名称为空时
					holder.addressName.setVisibility(View.GONE);
				}
				else
				{
					holder.addressName.setVisibility(View.VISIBLE);
					holder.addressName.setText(mCustomer.cs_location_name);
				}
				// A new listener on each bind captures this row's customer, so a recycled row
				// never opens the route for the customer it showed before.
				holder.distance.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{   // 点击客户距离交给客户列表界面处理
						activity.showRouteDialog(mCustomer);
					}
				});
			}
			else
			{   // 其他状态下不显示客户的距离地址备注
				holder.distance.setVisibility(View.GONE);
				holder.addressName.setVisibility(View.GONE);
			}
			// There is no else branch because displayMode never changes after construction. Every
			// row takes the same path, so a recycled row never needs these views reset.
			if (this.displayMode != 0)
			{   // 显示所属人与地址
				holder.address.setVisibility(View.VISIBLE);
				holder.belong.setVisibility(View.VISIBLE);
				holder.address.setText(mCustomer.address);
				holder.belong.setText(context.getString(R.string.belong) + mCustomer.belong_name);
			}
			//根据显示模式，不同显示模式不同处理
			if (displayMode == 0 || displayMode == 1)
			{   // 显示模式为0或1时，可选状态下显示选择框
				if (checkable)
				{   // 显示多选框的情况下
					holder.checkBox.setVisibility(View.VISIBLE);
					// The check state is always rewritten from the bean, because a recycled
					// CheckBox keeps the state of its previous customer.
					if (mCustomer.isChecked)
					{// 该项被选中的情况下
						holder.checkBox.setChecked(true);
					}
					else
					{    // 该项没有被选中的情况下
						holder.checkBox.setChecked(false);
					}
				}
				else
				{   // 如果不能选择，则隐藏多选框
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.checkBox.setVisibility(View.GONE);
			}
			TextView tv;
			LinearLayout.LayoutParams layoutParams = null;
			// With no fields of either kind the block is hidden; its old children stay but are not
			// shown.
			if (mCustomer.customerBasicFieldList.size() == 0 && mCustomer
					.fields.size() == 0)
			{
				holder.fieldsLayout.setVisibility(View.GONE);
			}
			else
			{
				// 设置布局参数
				layoutParams = new LinearLayout
						.LayoutParams(ViewGroup.LayoutParams
						.MATCH_PARENT, ViewGroup.LayoutParams
						.WRAP_CONTENT);
				// One params object is shared by every TextView added below: full width, with a
				// 5-pixel top margin.
				layoutParams
						.setMargins(0, 5, 0, 0);
				// 显示自定义字段
				holder.fieldsLayout.setVisibility(View.VISIBLE);
				// Clearing first stops a recycled row from stacking new field lines under the
				// previous customer's lines.
				holder.fieldsLayout
						.removeAllViews();
				for (int j = 0; j < mCustomer.fields
						.size(); j++)
				{
					DefinedBean fieldsBean = mCustomer.fields
							.get(j);
					// Fields with these ftype values get no line. Every other field prints as its
					// title, a full-width colon, then the value JsonDataParser takes from the
					// field data.
					if (fieldsBean.getFtype() == 11
							|| fieldsBean.getFtype() == 12
							|| fieldsBean.getFtype() == 13
							|| fieldsBean.getFtype() == 14
							|| fieldsBean.getFtype() == 33
							|| fieldsBean.getFtype() == 16)
					{
						continue;
					}
					tv = new TextView(context);
					tv.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					tv.setTextSize(13);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setText(fieldsBean.getTitle()
							+ "\uff1a"
							+ JsonDataParser.getValueField(fieldsBean.getFieldData()));
					holder.fieldsLayout.addView(tv,
							layoutParams);
				}
				// Basic fields print after the defined fields, in list order. A field_name
				// matching none of the four keys adds nothing, though its TextView is still built.
				for (int j = 0; j < mCustomer.customerBasicFieldList
						.size(); j++)
				{
					tv = new TextView(context);
					tv.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					tv.setTextSize(13);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					CustomerBean2.CustomerBasicField basicField = mCustomer.customerBasicFieldList
							.get(j);
					if ("cs_Industry".equals(basicField.field_name))
					{
						tv.setText(context.getString(R.string.customer_industy)
								+ "\uff1a"
								+ mCustomer.industry_name);
						holder.fieldsLayout.addView(
								tv, layoutParams);
					}
					else if ("cs_id".equals(basicField.field_name))
					{
						tv.setText(context
								.getString(R.string.status)
								+ "\uff1a"
								+ mCustomer.cs_name);
						holder.fieldsLayout.addView(
								tv, layoutParams);
					}
					else if ("customer_type".equals(basicField.field_name))
					{
						// Only non-empty type names are added, each with its own label and a
						// trailing ';'. For example, with cs_type_name "A", cs_type2_name empty
						// and cs_type3_name "C", the text is the type label and a colon, then the
						// big label with "A;", then the small label with "C;". If all three names
						// are empty, the label and colon still show.
						StringBuffer customerType = new StringBuffer();
						if (!TextUtils.isEmpty(mCustomer.cs_type_name))
						{
							customerType
									.append(context
											.getString(R.string.customer_type_big)
											+ mCustomer.cs_type_name
											+ ";");
						}
						if (!TextUtils.isEmpty(mCustomer.cs_type2_name))
						{
							customerType
									.append(context
											.getString(R.string.customer_type_middle)
											+ mCustomer.cs_type2_name
											+ ";");
						}
						if (!TextUtils.isEmpty(mCustomer.cs_type3_name))
						{

							customerType
									.append(context
											.getString(R.string.customer_type_small)
											+ mCustomer.cs_type3_name
											+ ";");
						}
						tv.setText(context
								.getString(R.string.customer_type_text)
								+ "\uff1a"
								+ customerType.toString());
						holder.fieldsLayout.addView(
								tv, layoutParams);
					}
					else if ("level".equals(basicField.field_name))
					{
						tv.setText(context
								.getString(R.string.customer_level)
								+ "\uff1a"
								+ mCustomer.levelName);
						holder.fieldsLayout.addView(
								tv, layoutParams);
					}
				}
			}
		}   // end if ("class java.lang.String... else
		return convertView;
	}   // end getView


	/**
	 * Caches one row's child views; it is stored as the row's tag on creation and read back on
	 * reuse.
	 */
	static class CustomerViewHolder
	{
		TextView        customerName;   // 分栏布局客户名称
		TextView        visitCount;     // 分栏布局签到/打电话/下单次数
		TextView        latestVisit;    // 分栏布局最近一次的客户联系时间
		TextView        distance;       // 分栏布局距离备注
		TextView        address;        // 分栏布局地址
		TextView        belong;         // 分栏布局所属人
		TextView        addressName;    // 分栏布局地址名称
		CheckBox        checkBox;       // 分栏布局客户是否选中
		LinearLayout    fieldsLayout;   // 自定义字段布局
	}

	public boolean isCheckable()
	{
		return checkable;
	}

	/**
	 * Takes effect as each row is next bound; rows already on screen keep their old check box
	 * state until they are redrawn.
	 */
	public void setCheckable(boolean checkable)
	{
		this.checkable = checkable;
	}
}
