/*
 * Shows the server's goods list page by page, with four filters: search text, category, new goods
 * and goods on sale. The current filter lives in filterMode. The entry flag decides whether
 * tapping a row opens its details or returns the chosen goods to the caller. Every path goes
 * through fetchGoods: creation, the search key, results from the category, add and edit screens,
 * load-more, pull-to-refresh and clearing the search box. canRequest blocks load-more and refresh
 * while a request is running. For load-more, pageNo is advanced before the request and rolled back
 * if the page comes back empty or fails.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goods.GoodsListItemBean;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class GoodsManageGoodsListActivity extends SwipeBackActivity 
	implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, XListView.XListViewListener{
	
	private Context context;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private PrefsStore prefs;
	private ImageView chooseButton;
	private ImageView addButton;
	private TextView backButton;
	private MyEditText searchEdit;
	private XListView listView;
	private RelativeLayout titleBar;
	private TextView countText;
	private GoodsListAdapter goodsAdapter;
	/**
	 * Each first load or refresh replaces this list with the response, and load-more appends to
	 * it. List row N maps to element N-1.
	 */
	private List<GoodsListItemBean> goodsList = new ArrayList<>();
	/**
	 * Holds the single no-data string, shown through the same adapter when goodsList is empty.
	 */
	private List<String> emptyPlaceholder = new ArrayList<>();
	// 用于标记上次和这次点击“顶部商品导航栏”的时间差
	private long lastTitleClickTime, prevTitleClickTime;
	// 搜索框文字监听，清空搜索内容时恢复分页列表
	private SearchTextWatcher searchWatcher;
	// 是否可以请求商品列表
	private boolean canRequest = true;
	// 标记当前过滤模式，1为搜索、2为分类、3为新品、4为在销，默认为0（即分页获取商品列表数据）
	private int filterMode;
	// 标记当前分页的页码
	private int pageNo = 1;
	// 标记当前总页码
	private int totalPages = 1;
	// 标记查询到的总数量
	private int totalCount = 0;
	// 进入方式，0时点击查看商品详情，其他时选中商品后返回
	private int flag;
	// 选中的商品类别
    private String categoryId = "0";
	// 不需要显示的商品ID
	private String excludedIds;
	// 商品分类选择
	private final int categoryRequestCode = 11;
	// 商品新增
	private final int addRequestCode = 12;
	// 商品编辑
	private final int infoRequestCode = 13;
	// 没有更多数据的消息码
	private final int msgNoMoreData = 14;
	// 提示没有更多数据
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgNoMoreData:
				// Stops the refresh and load-more indicators, which would otherwise keep spinning
				// because no request was sent.
				ToastCompat.makeToast(context,R.string.no_more_data,Toast.LENGTH_SHORT).show();
				stopRefreshAndLoad();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 从类别选择中返回
		case categoryRequestCode:
			if (data == null) {
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			// Maps the returned id to a filter: "0" gives 0, "-1" gives 3, "-2" gives 4, and any
			// other id gives 2, which is then sent as the type parameter. For example, "-1" makes
			// the next request carry isnew=1.
			categoryId = data.getStringExtra("cs_id");
			// 0为全部、-1为新品、-2为在销，其他为类别
			if ("0".equals(categoryId)) {
				filterMode = 0;
			} else if ("-1".equals(categoryId)) {
				filterMode = 3;
			} else if ("-2".equals(categoryId)) {
				filterMode = 4;
			} else {
				filterMode = 2;
			}
			// 重置分页页码
			pageNo = 1;
			// fetchGoods does not check this flag itself. Setting it here lets the later pull
			// gestures run even before this request finishes.
			canRequest = true;
			// 请求商品列表
			fetchGoods(pageNo, 0);
			break;
		// 从商品新增中返回
		case addRequestCode:
		// 从商品编辑中返回
		case infoRequestCode:
			// The list reloads from page 1 in unfiltered mode only when the add or edit screen
			// returned an intent.
			if (data != null) {
				// 回到分页过滤模式
				filterMode = 0;
				// 重置分页页码
				pageNo = 1;
				canRequest = true;
				// 请求商品列表
				fetchGoods(pageNo, 0);
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 退出时清空图片内存缓存
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 返回
		case R.id.goodsmanage_goods_list_tv_back:
			finish();
			break;
		// 新增
		case R.id.goodsmanage_goods_list_iv_add:
			intent = new Intent(context, GoodsManageGoodAddActivity.class);
			// 开启商品新增的页面
			intent.putExtra("flag", 1);
			startActivityForResult(intent, addRequestCode);
			break;
		// 分类
		case R.id.goodsmanage_goods_list_iv_choice:
			intent = new Intent(context, SelectGoodsCatogeryActivity.class);
			// The selection modes (flag 1 or 2) open the category screen with flag 6, and detail
			// mode opens it with flag 5.
			if (flag == 1 || flag == 2) {
				intent.putExtra("flag", 6);
			} else {
				intent.putExtra("flag", 5);
			}
			startActivityForResult(intent, categoryRequestCode);
			break;
		// 点击两次, 到列表首项
		case R.id.goodsmanage_goods_list_title:
			prevTitleClickTime = lastTitleClickTime;
			lastTitleClickTime = System.currentTimeMillis();
			// Two title taps within 300 ms jump to the first row. For example, taps at 1000 and
			// 1250 give 250, so the list scrolls to the top. On the very first tap
			// prevTitleClickTime is 0, so the difference is large and nothing happens.
			if(lastTitleClickTime - prevTitleClickTime < 300){
				listView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_goods_list);
		// 统一的状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		context = GoodsManageGoodsListActivity.this;
		// Every request here and the cancelRequests calls in onPause and onFinish go through this
		// shared client.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		((IDaoweiApplication)getApplication()).addActivity(this);
		// 初始化搜索框文字监视器
		searchWatcher = new SearchTextWatcher();
		emptyPlaceholder.add(context.getString(R.string.no_data));
		// 初始控件
		titleBar = (RelativeLayout) findViewById(R.id.goodsmanage_goods_list_title);
		backButton = (TextView) findViewById(R.id.goodsmanage_goods_list_tv_back);
		chooseButton = (ImageView) findViewById(R.id.goodsmanage_goods_list_iv_choice);
		addButton = (ImageView) findViewById(R.id.goodsmanage_goods_list_iv_add);
		searchEdit = (MyEditText) findViewById(R.id.goodsmanage_goods_list_et_search);
		listView = (XListView) findViewById(R.id.goodsmanage_goods_list_listview);
		countText = (TextView) findViewById(R.id.goodsmanage_goods_list_tv_count);
		// 初始化商品列表适配器
		goodsAdapter = new GoodsListAdapter(context, listView);
		// 获取跳转传递来的数据
		flag = getIntent().getIntExtra("flag", 0);
		// getStringExtra returns null when the caller passed no ids. The value is only sent when
		// flag is 1.
		excludedIds = getIntent().getStringExtra("ids");
		// 设置监听事件
		backButton.setOnClickListener(new ActivityClickListener(this));
		chooseButton.setOnClickListener(new ActivityClickListener(this));
		addButton.setOnClickListener(new ActivityClickListener(this));
		titleBar.setOnClickListener(this);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		searchEdit.setOnEditorActionListener(this);
		// 选择商品时不显示添加按钮
		if (flag == 1 || flag == 2) {
			addButton.setVisibility(View.GONE);
		}
		// 初始化获取商品列表
        fetchGoods(pageNo, 0);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		switch (actionId) {
		// 搜索键
		case EditorInfo.IME_ACTION_SEARCH:
			// Blank or whitespace-only text starts no search, but the search action is still
			// consumed by returning true.
			if(!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
				filterMode = 1;
				// 重置分页页码
				pageNo = 1;
				canRequest = true;
				// 请求商品列表
				fetchGoods(pageNo, 0);
			}
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is a row before the data, so positions 1..n map to goodsList indexes 0..n-1.
		// Taps are also ignored while only the no-data placeholder is shown.
		if (position <= 0 || goodsList.size() == 0) {
			return;
		}
		Intent intent;
		GoodsListItemBean bean = goodsList.get(position - 1);
		// 显示商品信息
		if (flag == 0) {
			intent = new Intent(context, GoodsManageGoodsInfoActivity.class);
			intent.putExtra("commodity_id", bean.commodity_id);
			startActivityForResult(intent, infoRequestCode);
		}
		// 选中商品
		else {
			intent = new Intent();
			intent.putExtra("good_id", bean.commodity_id);
			intent.putExtra("pic", bean.c_pic);
			intent.putExtra("name", bean.c_name);
			// The selection goes back with result code 11 (the categoryRequestCode value),
			// carrying the goods id, picture and name.
			setResult(categoryRequestCode, intent);
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		if (canRequest) {
			// pageNo is advanced before the request. For example, with totalPages 3 and pageNo 3,
			// 4 > 3 posts the no-more-data message instead.
			if (pageNo + 1 <= totalPages) {
				pageNo += 1;
				fetchGoods(pageNo, 1);
			} else {
				handler.sendEmptyMessage(msgNoMoreData);
			}
		}
	}

	@Override
	protected void onPause() {
		// Pending requests are cancelled and the watcher is detached while paused. onResume
		// re-attaches the watcher, so each pause/resume pair adds exactly one listener.
		AppUtils.dismissDialog(loadingDialog);
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(this);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (canRequest) {
			// Asks for page 1 without touching the field. The field is set back to 1 only when a
			// non-empty response arrives.
			fetchGoods(1, 2);
		}
	}

	@Override
	protected void onResume() {
		searchEdit.addTextChangedListener(searchWatcher);
		super.onResume();
	}

	/**
	 * 停止刷新和加载更多，并设置刷新时间
	 */
	private void stopRefreshAndLoad() {
		// 取消正在加载的进度条
		listView.stopRefresh();
		listView.stopLoadMore();
		// 设置刷新的时间
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 没有数据时加载时显示
	 */
	private void showEmptyState() {
		if (goodsList.size() == 0) {
			goodsAdapter.setItems(emptyPlaceholder);
			listView.setAdapter(goodsAdapter);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取商品列表数据（分页、搜索、类别、新品、在销）
	 * @param refreshFlag 0为首次加载、1为加载更多、2为下拉刷新
	 */
	private void fetchGoods(final int pageNo, final int refreshFlag) {
		// The pageNo parameter shadows the field, so the field is reached through the qualified
		// GoodsManageGoodsListActivity.this.pageNo.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Stays false until onFinish, so load-more and refresh calls made in the meantime are
			// ignored.
			canRequest = false;
			// 设置请求参数
			RequestParams params = new RequestParams();
			String key = searchEdit.getText().toString().trim();
			// 如果是搜索模式
			if (filterMode == 1 && !TextUtils.isEmpty(key)) {
				params.put("cond", key);
			}
			// 分类过滤模式
			else if (filterMode == 2) {
				params.put("type", categoryId);
			}
			// 新品过滤模式
			else if (filterMode == 3) {
				params.put("isnew", "1");
			}else if(filterMode==4){
                params.put("issales", "1");
            }
			// Flag 2 narrows the list with in_type and is_quota. Flag 1 instead excludes the ids
			// the caller passed in.
			if (flag == 2) {
				params.put("in_type", "1");
				params.put("is_quota", "1");
			}
			// 排除不需要显示的商品
			if (flag == 1) {
				params.put("not_commodity_ids", excludedIds);
			}
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the model id appended directly after
			// it.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			//在headers里传递Cookies
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			List<Header> cookies = cookieSpecBase.formatCookies(cookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl, cookies, params, null,
				new JsonHttpResponseHandler(context) {
					/**
					 * 请求失败
					 */
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						onFetchFailed(refreshFlag);
						super.onFailure(arg0, arg1);
					}

					/**
					 * 重写 请求结束完成 执行
					 */
					@Override
					public void onFinish() {
						// 释放刷新进度条
						stopRefreshAndLoad();
						// Re-enables load-more and refresh once the request ends, whether it
						// succeeded or failed.
						canRequest = true;
						// 请求结束完成 取消进度条
						AppUtils.dismissDialog(loadingDialog);
						// 取消请求队列
						httpClient.cancelRequests(context, true);
						super.onFinish();
					}

					/**
					 * 重写 请求开始开启进度条
					 */
					@Override
					public void onStart() {
						// Only the first load shows the blocking dialog. Refresh and load-more
						// rely on the list's own indicators.
						if (refreshFlag == 0) {
							// 开始加载 显示进度条
							AppUtils.showDialog(loadingDialog, GoodsManageGoodsListActivity.this);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if(statusCode == 200){
							if(JsonDataParser.isResultOk(response)){
								List<GoodsListItemBean> newList = JsonUtils.parsePaginationData(response, GoodsListItemBean.class);
								// A non-empty page is appended on load-more. In every other mode
								// it replaces the list and updates the page count, total and count
								// text.
								if(newList.size() != 0){
									if (refreshFlag == 1) {
										goodsList.addAll(newList);
										goodsAdapter.notifyDataSetChanged();
									} else {
										// A refresh or first load always lands back on page 1, so
										// the next load-more asks for page 2.
										GoodsManageGoodsListActivity.this.pageNo = 1;
										// 获取当前分页的页数
										totalPages = JsonDataParser.getPageAmount(response);
										// 标记当前查询的到的总数量
										totalCount = JsonDataParser.getDataAmount(response);
										countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
										goodsList.clear();
										// The old list is cleared and then replaced by the new
										// response list, which is handed to the adapter.
										goodsList = newList;
										// 适配商品列表
										goodsAdapter.setItems(goodsList);
										listView.setAdapter(goodsAdapter);
										goodsAdapter.notifyDataSetChanged();
									}
								}
								else {
									// 如果是加载更多，则把设定的页码数减一
									if (refreshFlag == 1) {
										// An empty load-more page undoes the earlier increment.
										// For example, pageNo moved from 2 to 3 and goes back to
										// 2.
										GoodsManageGoodsListActivity.this.pageNo -= 1;
									}
									else {
										// An empty first load or refresh resets the page and
										// count, and clears the rows so the placeholder appears.
										GoodsManageGoodsListActivity.this.pageNo = 1;
										totalCount = 0;
										countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
										goodsList.clear();
										// 无数据
										showEmptyState();
									}
								}
							}
							else {
								// A response that fails isResultOk, or a status other than 200, is
								// handled like a network failure.
								onFetchFailed(refreshFlag);
							}
						}else {
							onFetchFailed(refreshFlag);
						}
						super.onSuccess(statusCode, response);
					}
					
					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						onFetchFailed(refreshFlag);
						super.onFailure(arg0, arg1);
					}
					
				});
		} else {
            // Offline, no request is sent, so onFinish never runs. The indicators are stopped
            // here, and canRequest is left unchanged.
            onFetchFailed(refreshFlag);
			stopRefreshAndLoad();
			// 提示网络无法连接
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 请求数据失败的处理
	 */
	private void onFetchFailed(int refreshFlag) {
		if (refreshFlag == 1) {
			// This decrements the field, not the request's page number. It undoes the increment
			// made in onLoadMore, so a failed or offline load-more is retried with the same page.
			// First loads and refreshes leave pageNo unchanged.
			pageNo -= 1;
		}
		// The placeholder only replaces the list when goodsList is empty, so a failed load-more
		// keeps the rows already shown.
		showEmptyState();
	}
	

	/**
	 * 搜索框变化监听，当退出搜索模式切换回到分页模式的时候，自动刷新列表
	 */
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable etable) {
			// The watcher acts only when the box becomes empty while in search mode. For example,
			// after searching "abc" and deleting every character, filterMode goes from 1 to 0 and
			// page 1 reloads. Typing in any other mode does nothing. Because the watcher is only
			// attached between onResume and onPause, changes made while paused are never seen.
			if (TextUtils.isEmpty(etable.toString())) {
				if (filterMode == 1) {
					// 回到分页过滤模式
					filterMode = 0;
					// 重置分页页码
					pageNo = 1;
					canRequest = true;
					// 请求商品列表
					fetchGoods(pageNo, 0);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int i, int j, int k) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int i, int j, int k) {
		}
	}
	
}
