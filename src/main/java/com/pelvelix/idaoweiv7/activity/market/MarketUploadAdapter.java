/*
 * Shows a plain list of MarketTrend upload entries, one inflated row per entry, with rows recycled
 * through MarketUploadViewHolder. setItems must supply the list before the adapter is queried,
 * because getCount and getView read items directly. Each row shows the author's avatar, name,
 * group, title, the date part of create_date and the reply count. A stored preference completes
 * relative avatar paths.
 */
package com.pelvelix.idaoweiv7.activity.market;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 我的上传Adapter
 *
 */
public class MarketUploadAdapter extends BaseAdapter
{
	// 上后文对象
	private Context context;
	// 数据源
	private List<MarketTrend> items;
	// LayoutInflater对象
	private LayoutInflater inflater;
	// 存储器对象
	private PrefsStore prefs;
	// Image对象
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public MarketUploadAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// This preference store supplies the "headphotosrc" prefix that getView puts in front of
		// relative avatar paths.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	public void setItems(List<MarketTrend> item)
	{
		this.items=item;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end return null instead of throwing. Other positions go
		// straight to the list.
		if (position >= getCount())
		{
			return null;
		}
		return this.items.get(position);
	}
	
	@Override
    public long getItemId(int i)
	{
        return i;
    }

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MarketUploadViewHolder holder = null;
		View view = null;
		if (convertView == null)
		{
			holder = new MarketUploadViewHolder();
			view = inflater.inflate(R.layout.activity_market_upload_item, null);
			holder.username = (TextView) view.findViewById(R.id.market_upload_item_username);
			holder.groupName = (TextView) view.findViewById(R.id.market_upload_item_groupname);
			holder.title = (TextView) view.findViewById(R.id.market_upload_item_title);
			holder.createDate = (TextView) view.findViewById(R.id.market_upload_item_createdate);
			holder.replyCount = (TextView) view.findViewById(R.id.market_upload_item_replycount);
			holder.line = (TextView) view.findViewById(R.id.market_upload_item_line);
			// 小红点,不显示
			holder.flag = (ImageView) view.findViewById(R.id.market_upload_item_flag);
			holder.logo =(CircleImageView) view.findViewById(R.id.market_upload_item_logo);// 头像
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (MarketUploadViewHolder) convertView.getTag();
		}
		//强转为数据Bean
		MarketTrend bean = items.get(position);
		// 获取头像后缀名
		String logoPhoto = bean.user.extInfo.photo;
		// Uses empty paths and paths starting with "http" as they are. Any other path gets the
		// stored prefix in front, so "a/b.jpg" becomes the prefix followed by "a/b.jpg".
		if (!TextUtils.isEmpty(logoPhoto) && !logoPhoto.startsWith("http"))
		{
			logoPhoto = prefs.getString("headphotosrc") + logoPhoto; // 相对地址补全为完整地址
		}
		imageLoader.displayImage(logoPhoto,holder.logo,ImageOptions.getHeadPhotoOptions());
		holder.username.setText(bean.user.name);
		holder.groupName.setText(bean.user.groupsname);
		// The red-dot flag is always hidden in this adapter.
		holder.flag.setVisibility(View.GONE);

		holder.title.setText(bean.title);
		String create_date = bean.create_date;			
		// Keeps the text before the last space, so "A B" shows "A". A value with no space makes
		// lastIndexOf return -1, and substring then throws.
		holder.createDate.setText(create_date.substring(0, create_date.lastIndexOf(" ")));		
		holder.replyCount.setText("（"+bean.replyCount+"）");
		//最后一行，横线处理
		if (position == items.size() - 1)
		{
			holder.line.setVisibility(View.GONE);
		} else
		{
			holder.line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * 性能优化中ViewHolder类用于缓存控件，加快列表项加载。
	 *
	 */
	class MarketUploadViewHolder
	{
		TextView username;
		TextView groupName;
		TextView title;
		TextView createDate;
		TextView replyCount;
		TextView line;
		ImageView flag;
		CircleImageView logo;
	}
}
