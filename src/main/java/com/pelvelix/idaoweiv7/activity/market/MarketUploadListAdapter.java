/*
 * Shows MarketTrend upload entries in an XListView, or a single empty-state row when the list
 * holds a String placeholder. getView checks the class of the first element for every row. For a
 * String it inflates the empty footer layout; otherwise it binds a MarketTrend row as
 * MarketUploadAdapter does. On data rows it also shows an unread/unreplied dot and uses a second
 * divider on the last row. Each bind calls setFooterView on the XListView, with false flags in the
 * empty case and true flags for data rows.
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
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 我的上传Adapter
 *
 */
public class MarketUploadListAdapter extends BaseAdapter
{
	// 上后文对象
	private Context context;
	// 自定义视图
	private XListView listview;
	// 数据源
	private List<?> items;
	// LayoutInflater对象
	private LayoutInflater inflater;
	// 存储器对象
	private PrefsStore prefs;
	// Image对象
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public MarketUploadListAdapter(Context context,XListView list)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listview = list;
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	public void setItems(List<?> item)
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
		if (position >= getCount())
		{
			return null;
		}
		return this.items.get(position);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MarketUploadListViewHolder holder = null;
		View view = null;
		// Compares the class name of the first element, so the whole list is treated as the empty
		// state whenever element 0 is a String. When getCount is 0, the list makes no getView
		// call, so get(0) is never reached on an empty list.
		if ("class java.lang.String".equals(items.get(0).getClass().toString()))
		{
			// The empty row is inflated fresh on every call and never reuses convertView or sets a
			// holder tag.
			view = inflater.inflate(R.layout.listview_empty_footer, null);
	        listview.setFooterView(false, false);
		}else
		{
			listview.setFooterView(true, true);
			if (convertView == null)
			{
				holder = new MarketUploadListViewHolder();
				view = inflater.inflate(R.layout.activity_market_upload_item, null);
				holder.username = (TextView) view.findViewById(R.id.market_upload_item_username);
				holder.groupName = (TextView) view.findViewById(R.id.market_upload_item_groupname);
				holder.title = (TextView) view.findViewById(R.id.market_upload_item_title);
				holder.createDate = (TextView) view.findViewById(R.id.market_upload_item_createdate);
				holder.replyCount = (TextView) view.findViewById(R.id.market_upload_item_replycount);
				holder.line = (TextView) view.findViewById(R.id.market_upload_item_line);
				holder.line2 = (TextView) view.findViewById(R.id.market_upload_item_line2);
				// 小红点
				holder.flag = (ImageView) view.findViewById(R.id.market_upload_item_flag);
				holder.logo =(CircleImageView) view.findViewById(R.id.market_upload_item_logo);// 头像
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (MarketUploadListViewHolder) convertView.getTag();
			}
			//强转为数据Bean
			MarketTrend bean = (MarketTrend) items.get(position);
			// 获取头像后缀名
			String logoPhoto = bean.user.extInfo.photo;
			// Uses empty or "http" paths as they are and puts the stored "headphotosrc" prefix in
			// front of relative ones.
			if (!TextUtils.isEmpty(logoPhoto) && !logoPhoto.startsWith("http"))
			{
				logoPhoto = prefs.getString("headphotosrc") + logoPhoto; // 相对地址补全为完整地址
			}
			imageLoader.displayImage(logoPhoto,holder.logo,ImageOptions.getHeadPhotoOptions());
			holder.username.setText(bean.user.name);
			holder.groupName.setText(bean.user.groupsname);
			// Shows the dot when either is_read or is_reply is 0. It is hidden only when both are
			// nonzero.
			if(bean.is_read == 0 || bean.is_reply == 0){
				holder.flag.setVisibility(View.VISIBLE);
			}else{
				holder.flag.setVisibility(View.GONE);
			}
			holder.title.setText(bean.title);
			String create_date = bean.create_date;			
			// Shows only the text before the last space of create_date. A value with no space
			// makes substring throw.
			holder.createDate.setText(create_date.substring(0, create_date.lastIndexOf(" ")));		
			holder.replyCount.setText("（"+bean.replyCount+"）");
			//最后一行，横线处理
			if (position == items.size() - 1)
			{
				holder.line2.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			} else
			{
				holder.line2.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * 定义数据集合的项目在列表的位置。
	 */
	@Override
	public long getItemId(int i)
	{
		return i;
	}
	/**
	 * 性能优化中ViewHolder类用于缓存控件，加快列表项加载。
	 *
	 */
	class MarketUploadListViewHolder
	{
		TextView username;		// 创建者名称
		TextView groupName;		// 部门名称
		TextView title;			// 标题
		TextView createDate;	// 创建时间
		TextView replyCount;	// 回复数量
		TextView line;			// 横线
		TextView line2;			// 横线
		ImageView flag;			// 红点或小旗子
		CircleImageView logo;				// 头像
	}
}
