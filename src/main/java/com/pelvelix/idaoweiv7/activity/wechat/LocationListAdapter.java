/*
 * Shows places as RecyclerView rows, each with an optional name, the address and a check mark when
 * the item is selected. Taps on a row's content area go to the listener set through
 * setOnItemClickListener, with the item and its position. The adapter never changes the selected
 * flags itself, so the listener must update them and refresh the list.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<LocationItem> items = new ArrayList<>();
	private LocationItemClickListener listener;

	public LocationListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Keeps the caller's list by reference without notifying the view, so a notify method must
	 * follow.
	 */
	public void setItems(List<LocationItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(LocationItemClickListener listener){
		this.listener = listener;
	}

	@NonNull
	@Override
	public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflating against the parent with attach set to false applies the row's layout params
		// without adding the row to the parent.
		return new LocationViewHolder(inflater.inflate(R.layout.activity_chat_locationmap_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
		final LocationItem item = items.get(position);

		// An empty or null name hides the name line, so only the address shows.
		if(TextUtils.isEmpty(item.name)){
			holder.nameText.setVisibility(View.GONE);
		}else {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(item.name);
		}

		holder.addressText.setText(item.address);

		if(item.selected){
			holder.checkedIcon.setVisibility(View.VISIBLE);
		}else {
			holder.checkedIcon.setVisibility(View.GONE);
		}

		// The listener is called without a null check, so it must be set before any row is tapped.
		// The captured position is the one at bind time.
		holder.contentLayout.setOnClickListener(v -> listener.onItemClick(item, position));
	}


	class LocationViewHolder extends RecyclerView.ViewHolder {
		LinearLayout contentLayout;
		TextView nameText;
		TextView addressText;
		ImageView checkedIcon;
		public LocationViewHolder(View itemView) {
			super(itemView);
			contentLayout = itemView.findViewById(R.id.chat_locationmap_list_item_ll_content);
			nameText = itemView.findViewById(R.id.chat_locationmap_list_item_tv_name);
			addressText = itemView.findViewById(R.id.chat_locationmap_list_item_tv_address);
			checkedIcon = itemView.findViewById(R.id.chat_locationmap_list_item_iv_checked);
		}
	}

	public interface LocationItemClickListener{
		void onItemClick(LocationItem item, int position);
	}
}
