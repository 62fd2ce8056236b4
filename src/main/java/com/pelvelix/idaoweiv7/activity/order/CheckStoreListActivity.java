/*
 * Lets the user tick stores in an alphabetically sectioned list and hands the ticked stores back
 * to the caller. initData either parses a store list cached in shared preferences that is less
 * than a day old or posts a request for a fresh one. A successful non-empty response is cached,
 * grouped by buildSectionIndex, and then shown once the handler gets message 0 and builds the
 * adapter. The letter sidebar scrolls the list through sectionIndexer and flashes a letter
 * overlay, which is added to the window in onResume and removed in onPause. Tapping a row toggles
 * its isChecked flag and its entry in selectedstores, and the confirm button returns that list.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CheckStoreListActivity extends BaseActivity implements View.OnClickListener,
		MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
	private TextView titleTv;
	private TextView nodataTv;
	private TextView leftTv;
	private TextView rightTv;
	
	private ColleagueListView listView;
	private MyLetterListView letterListView;
	private TextView popupListView;
	private WindowManager windowManager;
	/**
	 * One shared instance, so removeCallbacks in onTouchingLetter can cancel a hide that is still
	 * pending before it schedules the next one.
	 */
	private HidePopupTask hidePopupTask;
	private GoodStoreSectionAdapter adapter;
	private List<GoodStoreItemBean> stores;
	/**
	 * Replaced in initData by the list passed in the launching intent. It is handed to the adapter
	 * and returned to the caller on confirm.
	 */
	private List<GoodStoreItemBean> selectedstores;
	/**
	 * Maps a section key to the flat list position of that section's first row, and is used by the
	 * letter sidebar.
	 */
	private Map<String,Integer> sectionIndexer;
	/**
	 * Sorted section keys; sections holds the start offset of each key at the same index.
	 */
	private List<String> sectionstr;
	private List<Integer> sections;
	/**
	 * Maps each section key to its stores in the order the server sent them.
	 */
	private Map<String, List<GoodStoreItemBean>> indexerMap;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.include_topbar_tv_back:
			this.finish();
			break;
		case R.id.include_topbar_tv_right_button:
			Intent intent=new Intent();
			// The caller receives the picks under "list" with result code 11; going back through
			// the left button sets no result.
			intent.putExtra("list", (Serializable)selectedstores);
			setResult(11, intent);
			this.finish();
			break;
			
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获得组号
		int section = adapter.getSectionForPosition(position);
		// 获得位置
		int pos = adapter.getPositionForSection(section);
		List<GoodStoreItemBean> sectionStores=indexerMap.get(sectionstr.get(section));
		// If the adapter puts position 4 in section 1, which starts at offset 3, the row is index
		// 1 of that section's store list.
		GoodStoreItemBean ItemBean= sectionStores.get(position - pos);
		CheckBox box = (CheckBox) view
				.findViewById(R.id.select_complete_item_cb_select);
		
		if (ItemBean.isChecked) {
			ItemBean.isChecked = false;
			box.setChecked(false);
			// Matches by store_id rather than by identity, because the entries that came from the
			// intent may be different objects. Matches are collected first and then removed, so
			// the list is never changed while it is being iterated.
			List<GoodStoreItemBean> list=new ArrayList<GoodStoreItemBean>();
			for (GoodStoreItemBean item : selectedstores) {
				if (ItemBean.store_id.equals(item.store_id)) {
					list.add(item);
				}
			}
			selectedstores.removeAll(list);
		} else {
			ItemBean.isChecked = true;
			box.setChecked(true);
			selectedstores.add(ItemBean);
		}
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_check_store_list;
	}
	
	@Override
	protected void onPause() {
		// 移除窗体
		windowManager.removeViewImmediate(popupListView);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The overlay is neither touchable nor focusable, so touches pass through to the list
		// under it.
		WindowManager.LayoutParams addLP = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(popupListView, addLP);
		super.onResume();
	}
	private void requestStoreList() {
		if(NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("store_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended to it.
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.storeListUrl,
					cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params, null,new JsonHttpResponseHandler(mContext){

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(CheckStoreListActivity.this.mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog,CheckStoreListActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200) {
						if(JsonDataParser.isResultOk(response)) {
							// The parsed list replaces the old one. Only a non-empty result is
							// cached and displayed, so an empty response leaves the no-data view
							// showing.
							stores.clear();
							stores= JsonUtils.parseDataListFromString(response.toString(), GoodStoreItemBean.class);
							if(stores.size()!=0){
								mSharedPreferencesHelper.putString("goodsstore", response.toString());
								mSharedPreferencesHelper.putString("goodsstoreTime", AppUtils.getDateTime());
								buildSectionIndex();
								handler.sendEmptyMessage(0);
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
				
			});
		}else {
			ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	protected void initData() {
		stores =new ArrayList<GoodStoreItemBean>();
		selectedstores =new ArrayList<GoodStoreItemBean>();
		sectionIndexer=new HashMap<String, Integer>();
		sectionstr = new ArrayList<String>();
		sections = new ArrayList<Integer>();
		indexerMap=new HashMap<String, List<GoodStoreItemBean>>();
		// Overwrites the empty list created just above with whatever the caller passed in.
		selectedstores = (List<GoodStoreItemBean>) getIntent().getSerializableExtra("list");
		String data = mSharedPreferencesHelper.getString("goodsstore");
		String time = mSharedPreferencesHelper.getString("goodsstoreTime");
		if(!TextUtils.isEmpty(data)) {
			// A cache a day old or older is refreshed from the server. A fresh cache that parses
			// to nothing also falls back to a request.
			if(AppUtils.getDaysBetweenDates(time, AppUtils.getDateTime())>=1) {
				requestStoreList();
			}else {
				stores = JsonUtils.parseDataListFromString(data, GoodStoreItemBean.class);
				if(stores.size()!= 0) {
					buildSectionIndex();
					handler.sendEmptyMessage(0);
				}else{
					requestStoreList();
				}
			}
		}else {
			requestStoreList();
		}
	}
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		//此处字电设置颜色
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleTv = (TextView) findViewById(R.id.include_topbar_tv_title);
		nodataTv = (TextView) findViewById(R.id.check_store_list_no_data);
		leftTv = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightTv = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		listView = (ColleagueListView) findViewById(R.id.check_store_list_listview);
		letterListView = (MyLetterListView) findViewById(R.id.check_store_list_myletterlistview);
		hidePopupTask = new HidePopupTask();
		// Inflated without a parent because it lives in its own window added through
		// WindowManager, not in this layout. It stays invisible until a letter is touched.
		popupListView = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.popview_colleague_overlay, null);
		popupListView.setVisibility(View.INVISIBLE);
		rightTv.setText(R.string.confirm);
		rightTv.setVisibility(View.VISIBLE);
		leftTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(new ActivityClickListener(this));
		leftTv.setOnClickListener(new ActivityClickListener(this));
		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		titleTv.setText(R.string.order_goodsbatch_prepare_store);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				nodataTv.setVisibility(View.GONE);
				adapter=new GoodStoreSectionAdapter(mContext, stores,selectedstores,sectionstr,indexerMap,sections);
				listView.setAdapter(adapter);
				listView.setOnScrollListener(adapter);
				listView.setPinnedHeaderView(LayoutInflater.from(mContext)
						.inflate(
								R.layout.activity_colleaguelistview_header_item,
								listView, false));
			}
			super.handleMessage(msg);
		}

	};
	
	private void buildSectionIndex(){
		int size=0;
		sectionIndexer.clear();
		indexerMap.clear();
		sectionstr.clear();
		sections.clear();
		for(int i =0; i< stores.size();i++){
			GoodStoreItemBean bean =  stores.get(i);
			// The whole firstName, not just its first character, becomes the section key. Names
			// that do not start with a letter all share the "#" section.
			if(bean.firstName.matches("^[a-z,A-Z].*$")){
				if(sectionstr.contains(bean.firstName)){
					List<GoodStoreItemBean> ll=indexerMap.get(bean.firstName);
					ll.add(bean);
				}else{
					sectionstr.add(bean.firstName);
					List<GoodStoreItemBean> ll=new ArrayList<GoodStoreItemBean>();
					ll.add(bean);
					indexerMap.put(bean.firstName, ll);
				}
			}else{
				if(sectionstr.contains("#")){
					List<GoodStoreItemBean> ll=indexerMap.get("#");
					ll.add(bean);
				}else{
					sectionstr.add("#");
					List<GoodStoreItemBean> ll=new ArrayList<GoodStoreItemBean>();
					ll.add(bean);
					indexerMap.put("#", ll);
				}
			}
		}
		// In natural String order "#" comes before every letter, and upper-case keys come before
		// lower-case ones.
		Collections.sort(sectionstr);
		// Offsets are running totals. With sorted keys "#", A and B holding 1, 3 and 2 stores, the
		// starts are 0, 1 and 4.
		for(int j=0;j<sectionstr.size();j++){
			sectionIndexer.put(sectionstr.get(j), size);
			sections.add(size);
			size+=indexerMap.get(sectionstr.get(j)).size();
		}
	}
	@Override
	public void onTouchingLetter(String s) {
		// A letter with no stores leaves the list where it is, but the overlay still shows that
		// letter.
		if (sectionIndexer.get(s) != null) {
			listView.setSelection(sectionIndexer.get(s));
		}
		popupListView.setText(s);
		popupListView.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hidePopupTask);
		// Each touch restarts the 600 ms timer, so the overlay hides only after touching stops.
		handler.postDelayed(hidePopupTask, 600);
	}
	
	private class HidePopupTask implements Runnable {
		@Override
		public void run() {
			popupListView.setVisibility(View.GONE);
		}
	}
}
