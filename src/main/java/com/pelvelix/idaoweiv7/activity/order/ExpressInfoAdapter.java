/*
 * Lists tracking log entries as a timeline in reverse order, so the last ExpressInfoBean in the
 * list appears at the top. The top row gets a green marker and highlight text color, the others
 * gray, and the bottom row hides its connector line.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoAdapter extends BaseAdapter {
	private Context context; //上下文对象
	private LayoutInflater inflater; //页面布局对象
	private List<ExpressInfoBean> expressInfos; //数据集合

	public ExpressInfoAdapter(Context context){
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Starts with an empty list so getCount returns 0 before setExpressInfos is called; that
		// setter keeps the caller's list rather than copying it.
		expressInfos = new ArrayList<>();
	}

	public void setExpressInfos(List<ExpressInfoBean> expressInfos) {
		this.expressInfos = expressInfos;
	}

	@Override
	public int getCount() {
		return expressInfos.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return expressInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExpressViewHolder holder;
		if (convertView == null) {
			holder = new ExpressViewHolder();
			convertView = inflater.inflate(R.layout.activity_order_express_info_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.order_express_info_item_time);
			holder.info = (TextView) convertView.findViewById(R.id.order_express_info_item_info);
			holder.flagImage = (ImageView) convertView.findViewById(R.id.order_express_info_item_flag_image);
			holder.line = (ImageView) convertView.findViewById(R.id.order_express_info_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ExpressViewHolder) convertView.getTag();
		}
		//从下往上显示
		ExpressInfoBean bean = expressInfos.get(expressInfos.size() - 1 - position);
		// The index above reverses the order: with three entries, position 0 shows element 2 and
		// position 2 shows element 0.
		holder.time.setText(bean.time);
		holder.info.setText(bean.info);
		// Both branches set the image and both colors, so a reused view never keeps the highlight
		// of the row it showed before.
		if (position == 0) {
			holder.flagImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_timeline_green));
			holder.time.setTextColor(ContextCompat.getColor(context,R.color.apply_status_color));
			holder.info.setTextColor(ContextCompat.getColor(context,R.color.apply_status_color));
		} else {
			holder.flagImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_timeline_gray));
			holder.time.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
			holder.info.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
		}
		// The bottom row shows the first log entry and has no line below it; with a single entry,
		// that one row is both green and lineless.
		if (position == expressInfos.size() - 1)
			holder.line.setVisibility(View.GONE);
		else
			holder.line.setVisibility(View.VISIBLE);
		return convertView;
	}

	class ExpressViewHolder {
		TextView time; //时间
		TextView info; //信息
		ImageView flagImage; //图片
		ImageView line; //线条
	}

}
