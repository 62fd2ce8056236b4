/*
 * Renders the groups of one operating-info screen. Each group row shows a title and then either a
 * photo grid or a nested list with its own adapter. sectionType picks the mode: 4 gives the photo
 * grid and every other value the list, and for 0, 4 and 5 the divider above the first row is
 * hidden. Nested adapters are rebuilt on every getView and given the group's position for their
 * calls into FarmSalesInfoOperateInfoActivity. When ownerFlag is 1 an add button is shown, which
 * opens the photo dialog or an add screen for that group.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OperateInfoAdapter extends BaseAdapter {
	private int sectionType;
	private Context context;
	private LayoutInflater inflater;
	private FarmSalesInfoOperateInfoActivity activity;
	private List<FarmSalesOperateInfoGroup> items = new ArrayList<>();
	private String  developId;
	private String  developType;
	/**
	 * A value of 1 shows the add button here and is passed on to the nested adapters; any other
	 * value hides the button.
	 */
	private int ownerFlag;
	
	OperateInfoAdapter(int sectionType, Context context, FarmSalesInfoOperateInfoActivity activity,String developId,String developType,int ownerFlag) {
		this.sectionType = sectionType;
		this.context = context;
		this.activity = activity;
		this.developId = developId;
		this.developType = developType;
		this.ownerFlag = ownerFlag;
		inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<FarmSalesOperateInfoGroup> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OperateInfoViewHolder holder;
		if (convertView == null) {
			holder = new OperateInfoViewHolder();
			convertView = inflater.inflate(R.layout.activity_farmsales_info_operate_info_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.farmsales_info_operate_info_item_tv_title);
			holder.addView = (ImageView) convertView.findViewById(R.id.farmsales_info_operate_info_item_iv_add);
			holder.lineView = (ImageView) convertView.findViewById(R.id.farmsales_info_operate_info_item_iv_line);
			holder.listView = (MyListView) convertView.findViewById(R.id.farmsales_info_operate_info_item_listview);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.farmsales_info_operate_info_item_gridview);
			holder.photoLineView = (TextView) convertView.findViewById(R.id.farmsales_info_operate_info_item_photo_line);
			convertView.setTag(holder);
		} else {
			holder = (OperateInfoViewHolder) convertView.getTag();
		}
		// For other section types the divider keeps whatever visibility the layout or a previous
		// bind gave it.
		if(sectionType == 0 || sectionType == 4 || sectionType == 5){
			if (position == 0) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}

		final FarmSalesOperateInfoGroup section = items.get(position);
		holder.titleView.setText(section.title);
		
		if (sectionType == 4) {
			holder.listView.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			// ownerFlag becomes PhotoGridAdapter's editMode and position its group position.
			PhotoGridAdapter adapter = new PhotoGridAdapter(position,ownerFlag,context, activity);
			adapter.setAttachList(section.attachFiles);
			holder.gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The photo separator shows only when the group has at least one attachment;
			// attachFiles is read without a null check.
			if(section.attachFiles.size()!=0){
				holder.photoLineView.setVisibility(View.VISIBLE);
			} else{
				holder.photoLineView.setVisibility(View.GONE);
			}
			if (ownerFlag == 1) {
				holder.addView.setVisibility(View.VISIBLE);
				// Captures this row's position so the dialog is opened for the right group.
				holder.addView.setOnClickListener(v -> activity.showPhotoDialog(position));
			} else {
				holder.addView.setVisibility(View.GONE);
			}
		} else {
			holder.listView.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			// A new nested adapter is built on every bind, with the group position and ownerFlag.
			FarmSalesInfoOperateInfoAdapter adapter = new FarmSalesInfoOperateInfoAdapter(context,activity,position,ownerFlag);
			adapter.setItems(section.items);
			holder.listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			if (ownerFlag == 1) {
				holder.addView.setVisibility(View.VISIBLE);
				holder.addView.setOnClickListener(v -> {
					Intent intent = new Intent(activity, FarmSalesInfoDefinedAddActivity.class);
					intent.putExtra("type", 0);
					// The flag is sectionType plus 3, e.g. section type 1 sends flag 4;
					// section.summary is sent as item_id.
					intent.putExtra("flag", sectionType + 3);
					intent.putExtra("develop_id",developId);
					intent.putExtra("item_id",section.summary);
					intent.putExtra("develop_type",developType);
					// Stores the group position in the activity before the add screen starts with
					// request code 13.
					activity.setSelectedPosition(position);
					activity.startActivityForResult(intent, 13);
				});
			} else {
				holder.addView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views; the list and the grid are both kept, and getView shows only one
	 * of them.
	 */
	public class OperateInfoViewHolder {
		TextView titleView;
		ImageView lineView;
		ImageView addView;
		MyListView listView;
		MyGridView gridView;
		TextView photoLineView;
	}
}
