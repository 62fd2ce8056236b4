/*
 * Shows the product inventory as a paged, pull-to-refresh list that can be filtered by store.
 * loadInventory posts one page request, and its callback merges or replaces rows according to the
 * request type: 0 for a direct load, 1 for load more, 2 for refresh. canRequest is cleared while a
 * request is in flight, so refresh and load-more are ignored until onFinish sets it again. Tapping
 * the title opens a store popup filled from memory, from a cached copy under a day old, or from
 * loadStores. Choosing a store reloads page 1, and failures or empty results swap the adapter to a
 * single no-data row.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 产品库
 * 
 */
public class GoodsManageGoodInventoryActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private PrefsStore preferences;//本地存储
	private AsyncHttpClient httpClient;//网络请求
	private LoadingDialog loadingDialog; // 加载提示框

	private RelativeLayout titleLayout;//标题栏
	private TextView titleTextView;
	private TextView backTextView;
	private TextView rightTextView;

	private XListView listView; //列表
	private InventoryListAdapter inventoryAdapter;
	/**
	 * Each successful first-page or refresh load replaces this reference with the parsed list and
	 * hands the new list to the adapter, so later load-more appends reach the same list the
	 * adapter shows.
	 */
	private List<GoodsManageGoodInventoryItemBean> inventoryList = new ArrayList<GoodsManageGoodInventoryItemBean>();
	private List<GoodStoreItemBean> storeList = new ArrayList<GoodStoreItemBean>(); //门店数据
	/**
	 * Holds the one "no data" string, shown through the same adapter whenever inventoryList is
	 * empty.
	 */
	private List<String> noDataList = new ArrayList<String>(); // 无数据数据集

	private PopupWindow storePopup;
	private TextView popAllTextView;
	private TextView popBgTextView;
	private ListView popListView;
	/**
	 * These two times detect a double tap on the title bar by comparing the latest tap with the
	 * one before it.
	 */
	private long previousClickTime, lastClickTime;//点击响应的相关属性；
	/**
	 * The page number starts at 1; onLoadMore raises it before the request, and it is lowered
	 * again if that page comes back empty or fails.
	 */
	private int currentPage = 1; //当前请求列表的页数
	/**
	 * Updated only by a non-empty direct or refresh result, never by a load-more response.
	 */
	private int totalPages = 1;//请求列表总页数
	/**
	 * Set to false as a request starts and back to true in onFinish; it is not touched when there
	 * is no network.
	 */
	private boolean canRequest = true;
	private final int MSG_NO_MORE = 11;
	private final int REQUEST_GOODS_INFO = 12;

	/**
	 * An empty value means all stores, and the store_id parameter is then left out of the request.
	 */
	private String storeId = "";
	private View popView = null;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_good_inventory);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);

		context = GoodsManageGoodInventoryActivity.this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		preferences = new PrefsStore(context, "IDaoweiV7");

		titleLayout = (RelativeLayout) findViewById(R.id.goodsmanage_good_inventory_rel_title);
		titleTextView = (TextView) findViewById(R.id.goodsmanage_good_inventory_tv_title);
		backTextView = (TextView) findViewById(R.id.goodsmanage_good_inventory_tv_back);
		rightTextView = (TextView) findViewById(R.id.goodsmanage_good_inventory_tv_right);
		listView = (XListView) findViewById(R.id.goodsmanage_good_inventory_listview);

		popView = getLayoutInflater().inflate(R.layout.popview_goodsmanage_good_inventory_pop, null);
		popAllTextView = (TextView) popView.findViewById(R.id.popview_goodsmanage_good_inventory_tv_all);
		popBgTextView = (TextView) popView.findViewById(R.id.popview_goodsmanage_good_inventory_tv_bg);
		popListView = (ListView) popView.findViewById(R.id.popview_goodsmanage_good_inventory_listview);

		// 创建一个PopuWidow对象
		storePopup = new PopupWindow(popView, LayoutParams.FILL_PARENT, AppUtils.getFullScreenHeight(this), true);
		// A background drawable is set because PopupWindow needs one to dismiss on outside
		// touches.
		storePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// 使其聚集
		storePopup.setOutsideTouchable(true);
		storePopup.setFocusable(true);
		// 允许弹出框超出屏幕边界
		storePopup.setClippingEnabled(false);

		inventoryAdapter = new InventoryListAdapter(context, listView);
		noDataList.add(getString(R.string.no_data)); // 无数据

		listView.setPullLoadEnable(true,true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(GoodsManageGoodInventoryActivity.this));
		popListView.setOnItemClickListener(new ItemClickListener(GoodsManageGoodInventoryActivity.this));

		backTextView.setOnClickListener(new ActivityClickListener(GoodsManageGoodInventoryActivity.this));
		rightTextView.setOnClickListener(new ActivityClickListener(GoodsManageGoodInventoryActivity.this));
		titleTextView.setOnClickListener(new ActivityClickListener(GoodsManageGoodInventoryActivity.this));
		popAllTextView.setOnClickListener(new ActivityClickListener(GoodsManageGoodInventoryActivity.this));
		popBgTextView.setOnClickListener(new ActivityClickListener(GoodsManageGoodInventoryActivity.this));
		titleLayout.setOnClickListener(this);
		// The first load is type 0, so it shows the loading dialog.
		loadInventory(currentPage, 0);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.goodsmanage_good_inventory_tv_back: //返回按钮
				finish();
				break;
			case R.id.goodsmanage_good_inventory_tv_right:
				Intent addGoodsIntent = new Intent(context, GoodsManageSingleGoodInventoryActivity.class);
				context.startActivity(addGoodsIntent);
				break;
			case R.id.goodsmanage_good_inventory_tv_title: //标题
				// Stores come from memory first, then from the preference cache, and only then
				// from the network.
				if(storeList.size() != 0){
					showStorePopup();
				}else{
					String storeStr = preferences.getString("goodsstore");
					String storeTime = preferences.getString("goodsstoreTime");
					if(TextUtils.isEmpty(storeStr)){
						loadStores(); //加载门店列表
					}else{
						// The cached copy is reused only when the day count between its save time
						// and now is below 1; otherwise stores are fetched again.
						if(AppUtils.getDaysBetweenDates(storeTime, AppUtils.getDateTime()) < 1){
							// The cache holds the whole store response as a string, as saved by
							// loadStores, so it is parsed the same way here.
							storeList = JsonUtils.parseDataListFromString(storeStr,GoodStoreItemBean.class);
							if(storeList.size() != 0){
								showStorePopup();
							}else{
								loadStores(); //加载门店列表
							}
						}else{
							loadStores(); //加载门店列表
						}
					}
				}
				break;
			case R.id.popview_goodsmanage_good_inventory_tv_bg: //背景
				storePopup.dismiss();
				break;
			case R.id.popview_goodsmanage_good_inventory_tv_all: //门店：全部
				storePopup.dismiss();
				titleTextView.setText(R.string.all);
				storeId = "";
				// Switching the filter always restarts from page 1 with a direct load.
				currentPage = 1;
				loadInventory(currentPage, 0);
				break;
			case R.id.goodsmanage_good_inventory_rel_title:
				previousClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				// For example, taps at 1000 ms and 1250 ms are 250 ms apart, which is under 300,
				// so the list jumps back to the top.
				if ((lastClickTime - previousClickTime) < 300) { // 双击响应列表顶部 双击时间间隔：300毫秒
					listView.setSelection(0); // 双击回到顶部
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.goodsmanage_good_inventory_listview) { //列表
			// Position 0 is skipped and position-1 indexes the data, so the list has one leading
			// row before the first item; the size check ignores taps on the no-data row.
			if (position > 0) {
				if(this.inventoryList.size() != 0){
					Intent intent = new Intent(context,GoodsManageGoodsInfoActivity.class);
					intent.putExtra("commodity_id", inventoryList.get(position-1).commodity_id);
					startActivityForResult(intent, REQUEST_GOODS_INFO);
				}
			}
		}else if(parent.getId() == R.id.popview_goodsmanage_good_inventory_listview){ //弹出框列表
			storePopup.dismiss();
			// The popup list has no leading row, so position indexes storeList directly.
			titleTextView.setText(storeList.get(position).name);
			storeId = storeList.get(position).store_id;
			currentPage = 1;
			loadInventory(currentPage, 0);
		}
	}

	@Override
	public void onRefresh() {
		if(canRequest){
			// currentPage is not changed here; the success callback resets it to 1 once the
			// refresh returns data.
			loadInventory(1, 2); //下拉刷新第一页
		}
	}

	@Override
	public void onLoadMore() {
		if(canRequest){
			// For example, with page 2 of 3 loaded, page 3 is requested; at page 3 of 3 a "no
			// more" toast is shown instead.
			if (currentPage + 1 <= totalPages) { //加载下一页
				currentPage += 1;
				loadInventory(currentPage, 1);
			} else { //提示无更多
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Shows the toast and closes the refresh and load-more indicators, which would
			// otherwise stay open because no request was made.
			if (message.what == MSG_NO_MORE) {
				ToastCompat.makeToast(context, R.string.no_more_inventory, Toast.LENGTH_SHORT).show();
				finishRefresh();
			}
			super.handleMessage(message);
		}
	};

	/**
	 *获取子页面返回值:商品详情返回后刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads from page 1 whenever the detail screen returns any data intent;
		// resultCode is not checked.
		if(requestCode == REQUEST_GOODS_INFO && data != null){
			currentPage = 1;
			loadInventory(currentPage, 0);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		// Pending requests for this context are cancelled so their callbacks do not update a
		// paused screen.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * 请求产品库列表
	 * @param page 请求页码
	 * @param type 请求类型 0：直接请求；1：上拉加载更多；2：下拉刷新
     */
	private void loadInventory(final int page,final int type){
		if(NetworkUtil.isNetworkAvailable(context)){
			// Cleared before the post is queued, so a pull gesture made during the request is
			// ignored.
			canRequest = false;
			RequestParams params = new RequestParams();
			if(!TextUtils.isEmpty(storeId)){
				params.put("store_id", storeId);
			}
			params.put("store_type","1");
			params.put("currentPage",String.valueOf(page));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token with the stored model id appended.
			params.put("token", preferences.getString("token")+preferences.getString("modelid"));

			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
			// Cookies saved in the persistent store are turned into request headers and sent with
			// the post.
			List<Header> strCookies = browserCompatSpec.formatCookies(persistentCookieStore.getCookies());
			httpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.commodityStoreFindUrl,strCookies, params, null,
					new JsonHttpResponseHandler(context){
						@Override
						public void onSuccess(int statusCode,
											  JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<GoodsManageGoodInventoryItemBean> tempList = JsonUtils.parsePaginationData(
											response,GoodsManageGoodInventoryItemBean.class);
									// A refresh always requests page 1, so the page counter is
									// reset to match before the rows are merged.
									if (type == 2) {
										currentPage = 1;
									}
									// A non-empty page is appended for load more; direct loads and
									// refreshes replace the list and read the new page total.
									if (tempList.size() != 0) {
										if (type == 1) {
											inventoryList.addAll(tempList);
											inventoryAdapter.notifyDataSetChanged();
										} else {
											totalPages = JsonDataParser.getPageAmount(response);
											inventoryList.clear();
											inventoryList = tempList;
											inventoryAdapter.setItems(inventoryList);
											listView.setAdapter(inventoryAdapter);
											inventoryAdapter.notifyDataSetChanged();
										}
									} else {
										// An empty load-more page undoes the increment from
										// onLoadMore, so the next pull asks for the same page
										// again; an empty first page clears the list and shows the
										// no-data row.
										if (type == 1) {
											currentPage -= 1;
										} else {
											inventoryList.clear();
											showEmptyView();
										}
									}
								} else {
									handleRequestFailure(type);
								}
							} else {
								handleRequestFailure(type);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onStart() {
							// Only direct loads show the dialog, because refresh and load more
							// have the list's own indicators.
							if (type == 0) {
								AppUtils.showDialog(loadingDialog, GoodsManageGoodInventoryActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onFailure(Throwable throwable,
											  JSONObject response) {
							handleRequestFailure(type);
							super.onFailure(throwable, response);
						}

						@Override
						public void onFailure(Throwable throwable,
											  String content) {
							handleRequestFailure(type);
							super.onFailure(throwable, content);
						}

						@Override
						public void onFinish() {
							// This runs after success or failure, and it restores the list
							// indicators, the request flag and the dialog.
							finishRefresh();
							canRequest = true;
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
					});
		}else{
			// With no network, the same failure path runs as for a failed request, so a load-more
			// page increment is undone.
			handleRequestFailure(type);
			finishRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示门店弹出框，切换门店
	 */
	private void showStorePopup() {
		// A new adapter is built from the current storeList each time the popup opens.
		StoreListAdapter storeListAdapter = new StoreListAdapter(context);
		storeListAdapter.setItems(storeList);
		popListView.setAdapter(storeListAdapter);
		storeListAdapter.notifyDataSetChanged();

		// The popup's top edge is placed at the title bar's bottom: a bar at y=50 with height 96
		// opens it at y=146.
		int[] location = new int[2];
		titleLayout.getLocationOnScreen(location);
		storePopup.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0, location[1]
				+ titleLayout.getHeight());
	}

	/**
	 * 刷新完成，下拉或上拉
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh label shows the current date and time.
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 加载所有门店列表
	 */
	private void loadStores(){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("store_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token")+preferences.getString("modelid"));

			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
			List<Header> strCookies = browserCompatSpec.formatCookies(persistentCookieStore.getCookies());
			httpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.storeListUrl,strCookies, params, null,
					new JsonHttpResponseHandler(context){
						@Override
						public void onSuccess(int statusCode,
											  JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// The whole response is parsed and, if it is non-empty, cached
									// as a string with a timestamp; the title click handler later
									// reads it back as the day-old cache.
									storeList = JsonUtils.parseDataListFromString(response.toString(), GoodStoreItemBean.class);
									if(storeList.size() != 0){
										preferences.putString("goodsstore", response.toString()); //将门店数据存放到本地
										preferences.putString("goodsstoreTime", AppUtils.getDateTime());
										showStorePopup();
									}
								}
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, GoodsManageGoodInventoryActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
					});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取列表失败
	 * @param type 0:直接请求；1：上拉加载更多；2：下拉刷新
     */
	private void handleRequestFailure(int type){
		// Load more rolls back its page increment, a direct load drops old rows, and a refresh
		// keeps the rows already shown.
		if(type == 1){
			currentPage -= 1;
		}else if(type == 0){
			inventoryList.clear();
		}
		showEmptyView();
	}

	private void showEmptyView(){
		// The no-data row replaces the list only when there are no real rows, so a failed refresh
		// or load more leaves existing data on screen.
		if(inventoryList.size() == 0){
			inventoryAdapter.setItems(noDataList);
			listView.setAdapter(inventoryAdapter);
			inventoryAdapter.notifyDataSetChanged();
		}
	}
}
