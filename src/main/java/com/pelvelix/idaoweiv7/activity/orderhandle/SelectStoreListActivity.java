/*
 * Lets the user pick a warehouse from a letter-indexed list and returns its store_id and name as
 * result 11. initData sets the title by flag, then reuses the cached response in shared
 * preferences when it is less than a day old and not empty; otherwise loadStores fetches, caches
 * and groups a fresh list. groupByFirstLetter builds sorted sections with their start rows, and
 * message 0 to handler creates the adapter from them. Letter touches scroll the list and flash an
 * overlay that onResume attaches to the window and onPause detaches.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 选择仓库
 */
public class SelectStoreListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {
	private List<GoodStoreItemBean> stores = new ArrayList<GoodStoreItemBean>();

	private StoreSelectAdapter adapter;// 商品仓库列表适配器

	private Map<String, Integer> sectionIndexes = new HashMap<String, Integer>();// 存放分类下标

	private List<String> sectionTitles = new ArrayList<String>();// 存放分类字母

	/**
	 * Section title to its stores; keyed by the whole firstName string.
	 */
	private Map<String, List<GoodStoreItemBean>> sectionItems = new HashMap<String, List<GoodStoreItemBean>>();// 存放以分类字母成员

	/**
	 * Start row of each section in sorted title order, passed to the adapter.
	 */
	private List<Integer> sectionPositions = new ArrayList<Integer>();
	
    private ColleagueListView listView;// 列表
    private MyLetterListView letterListView;// 分类字母列表
    private TextView titleView;// 标题
    private TextView backView;// 返回
    private TextView topTextView;
    private TextView noDataView;//无数据

    private WindowManager windowManager;
    private TextView overlayView;
    private HideOverlayTask hideOverLayTask;

