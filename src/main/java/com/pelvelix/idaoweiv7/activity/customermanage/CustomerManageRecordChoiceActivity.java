/*
 * Shows a filter screen for visit records and returns the user's single choice to the caller
 * through setResult with result code 11, then closes. The choice travels in resultIntent as
 * choiceFlag: 0 for all, 1 for month, 2 for duration, 3 for type. Flags 1 to 3 also carry
 * choiceData. onCreate builds the views, the duration and type option lists, and one
 * ChoiceExpandableAdapter per list. onClick handles the back, all and month buttons, and
 * onChildClick handles option taps; both use resultIntent and views set up in onCreate, so they
 * depend on it having run first.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyExpandableListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：回访记录-筛选
 */
public class CustomerManageRecordChoiceActivity extends SwipeBackActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Set to this activity in onCreate; used for strings, the inflater, the month dialog and the
	 * adapters' text color.
	 */
	private Context context;

	private LayoutInflater inflater;
	// 页头
	private TextView titleView, backView;
	private TextView allView, monthView;// 全部、月份选择
	private MyExpandableListView durationListView, typeListView;// 时长、类型

	/**
	 * Option labels in display order; the index of a tapped option in these lists is what gets
	 * returned, so reordering the adds changes the meaning of every result.
	 */
	private List<String> durationItems, typeItems;// 时长、类型

	/**
	 * Built once in onCreate and shared by every result path; each path fills its extras and
	 * finishes right away.
	 */
	private Intent resultIntent;// 跳转传值

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		switch (parent.getId()) {
		case R.id.customermanage_record_choice_durtion_listview:// 时长
			resultIntent.putExtra("choiceFlag", 2);
			resultIntent.putExtra("choiceData", String.valueOf(childPosition));
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.customermanage_record_choice_type_listview:// 类型
			resultIntent.putExtra("choiceFlag", 3);
			resultIntent.putExtra("choiceData", String.valueOf(childPosition));
			setResult(11, resultIntent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:// 返回
			finish();
			break;
		case R.id.customermanage_record_choice_tv_all:// 全部
			// The all choice sets no choiceData; the receiver gets only choiceFlag 0.
			resultIntent.putExtra("choiceFlag", 0);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.customermanage_record_choice_tv_month:// 月份选择
			// The picker starts at the current time; setting the result and finishing happen only
			// inside the listener, not when the dialog is shown.
			YmPickerDialog dialog = new YmPickerDialog(context, System.currentTimeMillis());
			dialog.setYearMonthSetListener((dialog1, timestamp) -> {// 确定后执行
				resultIntent.putExtra("choiceFlag", 1);
				// timestamp goes through Long.valueOf before AppUtils formats it as the year-month
				// sent in choiceData.
				resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(Long.valueOf(timestamp)));
				setResult(11, resultIntent);
				finish();
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customermanage_record_choice);
		// 状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		context = this;

		((IDaoweiApplication) getApplication()).addActivity(this);

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allView = (TextView) findViewById(R.id.customermanage_record_choice_tv_all);
		monthView = (TextView) findViewById(R.id.customermanage_record_choice_tv_month);
		durationListView = (MyExpandableListView) findViewById(R.id.customermanage_record_choice_durtion_listview);
		typeListView = (MyExpandableListView) findViewById(R.id.customermanage_record_choice_type_listview);

		titleView.setText(R.string.visitrecord_choice_title);

		// The target class only labels the intent; it is handed to setResult and never started
		// from here.
		resultIntent = new Intent(context, CustomerManageRecordActivity.class);

		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(CustomerManageRecordChoiceActivity.this));
		allView.setOnClickListener(new ActivityClickListener(CustomerManageRecordChoiceActivity.this));
		monthView.setOnClickListener(new ActivityClickListener(CustomerManageRecordChoiceActivity.this));

		// 时长
		durationItems = new ArrayList<String>();
		durationItems.add(context.getString(R.string.visitrecord_durtion_zero_ten));
		durationItems.add(context.getString(R.string.visitrecord_durtion_ten_thirty));
		durationItems.add(context.getString(R.string.visitrecord_durtion_thirty_one_hour));
		durationItems.add(context.getString(R.string.visitrecord_durtion_one_two_hour));
		durationItems.add(context.getString(R.string.visitrecord_durtion_than_two_hour));

		// 类型
		typeItems = new ArrayList<String>();
		typeItems.add(context.getString(R.string.visit_door));
		typeItems.add(context.getString(R.string.visit_phone));
		typeItems.add(context.getString(R.string.visit_interview));

		// Must be set before either adapter draws, because ChoiceExpandableAdapter inflates its
		// rows through this field.
		inflater = LayoutInflater.from(context);

		// 时长
		ChoiceExpandableAdapter durationAdapter = new ChoiceExpandableAdapter(context.getString(R.string.visitrecord_choice_durtion_text), durationListView);
		durationAdapter.setItems(durationItems);
		durationListView.setAdapter(durationAdapter);
		durationAdapter.notifyDataSetChanged();

		// 类型
		ChoiceExpandableAdapter typeAdapter = new ChoiceExpandableAdapter(context.getString(R.string.visitrecord_choice_type_text), typeListView);
		typeAdapter.setItems(typeItems);
		typeListView.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();

		// 展开一级列表
		durationListView.expandGroup(0);
		typeListView.expandGroup(0);

		durationListView.setOnChildClickListener(this);
		typeListView.setOnChildClickListener(this);
	}

	/**
	 * Adapter for one collapsible section: a single group row with title and an up or down arrow,
	 * and one child row per string in items. As an inner class it reads the activity's inflater
	 * and context.
	 */
	class ChoiceExpandableAdapter extends BaseExpandableListAdapter {

		private String title;
		private MyExpandableListView listView;
		/**
		 * Replaced by the list passed to setItems, so the adapter shows whatever that list holds.
		 */
		private List<String> items = new ArrayList<>();

		public ChoiceExpandableAdapter(String title, MyExpandableListView expandableListView) {
			this.title = title;
			this.listView = expandableListView;
		}

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			// groupPosition is ignored because there is only one group.
			return items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, hence the lint suppression; recycled rows keep their
				// layout and only get new text.
				convertView = inflater.inflate(R.layout.activity_select_area_child_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.select_area_child_cname);
			String item = getChild(groupPosition, childPosition);
			textView.setText(item);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return items.size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return title;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_select_area_group_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.select_area_group_pname);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.select_area_group_state);
			textView.setText(getGroup(groupPosition));
			textView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));

			// Arrow points down while collapsed and up while expanded.
			if (!isExpanded) {
				imageView.setImageResource(R.mipmap.icon_state_down);
			} else {
				imageView.setImageResource(R.mipmap.icon_state_up);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// Collapses any other expanded group so at most one stays open; with getGroupCount
			// fixed at 1 the loop only sees the group just expanded.
			for (int i = 0; i < getGroupCount(); i++) {
				if (i != groupPosition && listView.isGroupExpanded(i)) {
					listView.collapseGroup(i);
				}
			}
		}
	}
}
