/*
 * Lets the user pick one region of a foreign city, or the whole city, as the last step of a region
 * picker, then hands the choice back and closes the picker screens. onCreate reads the caller's
 * flag, the parent and city ids and names, and the region list from the launching intent, and
 * binds that list to the ListView. A click on the "all" view or on a row builds a result intent
 * whose extras depend on flag. It sets that intent with result code 11 on an earlier picker screen
 * held in a static field, then finishes that screen and the intermediate ones before this one.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：点击客户-筛选-选择地区-三级（国外）
 */
public class ChoiceCountryItemActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{
	private TextView titleView;	// 标题
	private TextView backView;	// 返回键

	private TextView allView;	//全部点击控件
	private ListView listView;	//控件ListView
	private RegionListAdapter adapter;	//地区选择适配器
	private Context context;	//上下文
	/**
	 * Replaced in onCreate by the list carried in the intent; onItemClick indexes it by row
	 * position, so it must stay the same list the adapter shows.
	 */
	private List<CountryBean> countries = new ArrayList<CountryBean>();	//区县列表对象
	private String parentName;	//三级跳转标题
	private String parentId;	//父菜单id
	private String cityId;	//市id
	private String cityName;	//市名字
	/**
	 * Read from the "flag" extra; any value other than 0, 1 or 2 makes a click just close this
	 * screen without a result.
	 */
	private int flag;	//0--选择所有客户选区校验标志；1--销售管理标志；2--客咨管理

