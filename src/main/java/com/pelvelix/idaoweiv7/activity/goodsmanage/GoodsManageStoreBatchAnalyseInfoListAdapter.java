/*
 * Adapts a list of GoodsStoreInfo entries into rows showing a title and an inventory figure. Rows
 * are inflated once and recycled through a ButterKnife-bound ViewHolder stored as the view tag.
 * The first row gets a distinct background, and the divider lines are hidden at the top and bottom
 * edges.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class GoodsManageStoreBatchAnalyseInfoListAdapter extends BaseAdapter {

	/**
	 * Null until setItems is called. setItems must run before the list asks for a count, because
	 * getCount reads items.size().
	 */
	private List<GoodsStoreInfo> items;
	private Context context;
	private LayoutInflater inflater;
	
	public GoodsManageStoreBatchAnalyseInfoListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	public void setItems(List<GoodsStoreInfo> items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if (position >= getCount())
			return null;
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated and bound only when there is no recycled view. Otherwise the
		// holder saved in the tag is reused, and every field below is reset for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_goodsmanage_storebatch_analyse_info_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsStoreInfo item = this.items.get(position);

		// Position 0 is styled as the header. With a single item it is also the last row, so both
		// line1 and line2 end up hidden.
		if(position == 0) {
			holder.itemLl.setBackgroundColor(ContextCompat.getColor(this.context, R.color.project_list_top_bg_color));
			holder.itemIvLine1.setVisibility(View.GONE);
		} else {
			holder.itemLl.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
			holder.itemIvLine1.setVisibility(View.VISIBLE);
		}

		holder.itemTvTitle.setText(item.title_info);
		holder.itemTvNum.setText(item.oprt_inventory);

		// Hides the bottom line under the last row. For three items only position 2 loses it.
		if(position == items.size() - 1) {
			holder.itemIvLine2.setVisibility(View.GONE);
		} else {
			holder.itemIvLine2.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.goodsmanage_storebatch_analyse_info_item_tv_title)
        TextView itemTvTitle;
		@BindView(R.id.goodsmanage_storebatch_analyse_info_item_iv_line1)
		ImageView itemIvLine1;
		@BindView(R.id.goodsmanage_storebatch_analyse_info_item_iv_line2)
        ImageView itemIvLine2;
		@BindView(R.id.goodsmanage_storebatch_analyse_info_item_tv_num)
		TextView itemTvNum;
		@BindView(R.id.goodsmanage_storebatch_analyse_info_item_ll)
        LinearLayout itemLl;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
