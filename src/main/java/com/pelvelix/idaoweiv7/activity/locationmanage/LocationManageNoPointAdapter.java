/*
 * Supplies the gallery of people without a position in LocationManageActivity. Each item shows a
 * name shortened to five characters and a circular avatar loaded by Universal Image Loader.
 * setBeans stores the caller's list by reference without notifying, so the activity's later clears
 * and notifyDataSetChanged calls act on the same data.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LocationManageNoPointAdapter extends BaseAdapter {
	
	private Context context;
	private List<LocationManageUserInfo> beans = new ArrayList<LocationManageUserInfo>();
	private LayoutInflater inflater;
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public LocationManageNoPointAdapter(Context context)
	{
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		// This preference store provides the "headphotosrc" prefix used for relative photo paths.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	public void setBeans(List<LocationManageUserInfo> beans) {
		this.beans = beans;
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 判断是否缓存
		if (convertView == null) {
			// 加载布局
			convertView = inflater.inflate(R.layout.activity_locationmanage_nopoint_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 获取list_view中某条数据
		LocationManageUserInfo bean = beans.get(position);
		String name = bean.name;
		// Names longer than five characters are cut: "ABCDEFG" is shown as "ABCDE...".
		if(!TextUtils.isEmpty(name) && name.length() > 5)
		{
			viewHolder.itemTvName.setText(name.substring(0, 5) + "...");
		}
		else
		{
			viewHolder.itemTvName.setText(name);
		}
		String photo_url = bean.extInfo.photo;
		// A photo path that does not start with "http" gets the stored head-photo prefix; an empty
		// or null path is passed to the loader unchanged.
		if(!TextUtils.isEmpty(photo_url) && !photo_url.startsWith("http"))
		{
			photo_url = prefs.getString("headphotosrc") + photo_url;
		}
		imageLoader.displayImage(photo_url, viewHolder.itemIvLogo, ImageOptions.getDisplayOptions());
		return convertView;
	}

	/**
	 * Fields are filled by the generated binding class when ButterKnife.bind runs in the
	 * constructor.
	 */
	static class ViewHolder {
		@BindView(R.id.locationmanage_nopoint_item_iv_logo)
		CircleImageView itemIvLogo;
		@BindView(R.id.locationmanage_nopoint_item_tv_name)
		TextView itemTvName;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
