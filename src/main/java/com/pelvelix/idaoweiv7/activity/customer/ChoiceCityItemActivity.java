/*
 * Lists the cities of one province and either completes or continues a region pick. The province
 * id, name, city list and flag all come from the launch intent. Choosing the whole province, or a
 * city with no counties, sets result code 11 on an earlier screen chosen by flag, finishes that
 * screen and then this one. A city with counties opens ChoiceCountryItemActivity instead. For flag
 * 0 the result goes to CustomerChoiceActivity and ChoiceCityActivity is closed as well; for flags
 * 1 and 2 the result goes to ChoiceCityActivity.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadAddActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceCityItemActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
																			View.OnClickListener{
	
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static ChoiceCityItemActivity instance;
	
	private int flag;//判断那块进来的标签,0为选择客户进来的,1为行情进来的
	private Context context;
	
	//头部
	private TextView titleView, backView;
	private TextView allButton;//全部
	private ListView listView;//列表
	private RegionListAdapter adapter;//適配器
	/**
	 * Replaced in onCreate by the list from the "citylist" extra. onItemClick indexes it by row
	 * position.
	 */
	private List<CityBean> cities = new ArrayList<CityBean>();
	private String provinceId;//省id
	private String provinceName;//省名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_county);
		//沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = ChoiceCityItemActivity.this;
		instance=this;
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title); // 标题
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allButton = (TextView) findViewById(R.id.select_county_tv_all);
		listView = (ListView) findViewById(R.id.select_county_listview);
		
		listView.setOnItemClickListener(new ItemClickListener(ChoiceCityItemActivity.this));
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(ChoiceCityItemActivity.this));
		allButton.setOnClickListener(new ActivityClickListener(ChoiceCityItemActivity.this));
		
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		provinceName = intent.getStringExtra("pname");
		provinceId = intent.getStringExtra("pid");
		titleView.setText(provinceName);  // 选择省份标题
		allButton.setText(provinceName);
		// An unchecked cast of the list ChoiceCityActivity put in the intent. The adapter and
		// onItemClick both read this same reference.
		cities = (List<CityBean>)intent.getSerializableExtra("citylist");
		adapter = new RegionListAdapter(context,1);
		adapter.setData(cities);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		instance=null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:  // 返回
			finish();
			break;
		case R.id.select_county_tv_all://全部
			// Whole-province choice for flag 0 sends choiceFlag 4 with the province id and
			// cityType 0. A leaf city pick instead sends the city id with cityType 1.
			if (flag == 0 && CustomerChoiceActivity.activeInstance != null) {
				Intent intent = new Intent();
				intent.putExtra("choiceFlag", 4);
				intent.putExtra("choiceID", provinceId);
				intent.putExtra("cityType", 0);
				// setResult is called on the earlier activity, not this one, so that activity's
				// caller receives the intent when it finishes. It has to come before that finish.
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> activityList = ((IDaoweiApplication) getApplication())
						.getActivities();
				// Finishes every activity the application tracks whose component name matches the
				// target, covering extra copies of that screen. The target itself is finished
				// after the loop.
				for (int i = 0; i < activityList.size(); i++) {
					if (CustomerChoiceActivity.activeInstance
							.getComponentName().equals(
									activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();
				for (int i = 0; i < activityList.size(); i++) {
					if (ChoiceCityActivity.instance.getComponentName().equals(
							activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				ChoiceCityActivity.instance.finish();
			} else if (flag == 1 && ChoiceCityActivity.instance!=null) {
				// For flag 1 the intent names MarketUploadAddActivity as its component and carries
				// only the province id and name.
				Intent intent = new Intent(ChoiceCityActivity.instance,MarketUploadAddActivity.class);
				intent.putExtra("pid", provinceId);
				intent.putExtra("pname", provinceName);
				ChoiceCityActivity.instance.setResult(11, intent);
				List<Activity> activityList = ((IDaoweiApplication) getApplication())
						.getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					if (ChoiceCityActivity.instance
							.getComponentName().equals(
									activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				ChoiceCityActivity.instance.finish();
			} else if (flag == 2 && ChoiceCityActivity.instance!=null) {
				// Flag 2 mirrors flag 1, except that the intent names
				// CustomerClueListChoiceActivity.
				Intent intent = new Intent(ChoiceCityActivity.instance,CustomerClueListChoiceActivity.class);
				intent.putExtra("pid", provinceId);
				intent.putExtra("pname", provinceName);
				ChoiceCityActivity.instance.setResult(11, intent);
				List<Activity> activityList = ((IDaoweiApplication) getApplication())
						.getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					if (ChoiceCityActivity.instance
							.getComponentName().equals(
									activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				ChoiceCityActivity.instance.finish();
			}
			// Runs for every flag, so an unknown flag or a missing instance only closes this
			// screen and sets no result anywhere.
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CityBean cityBean = cities.get(position);
		// A city with an empty county list is a final choice; otherwise the pick continues one
		// level deeper.
		if (cityBean.countryList.size() == 0) {
			if (flag == 0 && CustomerChoiceActivity.activeInstance != null) {
				Intent intent = new Intent();
				intent.putExtra("choiceFlag", 4);
				// choiceID holds the city id and pid the province id, so the receiver gets both
				// levels.
				intent.putExtra("choiceID", cityBean.id);
				intent.putExtra("pid", provinceId);
				intent.putExtra("cityType", 1);
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> activityList = ((IDaoweiApplication) getApplication())
						.getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					if (CustomerChoiceActivity.activeInstance
							.getComponentName().equals(
									activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();
				for (int i = 0; i < activityList.size(); i++) {
					if (ChoiceCityActivity.instance.getComponentName().equals(
							activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				ChoiceCityActivity.instance.finish();
			} else if (flag == 1 && ChoiceCityActivity.instance!=null) {
				Intent intent = new Intent(ChoiceCityActivity.instance,MarketUploadAddActivity.class);
				intent.putExtra("pid", provinceId);
				intent.putExtra("pname", provinceName);
				// Besides the province fields, a city pick adds the city id and name under cid and
				// cname.
				intent.putExtra("cid", cityBean.id);
				intent.putExtra("cname", cityBean.name);
				ChoiceCityActivity.instance.setResult(11, intent);
				List<Activity> activityList = ((IDaoweiApplication) getApplication())
						.getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					if (ChoiceCityActivity.instance
							.getComponentName().equals(
									activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				ChoiceCityActivity.instance.finish();
			} else if (flag == 2 && ChoiceCityActivity.instance!=null) {
				Intent intent = new Intent(ChoiceCityActivity.instance,CustomerClueListChoiceActivity.class);
				intent.putExtra("pid", provinceId);
				intent.putExtra("pname", provinceName);
				intent.putExtra("cid", cityBean.id);
				intent.putExtra("cname", cityBean.name);
				ChoiceCityActivity.instance.setResult(11, intent);
				List<Activity> activityList = ((IDaoweiApplication) getApplication())
						.getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					if (ChoiceCityActivity.instance
							.getComponentName().equals(
									activityList.get(i).getComponentName())) {
						activityList.get(i).finish();
					}
				}
				ChoiceCityActivity.instance.finish();
			}
			finish();
		} else {
			// Passes on the same flag, the province and city ids and names, and the county list as
			// a Serializable extra.
			Intent intent = new Intent(context,ChoiceCountryItemActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("pid", provinceId);
			intent.putExtra("pname", provinceName);
			intent.putExtra("cid", cityBean.id);
			intent.putExtra("cname", cityBean.name);
			intent.putExtra("countrylist", (Serializable)cityBean.countryList);
			context.startActivity(intent);
		}
	}

}
