/*
 * Filter picker for the sales clue list: each choice writes a "choiceFlag" into one shared result
 * intent, sometimes with "choiceData" and "choiceDataName", sets result code 11 and finishes. Flag
 * 0 is all, 1 is a year-month picked in YmPickerDialog, 2 is a status index from a one-group
 * expandable list, and 3 and 4 are the latest and new-reply entries. The person and group entries
 * appear only when the "flag" extra is 1, and they start other pickers without waiting for a
 * result. A static instance points at the live screen from onCreate until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyExpandableListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售线索条件筛选
 */
public class SalesClueChoiceActivity extends SwipeBackActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever this screen is not alive.
	 */
	public static SalesClueChoiceActivity instance;
	
	private Context context;
	
	/**
	 * Read from the "flag" extra with a default of 0; only the value 1 reveals the person and
	 * group filters.
	 */
	private int flag;
	
	private TextView titleText, backText, personText, personLine, groupText, groupLine,
		allText, monthText, latestText,newReplyText;
	
	/**
	 * Built once, aimed at SalesClueListActivity, and filled by whichever choice is made just
	 * before finish.
	 */
	private Intent resultIntent;
	
	private MyExpandableListView statusListView;
	
	/**
	 * The list order matters: onChildClick sends the index, so no_handle is "0", contacted is "1"
	 * and shut_off is "2".
	 */
	private List<String> statusNames;
	
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sales_clue_choice);
		SystemBarTintManager sb = new SystemBarTintManager(this);
		sb.setTintVisible(true);
		sb.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		this.context = this;
		instance = this;
		
		flag = this.getIntent().getIntExtra("flag", 0);
		
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		personLine = (TextView) findViewById(R.id.sales_clue_choice_tv_person_line);
		groupLine = (TextView) findViewById(R.id.sales_clue_choice_tv_group_line);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		allText = (TextView) findViewById(R.id.sales_clue_choice_tv_all);
		monthText = (TextView) findViewById(R.id.sales_clue_choice_tv_month);
		latestText = (TextView) findViewById(R.id.sales_clue_choice_tv_latest);
		newReplyText = (TextView) findViewById(R.id.sales_clue_choice_tv_newreply);
		personText = (TextView) findViewById(R.id.sales_clue_choice_tv_person);
		groupText = (TextView) findViewById(R.id.sales_clue_choice_tv_group);
		statusListView = (MyExpandableListView) findViewById(R.id.sales_clue_choice_status_listview);
		
		titleText.setText(R.string.sales_clue_choice_title);
		resultIntent = new Intent(context, SalesClueListActivity.class);
		
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		allText.setOnClickListener(new ActivityClickListener(this));
		monthText.setOnClickListener(new ActivityClickListener(this));
		latestText.setOnClickListener(new ActivityClickListener(this));
		newReplyText.setOnClickListener(new ActivityClickListener(this));
		
		statusNames = new ArrayList<String>();
		statusNames.add(context.getString(R.string.sales_status_no_handle));
		statusNames.add(context.getString(R.string.sales_status_contacted));
		statusNames.add(context.getString(R.string.sales_status_shut_off));
		inflater = LayoutInflater.from(context);
		StatusListAdapter statusListAdapter = new StatusListAdapter();
		statusListView.setAdapter(statusListAdapter);
		statusListAdapter.notifyDataSetChanged();
		// The single status group is expanded at start so the three statuses show without a tap.
		statusListView.expandGroup(0);
		statusListView.setOnChildClickListener(this);
		
		if (flag == 1) {
			personLine.setVisibility(View.VISIBLE);
			personText.setVisibility(View.VISIBLE);
			personText.setOnClickListener(new ActivityClickListener(this));

			groupLine.setVisibility(View.VISIBLE);
			groupText.setVisibility(View.VISIBLE);
			groupText.setOnClickListener(new ActivityClickListener(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
			
		case R.id.sales_clue_choice_tv_all:
			resultIntent.putExtra("choiceFlag",0);
			// Every filter choice returns result code 11, which the list screen must match.
			setResult(11, resultIntent);
			finish();
			break;
		
		case R.id.sales_clue_choice_tv_month:
			// The dialog opens at the current time; if it is dismissed without picking, nothing is
			// written and this screen stays open.
			final YmPickerDialog dialog = new YmPickerDialog(context,
					System.currentTimeMillis());
			dialog.setYearMonthSetListener((picker, time) -> {
				resultIntent.putExtra("choiceFlag",1);
				resultIntent.putExtra("choiceData",
						AppUtils.formatYearMonth(time));
				setResult(11, resultIntent);
				finish();
			});
			dialog.show();
			break;
			
		case R.id.sales_clue_choice_tv_latest:
			resultIntent.putExtra("choiceFlag",3);
			setResult(11, resultIntent);
			finish();
			break;
			
		case R.id.sales_clue_choice_tv_newreply:
			resultIntent.putExtra("choiceFlag",4);
			setResult(11, resultIntent);
			finish();
			break;
			
		case R.id.sales_clue_choice_tv_person:
			Intent intent = new Intent(context, SelectPersonActivity.class);
			intent.putExtra("flag", 20);
			// Started with startActivity rather than for a result, so the person choice does not
			// come back through this activity's onActivityResult.
			context.startActivity(intent);
			break;
			
		case R.id.sales_clue_choice_tv_group:
			Intent intentDepart = new Intent(context, SelectDepartActivity.class);
			intentDepart.putExtra("flag", 11);
			// Same pattern as the person picker, using flag 11 for the department picker.
			context.startActivity(intentDepart);
			break;
		}
	}
	
	/**
	 * Exposes one group, the status title, whose children are the entries of statusNames.
	 */
	class StatusListAdapter extends BaseExpandableListAdapter {

		@Override
		public String getChild(int groupPosition, int childPosition) {
			return statusNames.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list supplies one and inflates a new row only when
			// needed.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.activity_select_area_child_item, null);
			}
			TextView cname = (TextView)convertView.findViewById(R.id.select_area_child_cname);
			cname.setText(getChild(groupPosition, childPosition));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return statusNames.size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return context.getString(R.string.sales_clue_status_text);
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.activity_select_area_group_item, null);
			}
			TextView pname = (TextView) convertView.findViewById(R.id.select_area_group_pname);
			ImageView pStateImg = (ImageView)convertView.findViewById(R.id.select_area_group_state);
			pname.setText(getGroup(groupPosition));
			pname.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			// The arrow image follows the expanded state: down when collapsed and up when open.
			if(!isExpanded){
				pStateImg.setImageResource(R.mipmap.icon_state_down);
			} else {
				pStateImg.setImageResource(R.mipmap.icon_state_up);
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
		
		/**
		 * Collapses every other expanded group so only one stays open; with a single group the
		 * loop never collapses anything.
		 */
		@Override
		public void onGroupExpanded(int groupPosition) {
			for(int i=0; i<getGroupCount(); i++){
				if(i != groupPosition && statusListView.isGroupExpanded(i)){
					statusListView.collapseGroup(i);
				}
			}
		}
	}

	/**
	 * Sends flag 2 with the tapped index as a string and its label, so tapping the second status
	 * sends "1" plus its name before finishing.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		resultIntent.putExtra("choiceFlag",2);
		resultIntent.putExtra("choiceData", String.valueOf(childPosition));
		resultIntent.putExtra("choiceDataName", statusNames.get(childPosition));
		setResult(11, resultIntent);
		finish();
		return false;
	}
}
