/*
 * Renders an order's progress history in a RecyclerView, one card per OrderProgressItem.
 * OrderHandleViewHolder looks up the card's views once; onBindViewHolder fills them by progress
 * type, splits attachments into pictures, voice, video and other files, and hands them to grid and
 * list adapters built fresh on each bind. Because holders are reused across positions, every
 * visibility is set explicitly in both directions.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单进度的Adapter
 */

public class OrderHandleAdapter extends RecyclerView.Adapter<OrderHandleAdapter.OrderHandleViewHolder> {
	private Context context;

	private List<OrderProgressItem> items = new ArrayList<>();

	public OrderHandleAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list by reference; changes reach the screen only after the caller notifies
	 * the adapter.
	 */
	public void setItems(List<OrderProgressItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull OrderHandleViewHolder handle, int i) {
		OrderProgressItem item = items.get(i);

		String date = item.date;

		// Cuts everything from the last colon on, dropping the seconds: a time part 10:30:45
		// becomes 10:30. Empty, null or colon-free values are shown unchanged.
		if (!TextUtils.isEmpty(date) && date.contains(":"))
		{
			date = date.substring(0, date.lastIndexOf(":"));
		}

		// progress types: 0 create, 1 approval, 2 handle
		switch (item.type) {
			case 0:
				handle.typeNameView.setText(item.label);
				handle.nameView.setText(item.name + "  （" + date + "）");
				handle.signView.setVisibility(View.GONE);
				break;
			case 1:
				handle.typeNameView.setText(context.getString(R.string.order_approval));
				// Approval rows put the remark inline between the bracketed label and the time; an
				// empty remark drops that slot instead of leaving extra spaces.
				if (!TextUtils.isEmpty(item.remark)) {
					handle.nameView.setText(item.name + "  【" + item.label + "】  " + item.remark + "  （" + date + "）");
				} else {
					handle.nameView.setText(item.name + "  【" + item.label + "】  （" + date + "）");
				}
				handle.signView.setVisibility(View.GONE);
				break;
			case 2:
				handle.typeNameView.setText(context.getString(R.string.handle));
				handle.nameView.setText(item.name + "  【" + item.label + "】  （" + date + "）");
				if(!TextUtils.isEmpty(item.remark)) {
					handle.signView.setVisibility(View.VISIBLE);
					handle.signView.setText(item.remark);
				}else{
					handle.signView.setVisibility(View.GONE);
				}
				break;
		}
		List<AttachFileBean> attachments = item.attachments;
		// A null attachment list is handled the same as an empty one: the whole file area is
		// hidden and viewView is shown in its place.
		if (attachments == null || attachments.size() == 0)
		{
			handle.fileContainer.setVisibility(View.GONE);
			handle.viewView.setVisibility(View.VISIBLE);
		}
		else {
			handle.fileContainer.setVisibility(View.VISIBLE);
			handle.viewView.setVisibility(View.GONE);
			List<AttachFileBean> picAttaches = new ArrayList<>();
			List<AttachFileBean> voiceAttaches = new ArrayList<>();
			List<AttachFileBean> fileAttaches = new ArrayList<>();
			List<AttachFileBean> videoAttaches = new ArrayList<>();
			// attach types: 1 voice, 2 picture, 4 video, others are files
			for (int j = 0;j < attachments.size();j++)
			{
				AttachFileBean bean = attachments.get(j);
				if(bean.getAttach_type() == 1)
				{
					voiceAttaches.add(bean);
				}
				else if(bean.getAttach_type() == 2)
				{
					picAttaches.add(bean);
				}
				else if(bean.getAttach_type() == 4)
				{
					videoAttaches.add(bean);
				}
				else {
					fileAttaches.add(bean);
				}
			}

			// The grid is hidden only when all three media lists are empty; a single voice clip
			// alone still shows it.
			if(picAttaches.size() == 0 && voiceAttaches.size() == 0 && videoAttaches.size() == 0)
			{
				handle.picVoiceGrid.setVisibility(View.GONE);
			}
			else {
				handle.picVoiceGrid.setVisibility(View.VISIBLE);
				handle.picVoiceGrid.setNumColumns(3);
				AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
				// Each grid cell takes a third of the screen width left after subtracting 99dp: if
				// the screen is 1080 px wide and 99dp converts to 297 px, cells are (1080 - 297) /
				// 3 = 261 px, with integer division dropping any remainder.
				int adapterItemSize = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 99.0F)) / 3;
				adapter.setItemSize(adapterItemSize);
				adapter.setAttachLists(videoAttaches, voiceAttaches, picAttaches);
				handle.picVoiceGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			handle.fileLineView.setVisibility(View.GONE);
			if(fileAttaches.size() != 0)
			{
				handle.fileListView.setVisibility(View.VISIBLE);
				// A new AttachFileAdapter is built on every bind, so nothing from a previously
				// bound item survives in a reused holder.
				AttachFileAdapter adapter = new AttachFileAdapter(context,0);
				adapter.setFiles(fileAttaches);
				handle.fileListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			else {
				handle.fileListView.setVisibility(View.GONE);
			}
		}

		// The bottom line appears only on the last card; the else branch is needed because a
		// reused holder may have shown it when it was last at the end.
		if(i == items.size() -1)
		{
			handle.lineView.setVisibility(View.VISIBLE);
		}
		else {
			handle.lineView.setVisibility(View.GONE);
		}
	}

	@NonNull
	@Override
	public OrderHandleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_order_info_handle_item, parent, false);
		return new OrderHandleViewHolder(view);
	}

	class OrderHandleViewHolder extends RecyclerView.ViewHolder {
		TextView typeNameView;
		TextView nameView;
		TextView signView;
		TextView lineView;
		TextView viewView;
		LinearLayout fileContainer;
		MyGridView picVoiceGrid;
		MyListView fileListView;
		TextView fileLineView;
		public OrderHandleViewHolder(View itemView) {
			super(itemView);
			typeNameView =  itemView.findViewById(R.id.order_info_handle_item_tv_typename);
			nameView  = itemView.findViewById(R.id.order_info_handle_item_tv_name);
			signView = itemView.findViewById(R.id.order_info_handle_item_tv_sign);
			fileContainer = itemView.findViewById(R.id.order_info_handle_item_ll_file);
			lineView = itemView.findViewById(R.id.order_info_handle_item_tv_line);
			viewView = itemView.findViewById(R.id.order_info_handle_item_tv_view);
			// These three views live inside the file container, so fileContainer must be found
			// before them.
			fileLineView = fileContainer.findViewById(R.id.file_show_file_line);
			picVoiceGrid = fileContainer.findViewById(R.id.file_show_pic_voice_video_gridview);
			fileListView = fileContainer.findViewById(R.id.file_show_file_listview);
		}
	}
}
