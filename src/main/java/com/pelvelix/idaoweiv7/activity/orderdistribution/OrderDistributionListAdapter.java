/*
 * Feeds an XListView either with order-distribution rows or with a single hint string. setData
 * accepts a list of either kind, and getView checks the class of the first element to choose
 * between a hint row and a full item row. In the hint case getView switches the list footer off,
 * and in the item case it switches the footer back on, through the XListView passed to the
 * constructor. The mode value picks which timestamp each row shows, and relative picture paths are
 * completed from a prefix kept in preferences.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 待分派Adapter
 */
public class OrderDistributionListAdapter extends BaseAdapter
{
	private Context          context;
	private LayoutInflater   inflater;
	private ImageLoader      imageLoader = ImageLoader.getInstance();
	/**
	 * Kept so that getView can switch the list footer on or off depending on which kind of data is
	 * bound.
	 */
	private XListView        listView;
	private List<?>          data;
	private PrefsStore       prefs;
	/**
	 * A value of 1 shows create_datetime on each row; any other value shows allot_datetime.
	 */
	private int              mode;
	
	/** 构造函数 */
	public OrderDistributionListAdapter(Context context, XListView listView, int mode)
	{
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		prefs = new PrefsStore(this.context, "IDaoweiV7");
		this.mode = mode;
	}
	
	/*************************************** Override Methods *****************************************************/
	
	@Override
	public int getCount()
	{
		// setData must have been called before the list asks for a count.
		return data.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// A position at or past the data size returns null instead of throwing.
		if (position >= getCount())
		{
			return null;
		}
		else
		{
			return data.get(position);
		}
	}
	
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow list order rather than the records
		// themselves.
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// 数据为提示文字时显示空View
		if ("class java.lang.String".equals(data.get(0).getClass().toString()))
		{
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
			TextView hintTextView = (TextView) convertView
					.findViewById(R.id.xlistview_footer_hint_textview);
			hintTextView.setText((String) data.get(0));
		}
		else
		{
			// Turns the footer back on after the hint branch switched it off.
			listView.setFooterView(true, true);
			// A new row inflates the layout once and stores its views in a ViewHolder tag, and a
			// recycled row reads them back, so every view below has to be set again on each call.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_order_distribution_not_sure_item,
						null);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.order_distribution_post_item_item_name);
				viewHolder.picView = (ImageView) convertView
						.findViewById(R.id.order_distribution_post_item_item_pic);
				viewHolder.specView = (TextView) convertView
						.findViewById(R.id.order_distribution_post_item_item_spec);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.order_distribution_post_item_item_time);
				viewHolder.countView = (TextView) convertView
						.findViewById(R.id.order_distribution_post_item_item_count);
				viewHolder.numView = (TextView) convertView
						.findViewById(R.id.order_distribution_post_item_item_num);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			OrderDistributionListItemBean item = (OrderDistributionListItemBean) data
					.get(position);
            String                          pic_url = item.commodity.c_pic;
            // 图片不存在 直接显示
            // 图片存在且以http开头 的全是绝对路径
            // 图片存在且不以http开头 的全是相对路径
            if (!TextUtils.isEmpty(pic_url) && !pic_url.startsWith("http"))
            {
                // Null, empty and http paths are used as they are; any other path gets the stored
                // headphotosrc prefix in front.
                pic_url = prefs.getString("headphotosrc") + pic_url;
            }
            imageLoader.displayImage(pic_url, viewHolder.picView,
					ImageOptions.getDisplayOptions());
			viewHolder.nameView.setText(item.commodity.c_name);
			if (!TextUtils.isEmpty(item.commodity.specification))
			{
				viewHolder.specView.setVisibility(View.VISIBLE);
				viewHolder.specView.setText(context.getString(R.string.good_specification)
						+ item.commodity.specification);
			}
			else
			{
				viewHolder.specView.setVisibility(View.GONE);
			}
			// Mode 1 shows the creation time; other modes show the allot time. Both hide the view
			// when the value is empty.
			if (mode == 1)
			{
				if (!TextUtils.isEmpty(item.create_datetime))
				{
					viewHolder.timeView.setVisibility(View.VISIBLE);
					String time = item.create_datetime;
					if (time.contains(":"))
					{
						// Keeps the text from after the first '-' up to the last ':', so a value
						// shaped year-month-day hour:minute:second shows month-day hour:minute.
						viewHolder.timeView.setText(time.substring(time.indexOf("-") + 1,
								time.lastIndexOf(":")));
					}
				}
				else
				{
					viewHolder.timeView.setVisibility(View.GONE);
				}
			}
			else
			{
				if (!TextUtils.isEmpty(item.allot_datetime))
				{
					viewHolder.timeView.setVisibility(View.VISIBLE);
					String time = item.allot_datetime;
					if (time.contains(":"))
					{
						viewHolder.timeView.setText(time.substring(time.indexOf("-") + 1,
								time.lastIndexOf(":")));
					}
				}
				else
				{
					viewHolder.timeView.setVisibility(View.GONE);
				}
			}
			// This adapter reads commodity.unit_name for the count text, joined directly after
			// allot_count.
			viewHolder.countView.setText(context.getString(R.string.count_hint) + item.allot_count
					+ item.commodity.unit_name);
			String dingdanhaos = item.order_ids;
			// Counts comma-separated ids: "a,b,c" shows 3, and a value with no comma counts as one
			// order.
			if (dingdanhaos.contains(","))
			{
				String[] ids = dingdanhaos.split(",");
				viewHolder.numView.setText(ids.length + " " + context.getString(R.string.order_distribution_text));
			}
			else
			{
				viewHolder.numView.setText("1 " + context.getString(R.string.order_distribution_text));
			}
		}
		
		return convertView;
	}
	
	/*************************************** Getters and Setters **************************************************/
	public void setData(List<?> data)
	{
		// Takes either the bean list or the hint list and keeps the reference; callers notify the
		// adapter themselves.
		this.data = data;
	}
	
	/** 保存ListItem中的控件 */
	class ViewHolder
	{
		TextView nameView;
		TextView specView;
		TextView countView;
		TextView numView;
		TextView timeView;
		ImageView picView;
	}
}