    /**
     * 0 shows the batch-prepare title; any other value shows the store title and hides the top
     * text.
     */
    private int flag;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_topbar_tv_back) {
			finish();

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_store_list;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// Uses titleView and topTextView, so initView must already have bound them when this runs.
		if(flag == 0){
			titleView.setText(R.string.order_prepare_batchprepare_text);
		}else{
			titleView.setText(R.string.order_goodsbatch_prepare_store);
			topTextView.setVisibility(View.GONE);
		}
		String storedes = mSharedPreferencesHelper.getString("goodsstore");
		String storeTime = mSharedPreferencesHelper.getString("goodsstoreTime");
		if(!TextUtils.isEmpty(storedes)){
			// When the helper reports one or more days since the stored time, the list is fetched
			// again; otherwise the cached JSON is parsed, and an empty parse also falls back to
			// the network.
			int val = AppUtils.getDaysBetweenDates(storeTime, AppUtils.getDateTime());
			if(val >= 1){//大于一天重新获取一次数据
				loadStores();
			}else{
				stores = JsonUtils.parseDataListFromString(storedes, GoodStoreItemBean.class);
				if (stores.size() != 0) {
					groupByFirstLetter();
					handler.sendEmptyMessage(0);
				}else{
					loadStores();
				}
			}
		}else{
			loadStores();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		hideOverLayTask = new HideOverlayTask();
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		topTextView = (TextView) findViewById(R.id.select_store_list_top_text);
	    noDataView = (TextView)findViewById(R.id.select_store_list_no_data);
	    backView = (TextView) findViewById(R.id.include_topbar_tv_back);
	    listView = (ColleagueListView) findViewById(R.id.select_store_list_listview);
	    letterListView = (MyLetterListView) findViewById(R.id.select_store_list_myletterlistview);
	    // Inflated with no parent because it is attached to the WindowManager in onResume instead
	    // of the layout.
	    overlayView = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
	    overlayView.setVisibility(View.INVISIBLE);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		letterListView.setOnTouchingLetterChangedListener(this);
	}
	
	// 异步加载仓库列表
    private void loadStores() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("store_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec bCompatSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.storeListUrl,
					bCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, SelectStoreListActivity.this);
							super.onStart();
						}
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// Cancels any other requests still tied to this context once this one
							// ends.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									stores.clear();
									// The whole response string is parsed, and the same string is
									// cached, so a cached copy goes through the same parse path in
									// initData.
									stores = JsonUtils.parseDataListFromString(response.toString(), GoodStoreItemBean.class);
									// An empty result is neither cached nor shown, leaving any
									// earlier cache and the no-data view unchanged; a non-200
									// status is silently ignored.
									if (stores.size() != 0) {
										//缓存仓库列表
										mSharedPreferencesHelper.putString("goodsstore", response.toString());
										//缓存仓库列表时间
										mSharedPreferencesHelper.putString("goodsstoreTime", AppUtils.getDateTime());
										groupByFirstLetter();
										SelectStoreListActivity.this.handler.sendEmptyMessage(0);
									}
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

    }


	// 列表项目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Turns the flat position into a section and an offset. Example: starts 0, 2, 5 and
		// position 6 give section 2 and offset 6 − 5 = 1, its second store.
		int section = adapter.getSectionForPosition(position);
		GoodStoreItemBean bean = sectionItems.get(sectionTitles.get(section)).get(position - adapter.getPositionForSection(section));

		Intent intent = new Intent();
		intent.putExtra("sid", bean.store_id);
		intent.putExtra("sname", bean.name);
		setResult(11, intent);
		finish();
	}
	
	/**
     * 按名字首字母分组
     */
    private void groupByFirstLetter() {
    	sectionIndexes.clear();
    	sectionItems.clear();
    	sectionTitles.clear();
    	sectionPositions.clear();
        // 1:分组
        for (int i = 0; i < stores.size(); i++) {
        	GoodStoreItemBean item = stores.get(i);
            
            if(item.firstName.matches("^[a-z,A-Z].*$")){
            	if(sectionTitles.contains(item.firstName)){
            		sectionItems.get(item.firstName).add(item);
            	}else{
            		sectionTitles.add(item.firstName);
            		List<GoodStoreItemBean> items = new ArrayList<GoodStoreItemBean>();
            		items.add(item);
            		sectionItems.put(item.firstName, items);
            	}            	
            }else{                   
            	if(sectionTitles.contains("#")){
            		sectionItems.get("#").add(item);
            	}else{
            		sectionTitles.add("#");
            		List<GoodStoreItemBean> items = new ArrayList<GoodStoreItemBean>();
            		items.add(item);
            		sectionItems.put("#", items);
            	}
			}
        }                    

        // '#' sorts ahead of every letter, so that section comes first.
        Collections.sort(sectionTitles);
        
        // 2:得到首字母和首字母对应的位置关系
        int position = 0;
        for (int i = 0; i < sectionTitles.size(); i++) {
        	sectionIndexes.put(sectionTitles.get(i), position);
        	sectionPositions.add(position);
            position += sectionItems.get(sectionTitles.get(i)).size();
        }
    }

	@Override
	protected void onPause() {
		// Balances the addView in onResume so the overlay is only attached while the screen is in
		// the foreground.
		windowManager.removeViewImmediate(overlayView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A non-touchable, non-focusable window lets touches reach the list under the overlay.
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayView, lp);
		super.onResume();
	}

	@Override
	public void onTouchingLetter(String s) {
		// A letter with no section only flashes the overlay without scrolling.
		if (sectionIndexes.get(s) != null) {
			listView.setSelection(sectionIndexes.get(s));
		}
		overlayView.setText(s);
		overlayView.setVisibility(View.VISIBLE);
		// Removing the queued hide before reposting restarts the 600 ms delay on every letter
		// change.
		handler.removeCallbacks(hideOverLayTask);
		handler.postDelayed(hideOverLayTask, 600);
	}
	
	/**
	 * 隐藏字母提示浮层
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The no-data view is hidden only once a non-empty list has been grouped and is
				// about to be shown.
				noDataView.setVisibility(View.GONE);
				adapter = new StoreSelectAdapter(context, stores,
						sectionTitles, sectionItems, sectionPositions);
				listView.setAdapter(adapter);
				listView.setOnScrollListener(adapter);
				listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, listView,
																				  false));
			}
			super.handleMessage(msg);
		}
		
	};
}
