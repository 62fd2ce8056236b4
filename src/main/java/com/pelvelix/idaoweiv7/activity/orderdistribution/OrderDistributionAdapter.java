/*
 * Binds a list of OrderDistributionListItemBean rows into a RecyclerView. onCreateViewHolder
 * inflates one item layout, and the nested ViewHolder caches its five views. onBindViewHolder then
 * fills those views from the item at the given position. setItems must supply the list before
 * getItemCount is asked, because the count reads that list directly. Relative picture paths are
 * completed from a prefix read from the PrefsStore opened in the constructor.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.List;

/**
 * 下单明细Adapter
 */
public class OrderDistributionAdapter extends RecyclerView.Adapter<OrderDistributionAdapter.ViewHolder>
{
	private Context                              context;
	private LayoutInflater                       inflater;
	private ImageLoader                          imageLoader = ImageLoader.getInstance();
	private List<OrderDistributionListItemBean> items;
	private PrefsStore                           prefs;
	
	/** 构造函数 */
	OrderDistributionAdapter(Context context)
	{
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Preferences come from the store named IDaoweiV7, and only its headphotosrc value is
		// read, as a prefix for relative picture paths.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	public void setItems(List<OrderDistributionListItemBean> items)
	{
		// The reference is kept as given, so each bind reads whatever that list holds at that
		// moment.
		this.items = items;
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		OrderDistributionListItemBean item    = items.get(position);
		String                              pic_url = item.commodity.c_pic;
		// 图片不存在 直接显示
		// 图片存在且以http开头 的全是绝对路径
		// 图片存在且不以http开头 的全是相对路径
		if (!TextUtils.isEmpty(pic_url) && !pic_url.startsWith("http"))
		{
			// Null and empty paths pass through unchanged, and so do paths starting with http; a
			// path such as img/a.jpg becomes the stored prefix followed by img/a.jpg.
			pic_url = prefs.getString("headphotosrc") + pic_url;
		}
		imageLoader.displayImage(pic_url, holder.picView,
				ImageOptions.getDisplayOptions());
		holder.nameView.setText(item.commodity.c_name);
		// The spec view is set to VISIBLE or GONE on every bind, so a recycled holder never keeps
		// the previous row's spec state.
		if (!TextUtils.isEmpty(item.commodity.specification))
		{
			holder.specView.setVisibility(View.VISIBLE);
			holder.specView.setText(context.getString(R.string.good_specification) + item.commodity.specification);
		}
		else
		{
			holder.specView.setVisibility(View.GONE);
		}
		// The count text joins the count hint, allot_count and the main unit name with no
		// separators.
		holder.countView.setText(context.getString(R.string.count_hint) + item.allot_count
				+ item.commodity.mainunit.u_name);
		String dingdanhaos = item.order_ids;
		// order_ids is comma-separated: "a,b,c" splits into 3 and shows "3 " plus the label, while
		// any value without a comma shows 1; split drops trailing empty parts, so "a,b," counts 2.
		if (dingdanhaos.contains(","))
		{
			String[] ids = dingdanhaos.split(",");
			holder.numView.setText(ids.length + " " + context.getString(R.string.order_distribution_text));
		}
		else
		{
			holder.numView.setText("1 " + context.getString(R.string.order_distribution_text));
		}
	}
	
	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// attachToRoot is false so that RecyclerView can add the row to the parent itself.
		return new ViewHolder(this.inflater.inflate(R.layout.activity_order_distribution_not_sure_item, parent, false));
	}
	
	/** 保存ListItem中的控件 */
	class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView  nameView;
		ImageView picView;
		TextView  specView;
		TextView  countView;
		TextView  numView;
		
		public ViewHolder(View itemView)
		{
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.order_distribution_post_item_item_name);
			picView = (ImageView) itemView.findViewById(R.id.order_distribution_post_item_item_pic);
			specView = (TextView) itemView.findViewById(R.id.order_distribution_post_item_item_spec);
			countView = (TextView) itemView.findViewById(R.id.order_distribution_post_item_item_count);
			numView = (TextView) itemView.findViewById(R.id.order_distribution_post_item_item_num);
		}
		
	}
}
