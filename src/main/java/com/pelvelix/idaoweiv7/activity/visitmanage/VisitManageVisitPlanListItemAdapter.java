/*
 * Groups one date's visit plans by the user recorded in each plan's doUser, and shows one row per
 * user in order of first appearance. Each row shows the avatar, name, title, plan count and a
 * nested list of that user's plans. The setItems method stores the list and groups it immediately,
 * so getCount and getView are current as soon as it returns. Tapping a plan in the nested list
 * opens VisitPlanMapActivity with that user's whole plan list and the tapped index.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanMapActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitManageVisitPlanListItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<VisitPlanItemBean> items = new ArrayList<>();
	private Activity activity;
	private PrefsStore prefs;

	/**
	 * Maps each user id to that user's plans. It is filled by groupByUser together with usersById
	 * and userIds.
	 */
	private Map<String, List<VisitPlanItemBean>> itemsByUser = new HashMap<>();
	/**
	 * Maps each user id to the doUser of the first plan seen for that id. The doUser objects of
	 * later plans are not stored.
	 */
	private Map<String, CommonUserBean> usersById = new HashMap<>();
	/**
	 * User ids in first-seen order. Row positions index into this list.
	 */
	private List<String> userIds = new ArrayList<>();

	public VisitManageVisitPlanListItemAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		prefs = new PrefsStore(this.activity, "IDaoweiV7");
	}

	public void setItems(List<VisitPlanItemBean> items) {
		this.items = items;
		// Grouping runs here, so no separate notify is needed for the counts to match the new
		// list.
		groupByUser();
	}

	@Override
	public int getCount() {
		// Counts users, not plans. For example, three plans by two users give 2.
		return itemsByUser.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_visitmanage_visitplan_list_item_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String userId = userIds.get(position);
		CommonUserBean user = usersById.get(userId);
		String photoURL = user.extInfo.photo;
		// Relative photo paths get the stored headphotosrc preference prepended. Empty values and
		// values starting with "http" pass through unchanged. For example, "u/1.jpg" becomes that
		// prefix followed by "u/1.jpg".
		if (!TextUtils.isEmpty(photoURL) && !photoURL.startsWith("http")) {
			photoURL = prefs.getString("headphotosrc") + photoURL;
		}

		imageLoader.displayImage(photoURL, holder.itemLogo, ImageOptions.getHeadPhotoOptions());

		holder.itemName.setText(user.name);
		holder.itemTitle.setText(user.extInfo.title);
		final List<VisitPlanItemBean> userBeans = itemsByUser.get(userId);
		// Shows the size of this user's group. For example, two plans by the same user show "2".
		holder.itemCount.setText(String.valueOf(userBeans.size()));

		// A new child adapter is built on every bind. It receives the list directly and reads it
		// on each getView.
		VisitManageVisitPlanItemListAdapter itemAdapter
				= new VisitManageVisitPlanItemListAdapter(activity);
		itemAdapter.setItems(userBeans);
		holder.itemListview.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();
		// The listener is reassigned on every bind so that it captures this row's userBeans. The
		// Serializable cast holds because groupByUser builds each group as an ArrayList. The
		// extras carry the whole list, the clicked index within it and flag 1.
		holder.itemListview.setOnItemClickListener((AdapterView<?> parent1, View view, int position1, long id) -> {
			Intent intent = new Intent(activity, VisitPlanMapActivity.class);
			intent.putExtra("list", (Serializable)userBeans);
			intent.putExtra("position", position1);
			intent.putExtra("flag", 1);
			activity.startActivity(intent);
		});

		return convertView;
	}

	private void groupByUser() {
		itemsByUser.clear();
		usersById.clear();
		userIds.clear();
		for (int i = 0; i < items.size(); ++i) {
			VisitPlanItemBean item = items.get(i);
			String userId = item.doUser.user_id;
			// Example: plans by users u1, u2, u1 give userIds [u1, u2], with u1 mapped to plans 0
			// and 2 and its user bean taken from plan 0.
			if (usersById.containsKey(userId)) {
				itemsByUser.get(userId).add(item);
			} else {
				usersById.put(userId, item.doUser);
				userIds.add(userId);
				List<VisitPlanItemBean> userItems = new ArrayList<>();
				userItems.add(item);
				itemsByUser.put(userId, userItems);
			}
		}
	}

	static class ViewHolder {
		@BindView(R.id.visitmanage_visitplan_list_item_item_logo)
		CircleImageView itemLogo;
		@BindView(R.id.visitmanage_visitplan_list_item_item_name)
		TextView itemName;
		@BindView(R.id.visitmanage_visitplan_list_item_item_title)
		TextView itemTitle;
		@BindView(R.id.visitmanage_visitplan_list_item_item_count)
		TextView itemCount;
		@BindView(R.id.visitmanage_visitplan_list_item_item_listview)
		MyListView itemListview;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