	/**
	 * Back only closes this screen; the "all" view selects the whole city rather than one region,
	 * and this case always finishes the screen at the end, even when no branch ran.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.include_topbar_tv_back:
				this.finish();
				break;

			case R.id.select_county_tv_all:
				// Customer filter path: the result goes to CustomerChoiceActivity's live instance
				// with cityId as the choice; cityType 1 marks a whole-city choice, where a row
				// click sends 2.
				if(flag == 0 && null != CustomerChoiceActivity.activeInstance)
				{
					Intent intent = new Intent();
					intent.putExtra("choiceFlag",4);
					intent.putExtra("choiceID",cityId);		//所属地区的id
					intent.putExtra("pid", parentId);
					intent.putExtra("cityType",1);
					// setResult has to come before that screen's finish() so code 11 and these
					// extras reach the activity that started it.
					CustomerChoiceActivity.activeInstance.setResult(11, intent);
					// 清除activity中链表中的activity
					List<Activity> activityList = ((IDaoweiApplication) this.getApplication()).getActivities();
					// Every tracked activity whose component matches is finished, so extra copies
					// of the same screen in the application's list close too, not only the static
					// instance.
					for (int i = 0; i < activityList.size(); i++)
					{
						if (CustomerChoiceActivity.activeInstance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					// Screens close from the filter screen inward: the filter screen, then the
					// city item list, then the city list; this screen finishes last, after the
					// branches.
					CustomerChoiceActivity.activeInstance.finish();

					for (int i = 0; i < activityList.size(); i++)
					{
						if (ChoiceCityItemActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					ChoiceCityItemActivity.instance.finish();

					for (int i = 0; i < activityList.size(); i++)
					{
						if (ChoiceCityActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					ChoiceCityActivity.instance.finish();
				}
				else if(flag == 1 && null != ChoiceCityActivity.instance)	// 销售选择地区
				{
					// Sales path: the result is set on ChoiceCityActivity instead and carries the
					// parent and city ids and names; the intent is only returned as result data
					// through setResult, not started.
					Intent intent = new Intent(ChoiceCityActivity.instance, MarketUploadAddActivity.class);
					intent.putExtra("pid", parentId);
					intent.putExtra("pname", parentName);
					intent.putExtra("cid", cityId);
					intent.putExtra("cname", cityName);
					ChoiceCityActivity.instance.setResult(11, intent);
					// 清除activity中链表中的activity
					List<Activity> activityList = ((IDaoweiApplication) this.getApplication()).getActivities();

					for (int i = 0; i < activityList.size(); i++)
					{
						if (ChoiceCityItemActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					ChoiceCityItemActivity.instance.finish();

					for (int i = 0; i < activityList.size(); i++)
					{
						if (ChoiceCityActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					ChoiceCityActivity.instance.finish();
				}
				else if(flag == 2 && null != ChoiceCityActivity.instance)	// 客咨选择地区
				{
					// Customer clue path: same extras and closing order as the sales path,
					// differing only in the component named in the intent.
					Intent intent = new Intent(ChoiceCityActivity.instance, CustomerClueListChoiceActivity.class);
					intent.putExtra("pid", parentId);
					intent.putExtra("pname", parentName);
					intent.putExtra("cid", cityId);
					intent.putExtra("cname", cityName);
					ChoiceCityActivity.instance.setResult(11, intent);
					// 清除activity中链表中的activity
					List<Activity> activityList = ((IDaoweiApplication) this.getApplication()).getActivities();

					for (int i = 0; i < activityList.size(); i++)
					{
						if (ChoiceCityItemActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					ChoiceCityItemActivity.instance.finish();

					for (int i = 0; i < activityList.size(); i++)
					{
						if (ChoiceCityActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
						{
							activityList.get(i).finish();
						}
					}
					ChoiceCityActivity.instance.finish();
				}

				// Runs after any branch, and alone when flag is not 0, 1 or 2 or the needed static
				// instance is null, so the screen then closes without setting any result.
				finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * The layout must be set before findViewById, and the extras must be read before the title and
	 * list are filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_county);
		// 实现沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) this.getApplication()).addActivity(this);

		context                  = ChoiceCountryItemActivity.this;
		this.titleView           = (TextView)this.findViewById(R.id.include_topbar_tv_title);
		this.backView            = (TextView)this.findViewById(R.id.include_topbar_tv_back);
		this.allView             = (TextView)this.findViewById(R.id.select_county_tv_all);
		this.listView			 = (ListView)this.findViewById(R.id.select_county_listview);
		this.listView.setOnItemClickListener(new ItemClickListener(ChoiceCountryItemActivity.this));
		this.backView.setVisibility(View.VISIBLE);
		this.backView.setOnClickListener(new ActivityClickListener(ChoiceCountryItemActivity.this));
		this.allView.setOnClickListener(new ActivityClickListener(ChoiceCountryItemActivity.this));

		Intent intent  = getIntent();
		// A missing flag extra yields 0, which selects the customer filter path.
		flag 		   = intent.getIntExtra("flag",0);
		parentName     = intent.getStringExtra("pname");			//三级跳转标题
		parentId	   = intent.getStringExtra("pid");				//父菜单id
		cityId		   = intent.getStringExtra("cid");				//国外城市的id
		cityName	   = intent.getStringExtra("cname");			//国外城市的名字

		// The city name serves as both the title and the label of the "all" row, since tapping
		// that row selects the whole city.
		this.titleView.setText(cityName);	//设置标题
		this.allView.setText(cityName);		//设置“全部”标题
		//获取相关的数据源
		countries = (List<CountryBean>)intent.getSerializableExtra("countrylist");
		adapter   = new RegionListAdapter(ChoiceCountryItemActivity.this,2);
		adapter.setData(countries);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same three paths as the "all" click, but the tapped row's CountryBean supplies the choice;
	 * for example, tapping row 2 reads countries.get(2) and sends its id as choiceID with cityType
	 * 2 on the filter path, or as countryid together with its name on the sales and clue paths.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		CountryBean bean = countries.get(position);
		if(flag == 0 && null != CustomerChoiceActivity.activeInstance)
		{
			Intent intent = new Intent();
			intent.putExtra("choiceFlag",4);
			intent.putExtra("choiceID",bean.id);		//所属地区的id
			intent.putExtra("pid", parentId);
			// Unlike the whole-city case, cid is sent here alongside the region id in choiceID.
			intent.putExtra("cid", cityId);
			intent.putExtra("cityType",2);
			CustomerChoiceActivity.activeInstance.setResult(11, intent);
			// 清除activity中链表中的activity
			List<Activity> activityList = ((IDaoweiApplication) this.getApplication()).getActivities();
			for (int i = 0; i < activityList.size(); i++)
			{
				if (CustomerChoiceActivity.activeInstance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			CustomerChoiceActivity.activeInstance.finish();

			for (int i = 0; i < activityList.size(); i++)
			{
				if (ChoiceCityItemActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			ChoiceCityItemActivity.instance.finish();

			for (int i = 0; i < activityList.size(); i++)
			{
				if (ChoiceCityActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			ChoiceCityActivity.instance.finish();
		}
		else if(flag == 1 && null != ChoiceCityActivity.instance)	// 销售选择地区
		{
			Intent intent = new Intent(ChoiceCityActivity.instance, MarketUploadAddActivity.class);
			intent.putExtra("pid", parentId);
			intent.putExtra("pname", parentName);
			intent.putExtra("cid", cityId);
			intent.putExtra("cname", cityName);
			// The region id and name are added on top of the whole-city extras.
			intent.putExtra("countryid",bean.id);
			intent.putExtra("countryname", bean.name);
			ChoiceCityActivity.instance.setResult(11, intent);
			// 清除activity中链表中的activity
			List<Activity> activityList = ((IDaoweiApplication) this.getApplication()).getActivities();

			for (int i = 0; i < activityList.size(); i++)
			{
				if (ChoiceCityItemActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			ChoiceCityItemActivity.instance.finish();

			for (int i = 0; i < activityList.size(); i++)
			{
				if (ChoiceCityActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			ChoiceCityActivity.instance.finish();
		}
		else if(flag == 2 && null != ChoiceCityActivity.instance)	// 客咨选择地区
		{
			Intent intent = new Intent(ChoiceCityActivity.instance, CustomerClueListChoiceActivity.class);
			intent.putExtra("pid", parentId);
			intent.putExtra("pname", parentName);
			intent.putExtra("cid", cityId);
			intent.putExtra("cname", cityName);
			intent.putExtra("countryid",bean.id);
			intent.putExtra("countryname", bean.name);
			ChoiceCityActivity.instance.setResult(11, intent);
			// 清除activity中链表中的activity
			List<Activity> activityList = ((IDaoweiApplication) this.getApplication()).getActivities();

			for (int i = 0; i < activityList.size(); i++)
			{
				if (ChoiceCityItemActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			ChoiceCityItemActivity.instance.finish();

			for (int i = 0; i < activityList.size(); i++)
			{
				if (ChoiceCityActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
				{
					activityList.get(i).finish();
				}
			}
			ChoiceCityActivity.instance.finish();
		}
		// Reached on every row click, so this screen closes even when no result was set.
		finish();
	}

}
