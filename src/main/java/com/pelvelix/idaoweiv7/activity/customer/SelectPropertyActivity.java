/*
 * Shows customer property fields from the server as groups of an expandable list, with each
 * group's option values as children, and sends the pick back through
 * CustomerChoiceActivity.activeInstance. initData relies on initView having bound the views. It
 * then reads the "cs_id" and "cs_name" extras and calls loadProperties, whose success handler
 * replaces the properties list, attaches the adapter and expands the first group. Picking a child
 * or the all view sets result code 11 with choiceFlag 7 on the choice activity, then closes that
 * activity and this screen. Clicking a group of some field types opens an edit screen instead of
 * expanding it.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddSelectActionActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户：客户属性字段选择
 */
public class SelectPropertyActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	// 整体变量
	public static SelectPropertyActivity instance = null;
	// Adapter对象
	private PropertyAdapter adapter; // 属性BaseAdapter对象
	/**
	 * Set in initData and used by the adapter to inflate group and child rows.
	 */
	private LayoutInflater inflater;
 
	// Activity控件对象
	private TextView backView;
	private TextView titleView;
	private TextView allView;
	private ExpandableListView listView;
	
	// 数据变量
	private List<DefinedBean> properties = new ArrayList<>(); // 属性列表
	/**
	 * Id taken from the "cs_id" extra; it is sent as exid both in the request and with every
	 * result.
	 */
	private	String csId;
	
	// Activity控件事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		// Without a live choice activity the click does nothing; returning false leaves the
		// default handling to the list.
		if (CustomerChoiceActivity.activeInstance != null) {
			Intent intent = new Intent();
			intent.putExtra("choiceFlag", 7);
			// choiceID is the group's field_id, and choiceValue is the child's text, or "" when
			// the position is past the split values.
			intent.putExtra("choiceID", String.valueOf(adapter.getGroupId(groupPosition)));
			intent.putExtra("choiceValue", adapter.getChild(groupPosition, childPosition));
			intent.putExtra("exid", csId);
			CustomerChoiceActivity.activeInstance.setResult(11, intent);
			// 销毁Activity
			List<Activity> actList = ((IDaoweiApplication) getApplication()).getActivityList();
			// Every activity in the application's list with the same component as the choice
			// activity is finished, so stacked copies close along with it.
			for (int i = 0; i < actList.size(); i++) {
				if (CustomerChoiceActivity.activeInstance.getComponentName().equals(actList.get(i).getComponentName())) {
					actList.get(i).finish();
				}
			}
			CustomerChoiceActivity.activeInstance.finish();
			// instance refers to the SelectPropertyActivity that ran initData most recently, which
			// may not be this one.
			SelectPropertyActivity.instance.finish();
			finish();
		} 
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.select_property_tv_all:
			if (CustomerChoiceActivity.activeInstance != null) {
				Intent intent = new Intent();
				intent.putExtra("choiceFlag", 7);
				// The all view reports empty choiceID and choiceValue strings, but the same flag,
				// result code and exid as a child pick.
				intent.putExtra("choiceID", "");
				intent.putExtra("choiceValue", "");
				intent.putExtra("exid", csId);
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
	
				// 销毁Activity
				List<Activity> actList = ((IDaoweiApplication) getApplication()).getActivityList();
				for (int i = 0; i < actList.size(); i++) {
					if (CustomerChoiceActivity.activeInstance.getComponentName().equals(actList.get(i).getComponentName())) {
						actList.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();
				SelectPropertyActivity.instance.finish();
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		DefinedBean definedBean = adapter.getGroup(groupPosition);
		// ftype 1, 2, 26 and 27 open CustomerPropertyEditActivity, and ftype 3 and 4 open
		// CustomerPropertyNumberEditActivity. ftype 5 to 7 open the select screen only when
		// handle_type is 2 and data starts with "source". Returning true stops the group from
		// expanding; every other case returns false, so the list expands the group and shows its
		// split values.
		if (definedBean.getFtype() == 1 || definedBean.getFtype() == 2 || definedBean.getFtype() == 27 || definedBean.getFtype() == 26){
			Intent intent = new Intent(context,CustomerPropertyEditActivity.class);
			intent.putExtra("bean",definedBean);
			context.startActivity(intent);
			return true;
		}else if (definedBean.getFtype() == 3 || definedBean.getFtype() == 4){
			Intent intent = new Intent(context,CustomerPropertyNumberEditActivity.class);
			intent.putExtra("bean",definedBean);
			context.startActivity(intent);
			return true;
		}else if (definedBean.getFtype() == 5 || definedBean.getFtype() == 6 || definedBean.getFtype() == 7){// 单选框、多选框、下拉单选
			if (definedBean.getHandle_type() == 2 && definedBean.getData().startsWith("source")){
				Intent intent = new Intent(context,DefinedAddSelectActionActivity.class);
				intent.putExtra("bean",definedBean);
				intent.putExtra("choiceFlag",3);
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	}
	
	// 私有方法
	
	/**
	 * 联网请求：请求属性对应值
	 */
	private void loadProperties(){
		// With no network, only a toast is shown and properties stays as it was.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("exid",csId);
			params.put("stype","3");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// token is sent with modelid appended; both values are read from shared preferences.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			// Stored cookies are formatted by BrowserCompatSpec into one string that is passed
			// with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookies = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.customerFieldSetListUrl,cookieSpecBase.formatCookies(cookies.getCookies()), params, null, new JsonHttpResponseHandler(context) {
						
						@Override
						public void onFinish() {
							// Runs when the request ends: cancels any remaining requests for this
							// context and closes the progress dialog shown in onStart.
							mAsyncHttpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}
		
						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,SelectPropertyActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// A non-200 code shows a toast; a 200 whose result is not ok changes
							// nothing and shows nothing.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// The field is replaced by the parsed list; the adapter reads
									// properties on every call, so it sees the new data.
									properties =  JsonUtils.parseDataArray(response, DefinedBean.class);
									// On an empty list the adapter is never attached and the list
									// stays blank.
									if (properties.size() != 0){
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										// Expanding group 0 also goes through onGroupExpanded,
										// which collapses any other open group.
										listView.expandGroup(0);
									}
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 继承方法
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_property;
	}
	@Override
	protected void initData() {
		// Set before loading; both pick handlers finish this screen through this reference.
		instance = this;
		inflater = LayoutInflater.from(context);
		adapter = new PropertyAdapter();
		Intent intent = getIntent();
		// titleView must already be bound by initView at this point.
		titleView.setText(intent.getStringExtra("cs_name"));
		csId = intent.getStringExtra("cs_id");
		loadProperties();
	}
	
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		allView = (TextView) findViewById(R.id.select_property_tv_all);
		listView = (ExpandableListView) findViewById(R.id.select_property_listview);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		allView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
	}
	
	/**
	 * 客户属性【地区】-列表适配器
	 * 
	 */
	class PropertyAdapter extends BaseExpandableListAdapter {
		@Override
		public int getChildrenCount(int groupPosition) {
			// The count comes from splitting the group's data again on every call; nothing is
			// cached.
			return getChildValues(groupPosition).size();
		}
		@Override
		public String getChild(int groupPosition, int childPosition) {
			if (childPosition >= getChildValues(groupPosition).size()){
				return "";
			} else {
				return getChildValues(groupPosition).get(childPosition);
			}
		}
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
			if (null == convertView) {
				// Rows are inflated once with no parent and reused through convertView afterwards.
				convertView = inflater.inflate(R.layout.activity_select_area_child_item,null);
			}
			TextView cnameView = (TextView) convertView.findViewById(R.id.select_area_child_cname);
			cnameView.setText(getChild(groupPosition, childPosition));
			return convertView;
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		@Override
		public int getGroupCount() {
			return properties.size();
		}
		@Override
		public DefinedBean getGroup(int groupPosition) {
			return properties.get(groupPosition);
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			// Field ids serve as group ids, and onChildClick sends them as choiceID.
			return properties.get(groupPosition).getField_id();
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.activity_select_area_group_item,null);
			}
			TextView pnameView = (TextView) convertView.findViewById(R.id.select_area_group_pname);
			ImageView stateView = (ImageView) convertView.findViewById(R.id.select_area_group_state);
			pnameView.setText(getGroup(groupPosition).getTitle());
			// The up arrow shows only for an expanded group with handle_type 1 and ftype 5, 6 or
			// 7; every other state shows the down arrow.
			if (isExpanded) {
				if (getGroup(groupPosition).getHandle_type() == 1){
					if (5 == getGroup(groupPosition).getFtype() ||
							6 == getGroup(groupPosition).getFtype() ||
							7 == getGroup(groupPosition).getFtype()){
						stateView.setImageResource(R.mipmap.icon_state_up);
					}else{
						stateView.setImageResource(R.mipmap.icon_state_down);
					}
				}else{
					stateView.setImageResource(R.mipmap.icon_state_down);
				}
			} else {
				stateView.setImageResource(R.mipmap.icon_state_down);
			}
			return convertView;
		}
		
		/**
		 * 展开一组时收起其它已展开的组
		 * 
		 * @param groupPosition 展开的组
		 */
		@Override
		public void onGroupExpanded(int groupPosition) {
			// Collapses every other expanded group, so at most one stays open; reached both on
			// user expansion and on expandGroup(0) after loading.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i != groupPosition) {
					if (listView.isGroupExpanded(i)) {
						listView.collapseGroup(i);
					}
				}
			}
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		// 按“|”分割字段数据，取出子项
		public List<String> getChildValues(int groupPosition){
			 List<String> childValues = new ArrayList<>();
			 // Only handle_type 1 fields have children; all others return an empty list and expand
			 // to nothing.
			 if (properties.get(groupPosition).getHandle_type() == 1 ){
				 String data = properties.get(groupPosition).getData();
				 if (!TextUtils.isEmpty(data)){
					 if(data.contains("|")){
						 // Splits on a literal pipe: "A|B|C" gives three children and "A||B" gives
						 // A, an empty string and B. Trailing empty parts are dropped, so "A|B|"
						 // gives two.
						 Collections.addAll(childValues, data.split("\\|"));
					 } else {
						 childValues.add(data);
					 }
				 }
			 }
			 return childValues;
		}
	}
}
