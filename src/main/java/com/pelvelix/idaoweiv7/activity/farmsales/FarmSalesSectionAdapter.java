/*
 * Lays out the info sections of one farm sales record in a RecyclerView and pads the cell count up
 * to a multiple of four, so a four-wide grid ends with blank cells. Each StatusBean's label picks
 * a title and a target screen, and its key decides whether the hint is shown. A click on a section
 * stores its position in selectedPosition and starts the matching activity through the fragment
 * with request code 21. The intent carries the develop id and isOwner, and usually developType.
 * setDevelopInfo should run before clicks so that those extras hold real values.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;

import java.util.ArrayList;
import java.util.List;

public class FarmSalesSectionAdapter extends RecyclerView.Adapter<FarmSalesSectionAdapter.SectionViewHolder> {
	private LayoutInflater inflater;
	private Activity activity;
	private FarmSalesInfoFragment fragment;
	/**
	 * Starts as an empty list so getItemCount works before setItems; setItems only replaces the
	 * reference and does not notify the adapter.
	 */
	private List<StatusBean> items = new ArrayList<>();
	private String customerId;
	private String developId;
	/**
	 * Sent as the isOwner extra; stays 0 until setDevelopInfo is called.
	 */
	private int isOwner = 0;
	private String developType;

	FarmSalesSectionAdapter(Activity activity, FarmSalesInfoFragment fragment, String customerId, String developId) {
		this.activity = activity;
		this.fragment = fragment;
		this.customerId = customerId;
		this.developId = developId;
		inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * Position of the last clicked section, read back through getSelectedPosition; 0 before any
	 * click.
	 */
	private int selectedPosition = 0;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getItemCount() {
		// Rounds the count up to the next multiple of four: 10 items give 10 + (4 - 10 % 4) = 12
		// cells, 8 items give 8, and 0 items give 0.
		if (items.size() % 4 == 0) {
			return items.size();
		} else {
			return items.size() + (4 - items.size() % 4);
		}
	}

	public void setItems(List<StatusBean> items) {
		this.items = items;
	}

	@NonNull
	@Override
	public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.activity_farmsales_info_list_item, parent, false);
		return new SectionViewHolder(view);
	}

	/**
	 * The click listeners read these fields when the click happens, so a later call also affects
	 * listeners that are already bound.
	 */
	void setDevelopInfo(int isOwner, String developType) {
		this.isOwner = isOwner;
		this.developType = developType;
	}

	@Override
	public void onBindViewHolder(@NonNull SectionViewHolder holder, final int position) {
		// Positions at or past items.size() are padding cells and are cleared.
		if (position < items.size()) {
			// The label is parsed as an integer, and a non-numeric label throws
			// NumberFormatException. Only values 1 to 10 set a title; any other value leaves
			// whatever title an earlier bind put on this holder.
			int positionFlag = Integer.parseInt(items.get(position).getLabel());
			switch (positionFlag) {
				case 1:
					holder.titleView.setText(R.string.farmsales_info_tv_basic_title);
					break;
				case 2:
					holder.titleView.setText(R.string.farmsales_info_tv_cooperation_title);
					break;
				case 3:
					holder.titleView.setText(R.string.farmsales_info_tv_operate_title);
					break;
				case 4:
					holder.titleView.setText(R.string.farmsales_info_tv_breeding_title);
					break;
				case 5:
					holder.titleView.setText(R.string.farmsales_info_tv_feed_title);
					break;
				case 6:
					holder.titleView.setText(R.string.farmsales_follow_decision);
					break;
				case 7:
					holder.titleView.setText(R.string.farmsales_info_decision_makers);
					break;
				case 8:
					holder.titleView.setText(R.string.farmsales_info_tv_mouth_will_title);
					break;
				case 9:
					holder.titleView.setText(R.string.farmsales_info_tv_photos_title);
					break;
				case 10:
					holder.titleView.setText(R.string.farmsales_info_tv_other_title);
					break;
			}
			// The hint shows when the key is null, empty or "0". INVISIBLE rather than GONE keeps
			// the cell's size the same either way.
			if (TextUtils.isEmpty(items.get(position).getKey()) || "0".equals(items.get(position).getKey())) {
				holder.hintView.setVisibility(View.VISIBLE);
			} else {
				holder.hintView.setVisibility(View.INVISIBLE);
			}

			// The listener captures this bind's position and positionFlag, and rebinding the
			// holder replaces it.
			holder.contentLayout.setOnClickListener(v -> {
				selectedPosition = position;
				switch (positionFlag) {
					// Labels 1, 2 and 8 open FarmSalesInfoBasicInfoActivity with no flag, flag 1
					// and flag 2. Labels 3, 4, 5, 6, 9 and 10 open
					// FarmSalesInfoOperateInfoActivity with no flag and then flags 1 to 5 in that
					// order.
					case 1:
						Intent intentBasic = new Intent(activity, FarmSalesInfoBasicInfoActivity.class);
						intentBasic.putExtra("isOwner", isOwner);
						intentBasic.putExtra("develop_id", developId);
						intentBasic.putExtra("develop_type", developType);
						// Started from the fragment so that the fragment's onActivityResult
						// receives the result; every branch uses request code 21.
						fragment.startActivityForResult(intentBasic, 21);
						break;
					case 2:
						Intent intentCooperation = new Intent(activity, FarmSalesInfoBasicInfoActivity.class);
						intentCooperation.putExtra("flag", 1);
						intentCooperation.putExtra("isOwner", isOwner);
						intentCooperation.putExtra("develop_id", developId);
						intentCooperation.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentCooperation, 21);
						break;
					case 3:
						Intent intentOperate = new Intent(activity, FarmSalesInfoOperateInfoActivity.class);
						intentOperate.putExtra("isOwner", isOwner);
						intentOperate.putExtra("develop_id", developId);
						intentOperate.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentOperate, 21);
						break;
					case 4:
						Intent intentBreed = new Intent(activity, FarmSalesInfoOperateInfoActivity.class);
						intentBreed.putExtra("flag", 1);
						intentBreed.putExtra("isOwner", isOwner);
						intentBreed.putExtra("develop_id", developId);
						intentBreed.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentBreed, 21);
						break;
					case 5:
						Intent intentFeed = new Intent(activity, FarmSalesInfoOperateInfoActivity.class);
						intentFeed.putExtra("flag", 2);
						intentFeed.putExtra("isOwner", isOwner);
						intentFeed.putExtra("develop_id", developId);
						intentFeed.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentFeed, 21);
						break;
					case 6:
						Intent intentFollowDecision = new Intent(activity, FarmSalesInfoOperateInfoActivity.class);
						intentFollowDecision.putExtra("flag", 3);
						intentFollowDecision.putExtra("isOwner", isOwner);
						intentFollowDecision.putExtra("develop_id", developId);
						intentFollowDecision.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentFollowDecision, 21);
						break;
					case 7:
						// The decision maker screen gets the customer id as well, but no
						// develop_type and no flag.
						Intent intentDecisionMakers = new Intent(activity, FarmSalesDecisionMakerActivity.class);
						intentDecisionMakers.putExtra("develop_id", developId);
						intentDecisionMakers.putExtra("customer_id", customerId);
						intentDecisionMakers.putExtra("isOwner", isOwner);
						fragment.startActivityForResult(intentDecisionMakers, 21);
						break;
					case 8:
						Intent intentMouthWill = new Intent(activity, FarmSalesInfoBasicInfoActivity.class);
						intentMouthWill.putExtra("flag", 2);
						intentMouthWill.putExtra("isOwner", isOwner);
						intentMouthWill.putExtra("develop_id", developId);
						intentMouthWill.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentMouthWill, 21);
						break;
					case 9:
						Intent intentPhoto = new Intent(activity, FarmSalesInfoOperateInfoActivity.class);
						intentPhoto.putExtra("flag", 4);
						intentPhoto.putExtra("isOwner", isOwner);
						intentPhoto.putExtra("develop_id", developId);
						intentPhoto.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentPhoto, 21);
						break;
					case 10:
						Intent intentOther = new Intent(activity, FarmSalesInfoOperateInfoActivity.class);
						intentOther.putExtra("flag", 5);
						intentOther.putExtra("isOwner", isOwner);
						intentOther.putExtra("develop_id", developId);
						intentOther.putExtra("develop_type", developType);
						fragment.startActivityForResult(intentOther, 21);
						break;
				}
			});
		} else {
			// Padding cell: clears the title, hides the hint and removes the listener, because the
			// holder may last have shown a real section.
			holder.titleView.setText("");
			holder.hintView.setVisibility(View.INVISIBLE);
			holder.contentLayout.setOnClickListener(null);
		}
	}

	/**
	 * Finds the content layout, title and hint views once for each inflated cell.
	 */
	public class SectionViewHolder extends RecyclerView.ViewHolder {
		LinearLayout contentLayout;
		TextView titleView;
		TextView hintView;

		public SectionViewHolder(View itemView) {
			super(itemView);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.farmsales_info_list_item_content);
			titleView = (TextView) itemView.findViewById(R.id.farmsales_info_list_item_title);
			hintView = (TextView) itemView.findViewById(R.id.farmsales_info_list_item_hint);
		}
	}
}
