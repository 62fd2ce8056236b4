/*
 * Loads the signed-in user's favourite goods (fav_type 1) from the server ten per page into an
 * XListView, and keeps the list in step with user actions. onCreate, onRefresh and onLoadMore all
 * go through loadData, which takes a loadType to choose between showing a dialog, replacing the
 * list or appending to it. The canRequest flag stops overlapping page requests. A long press
 * offers to cancel a favourite through a second POST. Tapping a row opens the goods detail for a
 * result, and the tapped entry is dropped from the list when that screen returns data.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GoodsMineFaverateActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {
	
	private Context context;
	private PrefsStore prefs;
	private TextView titleView;
	private TextView backView;
	private XListView listView;
	private List<GoodsMineFaverateItemBean> items;
	private GoodsFaverateListAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * One-line placeholder that showEmpty binds to the same adapter in place of items.
	 */
	private List<String> emptyData = null;
	private AsyncHttpClient httpClient;
	/**
	 * Current page, raised before a load-more request and lowered again by onLoadFailed or by an
	 * empty append page.
	 */
	private int page = 1;		// 取得数据的页数
	/**
	 * Only set by a non-empty load of type 0 or 2; a successful append never changes it.
	 */
	private int totalPages = 1;	// 总页数
	/**
	 * False from the start of a loadData request until its onFinish; onRefresh and onLoadMore
	 * return at once while it is false.
	 */
	private boolean canRequest = true;
	private final int MSG_NO_MORE = 11;
	// 选中项
  private GoodsMineFaverateItemBean selectedItem;
  private final int REQUEST_DETAIL = 12;

	/**
	 * onLoadMore posts MSG_NO_MORE here once the last page is loaded; the handler toasts and stops
	 * both list indicators.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_NO_MORE){
				ToastCompat.makeToast(context, R.string.no_more_goods_fav, Toast.LENGTH_SHORT).show();
				finishRefresh();	// 指示刷新结束
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	// Any result carrying an Intent removes selectedItem, whatever the resultCode is.
  	if(requestCode == REQUEST_DETAIL && data != null){
  		// 从详情返回，移除商品
    	items.remove(selectedItem);
    	adapter.notifyDataSetChanged();
    }else{
    	super.onActivityResult(requestCode, resultCode, data);
    }
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.include_topbar_tv_back)
			finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// List position 0 never maps to an item, so entry n sits at position n+1; for example,
		// position 3 reads items.get(2).
		int position = info.position-1;
		switch(item.getItemId()){
		// Id 1 is the only item onCreateContextMenu adds.
		case 1:		// 取消收藏
			cancelFavorite(items.get(position));
			return true;
		default:
			return super.onContextItemSelected(item);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_mine_faverate);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		context = this;
		prefs = new PrefsStore(context, "IDaoweiV7");
		((IDaoweiApplication)getApplication()).addActivity(this);
		// A shared client; onPause and each onFinish cancel every request tied to this context.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		items = new ArrayList<GoodsMineFaverateItemBean>();
		
		// 数据为空时显示
		emptyData = new ArrayList<String>();
		emptyData.add(getString(R.string.no_data));
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (XListView) findViewById(R.id.goods_mine_faverate_listview);
		loadingDialog = LoadingDialog.createDialog(context);
		
		// 设置适配器
		adapter = new GoodsFaverateListAdapter(context, listView);
		
		titleView.setText(R.string.goods_mine_myfaverate);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		// 设置列表选项
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnCreateContextMenuListener(this);
		// 获取收藏列表
		loadData(page, 0);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// No menu is built for position 0 or while items is empty, so the placeholder row can't be
		// cancelled.
		if(adapterInfo.position > 0 && items.size() != 0){
			menu.add(0, 1, 0, context.getString(R.string.goods_shopping_faverate_cancle));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * 显示详情
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if(position > 0 && items.size() != 0){
  		// Kept so onActivityResult knows which entry to remove.
  		selectedItem = items.get(position - 1);
	  	Intent i = new Intent(context, GoodsGoodsInfoActivity.class);
	  	i.putExtra("commodity_id", selectedItem.obj_id);
      i.putExtra("flag", 1);
	  	startActivityForResult(i, REQUEST_DETAIL);
		}
	}
	
	/**
	 * 继续加载
	 */
	@Override
	public void onLoadMore() {
		if(!canRequest){
			return;
		}
		// For example, with page 2 and totalPages 3, page 3 is requested; with page 3, MSG_NO_MORE
		// is sent and nothing is requested.
		if((page + 1) <= totalPages){
			page = page + 1;
			loadData(page, 1);
		}else{	// 无更多
			handler.sendEmptyMessage(MSG_NO_MORE);
		}
	}

	/**
	 * 关闭dialog,停止异步请求
	 */
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if(!canRequest){
			return;
		}
		// Requests page 1 but leaves the page field alone until the response is OK, where it is
		// reset to 1.
		loadData(1, 2);
	}
	
	/**
	 * The page parameter shadows the field. loadType 0 is the first load, 1 appends the next page
	 * and 2 reloads from page 1.
	 */
	private void loadData(final int page, final int loadType){
		// 如果网络状况可用
		if (NetworkUtil.isNetworkAvailable(context)) {
			canRequest = false;
			RequestParams params = new RequestParams();
			params.put("currentPage", String.valueOf(page));
			params.put("pageSize", "10");
			params.put("fav_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the model id appended.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Stored cookies are formatted with the browser-compatible spec and sent along with
			// the form parameters.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.favoriteFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
				@Override
				public void onFailure(Throwable error, String content) {
					onLoadFailed(loadType);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					finishRefresh();
					canRequest = true;
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					if(loadType == 0){
						AppUtils.showDialog(loadingDialog, GoodsMineFaverateActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200){
						if (JsonDataParser.isResultOk(response)) {
							List<GoodsMineFaverateItemBean> itemlist = JsonUtils.parsePaginationData(response, GoodsMineFaverateItemBean.class);
							if(loadType == 2)
								GoodsMineFaverateActivity.this.page = 1;
							// An empty page and a non-empty page are handled differently for each
							// loadType.
							if(itemlist.size() != 0){
								if (loadType == 1) {
									items.addAll(itemlist);
									adapter.notifyDataSetChanged();
								} else {
									// Type 0 or 2: replace the list. items now refers to the
									// parsed list, and the adapter is set on the view again
									// because showEmpty may have bound emptyData.
									totalPages = JsonDataParser.getPageAmount(response);
									items.clear();
									items = itemlist;
									adapter.setItems(items);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}else{
								// An empty append page undoes onLoadMore's increment; for example,
								// page 4 returns nothing and page goes back to 3.
								if(loadType == 1)
									GoodsMineFaverateActivity.this.page--;
								else{
									// An empty first or refresh page clears the list so showEmpty
									// shows the placeholder.
									items.clear();
									showEmpty();
								}
							}
						} else {
							// An OK status whose result flag fails is handled like a network
							// failure.
							onLoadFailed(loadType);
						}
					}else{
						onLoadFailed(loadType);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable error, JSONObject responseBody) {
					onLoadFailed(loadType);
					super.onFailure(error, responseBody);
				}
			});
		//如果网络不可用
		} else {
			// No request is made here, so canRequest is never cleared and no dialog is shown.
			onLoadFailed(loadType);
			finishRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 关闭刷新
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/**
	 * 显示空项目
	 */
	private void showEmpty(){
		// Does nothing while entries remain, so a failed append or refresh keeps the rows already
		// shown.
		if(items.size() == 0){
			adapter.setItems(emptyData);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 取消收藏
	 */
	private void cancelFavorite(final GoodsMineFaverateItemBean item) {
		// Unlike loadData, this does not touch canRequest, so it can run alongside a page request.
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("fav_type", "1");
			params.put("obj_id", item.obj_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.favoriteCancelUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, GoodsMineFaverateActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200){
						// The server's message is toasted whether or not the result flag is OK.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							// Removes by reference the bean that was tapped, so the row is dropped
							// without reloading.
							items.remove(item);
							adapter.notifyDataSetChanged();
						}
					}else{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    }
	}
	
	private void onLoadFailed(int loadType){
		// Only appends raise page beforehand, so only they are rolled back.
		if(loadType == 1){
			page--;
		}
		showEmpty();
	}

}
