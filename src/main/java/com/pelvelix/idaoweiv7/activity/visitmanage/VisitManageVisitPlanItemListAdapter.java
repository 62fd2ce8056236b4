/*
 * Renders one row per visit plan item: customer name, an optional location, an optional status
 * icon, an optional target description and a combined item name and related user line. Callers
 * pass a list to setItems, and getCount and getView read that list directly. Rows are recycled
 * through a ViewHolder kept as the view's tag. Each row also registers a context menu that adds a
 * delete entry only for qualifying plans. When it does, it records that plan in the static
 * contextMenuBean for whatever handles DELETE_MENU_ID.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class VisitManageVisitPlanItemListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VisitPlanItemBean> items = new ArrayList<>();
	private PrefsStore prefs;
	private Activity activity;
	/**
	 * Drawn to the right of the customer name for plans whose plan_type is 2. It is loaded once
	 * per adapter and shared by all rows.
	 */
	private Drawable leaderSendIcon;

	/**
	 * Static, so every instance of this adapter shares it. It holds the plan whose row last added
	 * a delete entry, and it is overwritten each time such a menu is built.
	 */
	public static VisitPlanItemBean contextMenuBean = null;
	/**
	 * Id of the delete menu entry. Code handling the selection compares against this value.
	 */
	public static final int DELETE_MENU_ID = 4001;

	public VisitManageVisitPlanItemListAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		prefs = new PrefsStore(activity, "IDaoweiV7");
		// Bounds are set once here because setCompoundDrawables requires drawables whose bounds
		// are already set.
		leaderSendIcon = ContextCompat.getDrawable(this.activity, R.mipmap.icon_leader_send);
		leaderSendIcon.setBounds(0, 0, leaderSendIcon.getMinimumWidth(),
				leaderSendIcon.getMinimumHeight());
	}

	public void setItems(List<VisitPlanItemBean> items) {
		// Stores the caller's list without copying it or notifying observers. Later changes to
		// that list appear on the next redraw.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing. A negative position still
		// reaches List.get.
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
		final VisitPlanItemBean item;
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout attributes are not resolved
			// against the list, which is what the lint suppression covers.
			convertView = inflater.inflate(
					R.layout.activity_visitmanage_visitplan_list_item_item_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every visibility and drawable below is set in both branches, because a recycled view
		// still shows the previous row's state.
		item = items.get(position);
		holder.itemCustomername.setText(item.basic.customer_name);
		// Example: cs_location_type 2 with a non-empty name shows the location, while type 1 hides
		// it even if a name exists.
		if (item.basic.cs_location_type != 1 &&
				!TextUtils.isEmpty(item.basic.cs_location_name)) {
			holder.itemAddressname.setVisibility(View.VISIBLE);
			holder.itemAddressname.setText(item.basic.cs_location_name);
		} else {
			holder.itemAddressname.setVisibility(View.GONE);
		}
		// Only plan_status 1 shows the status icon. Any other value hides it.
		if (item.plan_status == 1) {
			holder.itemStatus.setVisibility(View.VISIBLE);
		} else {
			holder.itemStatus.setVisibility(View.GONE);
		}
		if (item.plan_type == 2) { //领导发起的拜访
			holder.itemCustomername.setCompoundDrawables(null, null, leaderSendIcon, null);
		} else {
			holder.itemCustomername.setCompoundDrawables(null, null, null, null);
		}
		String item_name = item.item_name;
		String related_username = item.related_username;
		String target_desc = item.target_desc;
		//目标说明
		if (!TextUtils.isEmpty(target_desc)) {
			holder.itemTargetDesc.setVisibility(View.VISIBLE);
			holder.itemTargetDesc.setText(target_desc);
		} else {
			holder.itemTargetDesc.setVisibility(View.GONE);
		}
		// Example: item_name "A" and related_username "B" give "A | B". If only one is non-empty,
		// that one is shown alone. If both are empty, the line is hidden.
		if (!TextUtils.isEmpty(item_name) && !TextUtils.isEmpty(related_username)) {
			holder.itemType.setVisibility(View.VISIBLE);
			holder.itemType.setText(item_name + " | " + related_username);
		} else if (!TextUtils.isEmpty(item_name)) {
			holder.itemType.setVisibility(View.VISIBLE);
			holder.itemType.setText(item_name);
		} else if (!TextUtils.isEmpty(related_username)) {
			holder.itemType.setVisibility(View.VISIBLE);
			holder.itemType.setText(related_username);
		} else {
			holder.itemType.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so that the lambda captures this row's item, not
		// the item a recycled view last showed.
		holder.itemLl.setOnCreateContextMenuListener(
				(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) -> {
			//已完成、今日之后、非创建人不能删除
			if (item.plan_status == 0 &&
					!AppUtils.isDateEarlier(AppUtils.getToday(), item.plan_date) &&
					prefs.getString("user_id").equals(item.plan_userid)) {
				// This is assigned only when the delete entry is added, so a menu without the
				// entry leaves the previous value in place.
				contextMenuBean = item;
				menu.add(0, DELETE_MENU_ID, 0, activity.getString(R.string.visit_manage_plan_delete));
			}
		});
		return convertView;
	}

	/**
	 * Holds the six row views, which ButterKnife.bind fills from the inflated row by the annotated
	 * ids.
	 */
	static class ViewHolder {
		@BindView(R.id.visitmanage_visitplan_list_item_status)
		ImageView itemStatus;
		@BindView(R.id.visitmanage_visitplan_list_item_customername)
		TextView itemCustomername;
		@BindView(R.id.visitmanage_visitplan_list_item_addressname)
		TextView itemAddressname;
		@BindView(R.id.visitmanage_visitplan_list_item_target_desc)
		TextView itemTargetDesc;
		@BindView(R.id.visitmanage_visitplan_list_item_type)
		TextView itemType;
		@BindView(R.id.visitmanage_visitplan_list_item_ll)
		LinearLayout itemLl;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
