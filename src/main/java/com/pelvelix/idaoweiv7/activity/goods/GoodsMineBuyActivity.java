/*
 * Lists the user's purchase orders page by page in an XListView, with pull-to-refresh and
 * load-more. requestOrders posts the query and tags it with a loadType: 0 is the first load, 1
 * appends the next page and 2 refreshes from page 1. The success handler appends to or replaces
 * items. rollbackPage undoes the page number that load-more advanced early. canLoad blocks new
 * requests while one is in flight. Tapping a row passes its bean to GoodsMineBuyInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GoodsMineBuyActivity extends SwipeBackActivity implements View.OnClickListener,XListView.XListViewListener,AdapterView.OnItemClickListener {

	private Context context;
	// 标题
	private TextView titleText;
	// 返回
	private TextView backText;
	private PrefsStore prefs;
	private LoadingDialog loadingHelper;
	private AsyncHttpClient httpClient;
	// 列表
	private XListView listView;
	private GoodsMineBuyListAdapter adapter;
	// 列表数据
	private List<GoodsMineBuyItemBean> items;
	/**
	 * This one-entry list holds the "no data" text, and it is swapped into the adapter whenever no
	 * orders are held.
	 */
	private List<String> emptyList;
	// 列表页数
	private int pageNo = 1;
	// 列表总页数
	private int totalPages = 1;
	// 是否可以加载更多
	private boolean canLoad = true;
	// 没有更多数据
	private final int noMoreWhat = 11;
	
	/**
	 * The no-more message shows a toast and stops the refresh and load-more indicators.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case noMoreWhat:
				ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT).show();
				finishRefresh();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_mine_faverate);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		context = this;
		prefs = new PrefsStore(context, "IDaoweiV7");
		((IDaoweiApplication) getApplication()).addActivity(this);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

		items = new ArrayList<GoodsMineBuyItemBean>();
			
		emptyList = new ArrayList<String>();
		emptyList.add(getString(R.string.no_data));
		
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (XListView) findViewById(R.id.goods_mine_faverate_listview);
		loadingHelper = LoadingDialog.createDialog(context);
		adapter = new GoodsMineBuyListAdapter(context,listView);

		titleText.setText(R.string.goods_mine_tv_mybuy);
		
		listView.setPullLoadEnable(true,true);
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		
		requestOrders(pageNo, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are shifted by one, so position 1 maps to items.get(0). Position 0 is
		// ignored, and so is any tap while items is empty, which keeps the "no data" row from
		// opening anything.
		if(position > 0 && items.size()!=0){
			Intent intent = new Intent(context,GoodsMineBuyInfoActivity.class);
			intent.putExtra("bean", items.get(position-1));
			context.startActivity(intent);
		}
		
	}
	
	@Override
	public void onLoadMore() {
		if (canLoad) {
			// For example, with pageNo 2 and totalPages 3, page 3 is requested and pageNo becomes
			// 3 at once. With pageNo 3, the no-more message is sent instead.
			if (pageNo + 1 <= totalPages) {
				requestOrders(++pageNo, 1);
			} else {
				handler.sendEmptyMessage(noMoreWhat);
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingHelper);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Refresh asks for page 1 without changing pageNo first. A successful response then
			// resets pageNo to 1.
			requestOrders(1, 2);
		}	
	}
	
	/**
	 * 刷新列表数据
	 */
	private void requestOrders(int pageNum,final int loadType) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// This flag is cleared before the post so that pull gestures made during the request
			// are ignored until onFinish.
			canLoad = false;
			RequestParams params = new RequestParams();
			params.put("userid", prefs.getString("user_id"));
			params.put("pageSize", "10");
			params.put("pageNo", String.valueOf(pageNum));
			params.put("stype", "1");
			params.put("desc", "1");
			params.put("otype", "2");
			params.put("new", "1");
			params.put("sdetails", "7");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					prefs.getString("productid"));
			params.put("token",
					prefs.getString("token")
							+ prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						
							@Override
							public void onFailure(Throwable arg0, String arg1) {
								// Failures reported with a text body get the same rollback as
								// those with a JSON body.
								rollbackPage(loadType);
								super.onFailure(arg0, arg1);
							}
						@Override
						public void onFinish() {
							// onFinish runs after both success and failure. It stops the list
							// indicators, allows loading again and closes the dialog.
							finishRefresh();
							canLoad = true;
							AppUtils.dismissDialog(loadingHelper);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
						
						@Override
						public void onStart() {
							if (loadType == 0) {// 第一次加载，需要显示加载弹出框。
								AppUtils.showDialog(loadingHelper,GoodsMineBuyActivity.this);
							}
							super.onStart();
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<GoodsMineBuyItemBean> lItems = JsonDataParser.parseMineBuyList(response);
									if (loadType == 2) {
										// A refresh starts paging again from page 1, even if page
										// 3 had been reached before.
										pageNo = 1;
									}
									if(lItems.size() != 0){
										// Load-more adds rows to the list the adapter already
										// holds. Other load types read the page count and hand the
										// new list object to the adapter.
										if (loadType == 1) {
											items.addAll(lItems);
											adapter.notifyDataSetChanged();
										} else {
											totalPages = JsonDataParser.getPageAmount(response);
											items.clear();
											items = lItems;
											adapter.setItems(items);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}else {
										if(loadType == 1){//如果加载更多，但是没有更多数据，则将页码设置成前一页。
											--pageNo;
										}else{
											// An empty first or refreshed page clears the held
											// orders and shows the "no data" row.
											items.clear();
											showEmptyView();
										}
									}
								}else{
									rollbackPage(loadType);
								}
							}else{
								rollbackPage(loadType);
							}
							super.onSuccess(statusCode, response);
						}
						@Override
						public void onFailure(Throwable throwable, JSONObject errorReponse) {
							rollbackPage(loadType);
							super.onFailure(throwable, errorReponse);
						}
					});
		} else {
			// Without a network, a load-more is rolled back and the indicators are stopped here,
			// because no handler will run onFinish.
			rollbackPage(loadType);
			finishRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * 结束下拉刷新或者上划加载更多
	 */
	private void finishRefresh(){
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/**
	 * 显示空View
	 */
	private void showEmptyView(){
		if (items.size() == 0) {// 没有数据，显示空View。
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 页数回滚
	 */
	private void rollbackPage(int loadType){
		if(loadType == 1){//如果加载更多，则将页码设置成前一页。
			--pageNo;
		}
		// showEmptyView acts only when items is empty, so a failed load on a filled list keeps its
		// rows.
		showEmptyView();
	}
}
