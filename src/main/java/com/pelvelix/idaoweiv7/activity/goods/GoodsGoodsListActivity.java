/*
 * Shows a paged list of goods fetched by POST from the commodity list endpoint. The list can be
 * shown in a list view or a grid view, and supports keyword search, category or new/on-sale
 * filters, pull-to-refresh, load-more, and a quantity dialog that posts to the cart endpoint.
 * Every fetch goes through loadGoods; its loadType decides whether the response is appended or
 * replaces the list. The fields goodsList, pageNo, pageCount, searchType and canRequest are shared
 * between the UI callbacks and the async response handler. showCountDialog must run before the
 * dialog buttons reach onClick, because it sets selectedBean, dialog and countEdit.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goodsmanage.SelectGoodsCatogeryActivity;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 产品资料一级列表页面
 */
public class GoodsGoodsListActivity extends SwipeBackActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, XListView.XListViewListener,AdapterView.OnItemClickListener {

	private RelativeLayout titleLayout;
	private ImageView rightIcon;
	private ImageView choiceIcon;
	private Context context;
	private AsyncHttpClient httpClient;
	private PrefsStore prefs;
	private MyEditText searchEdit;
	private XListView listView;
	private XListView gridView;
	private LoadingDialog loadingDialog;
	private TextView countText;
	private SearchTextWatcher searchWatcher;

	/**
	 * Backing data for whichever adapter is visible. A fresh load assigns a new list object here,
	 * so adapters must be handed the new reference through setItems.
	 */
	private List<GoodsListItemBean> goodsList;

	/**
	 * Single-entry list holding the no-data text. It is set into an adapter in place of goodsList
	 * when there is nothing to show, while goodsList itself stays empty.
	 */
	private List<String> emptyList = null;

	/**
	 * Cleared at the start of a networked loadGoods and set back in onFinish. While it is false,
	 * refresh and load-more gestures are ignored; search and category changes force it back to
	 * true before loading.
	 */
	private boolean canRequest = true;
	/**
	 * Last page requested. onLoadMore increments it before sending the request, and an empty page
	 * or a failed load-more decrements it again.
	 */
	private int pageNo = 1;
	/**
	 * Taken from the server on non-append loads. With pageCount 3 and pageNo 3, onLoadMore sends
	 * MSG_NO_MORE_DATA instead of requesting page 4.
	 */
	private int pageCount = 1;
	private int totalCount = 0;
	/**
	 * onActivityResult also sets 3 (new goods) and 4 (goods on sale).
	 */
	private int searchType; // 0：全部，1：条件搜索, 2：分类搜索
	private GoodsListAdapter listAdapter;
	private GoodsGridAdapter gridAdapter;

	private boolean isListMode = true;
	private final int REQUEST_CODE_CATEGORY = 11;// 选择分类
	private final int MSG_NO_MORE_DATA = 12;
	/**
	 * clickTime and lastClickTime hold the last two title-bar tap times for double-tap detection.
	 */
	private long clickTime;
	private long lastClickTime;
	// 记录当前点击的对象
	private GoodsListItemBean selectedBean;
	private Dialog dialog;
	private EditText countEdit;
	/**
	 * "0" selects all goods, "-1" and "-2" map to searchType 3 and 4, and any other value is sent
	 * as the "type" filter.
	 */
	private String categoryId="0";

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_goods_list);

		this.context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		((IDaoweiApplication) getApplication()).addActivity(this);
		searchWatcher = new SearchTextWatcher();
		goodsList = new ArrayList<GoodsListItemBean>();

		titleLayout = (RelativeLayout) findViewById(R.id.goods_goods_list_title);
		rightIcon = (ImageView) findViewById(R.id.goods_goods_list_iv_right);
		choiceIcon = (ImageView) findViewById(R.id.goods_goods_list_iv_choice);
		searchEdit = (MyEditText) findViewById(R.id.goods_goods_list_et_search);
		listView = (XListView) findViewById(R.id.goods_goods_list_listview);
		countText = (TextView) findViewById(R.id.goods_goods_list_tv_count);
		gridView = (XListView) findViewById(R.id.goods_goods_list_gridview);
		
		emptyList = new ArrayList<String>();
		emptyList.add(getString(R.string.no_data));
		listAdapter = new GoodsListAdapter(context, this, listView);
		gridAdapter = new GoodsGridAdapter(context, this, gridView);

		rightIcon.setOnClickListener(new ActivityClickListener(this));
		choiceIcon.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);

		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setPullLoadEnable(true,true);
		listView.setXListViewListener(this);

		gridView.setPullLoadEnable(true,true);
		gridView.setXListViewListener(this);

		searchEdit.setOnEditorActionListener(this);

		// First load uses the default searchType 0, so no filter parameter is sent.
		loadGoods(pageNo, 0);
	}

	// listview的item点击跳转到产品详情页面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Positions are offset by one from goodsList indices: position 1 maps to index 0, and
    	// position 0 is ignored. The size check means a tap on the no-data placeholder row does
    	// nothing.
    	if (position>0&&goodsList.size() != 0){
			GoodsListItemBean bean = goodsList.get(position - 1);
			Intent i = new Intent(context, GoodsGoodsInfoActivity.class);
			i.putExtra("commodity_id", bean.commodity_id);
			context.startActivity(i);
		}
    }

	@Override
	protected void onResume() {
		// Added here and removed in onPause so the watcher is registered once per resume and text
		// changes while paused trigger no load.
		searchEdit.addTextChangedListener(searchWatcher);
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(GoodsGoodsListActivity.this);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// A blank query starts no load, but the search action is still consumed by returning
			// true.
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				searchType = 1;
				pageNo = 1;
				canRequest = true;
				loadGoods(pageNo, 0);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		((GoodsActivity) getParent()).closeActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_goods_list_iv_right:// 右上角切换
			// Switching works only with data loaded. The target view is re-bound to goodsList
			// because its adapter may still hold emptyList or an older list object.
			if (goodsList.size() != 0) {
				if (isListMode) {
					isListMode = false;
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					rightIcon.setImageResource(R.drawable.topbar_right_list_selector);
					gridAdapter.setItems(goodsList);
					gridView.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
				} else {
					isListMode = true;
					listView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					rightIcon.setImageResource(R.drawable.topbar_right_pic_selector);
					listAdapter.setItems(goodsList);
					listView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.goods_goods_list_iv_choice:
			Intent i = new Intent(context, SelectGoodsCatogeryActivity.class);
			i.putExtra("flag", 4);
			// The picked category comes back through onActivityResult with REQUEST_CODE_CATEGORY.
			startActivityForResult(i, REQUEST_CODE_CATEGORY);
			break;
		case R.id.goods_goods_list_title:
			// 实现双击点操作，先获取点击的时间
			lastClickTime = clickTime;
			// 获取双击的时间
			clickTime = System.currentTimeMillis();

			// 如果双击的时间间隔在300ms之间
			if (clickTime - lastClickTime < 300) {
				if(isListMode){
					listView.setSelection(0);
				}else{
					gridView.setSelection(0);
				}
			}
			break;
		case R.id.dialog_motify_modelname_cancle:// 取消按钮
			// 隐藏输入法
			InputMethodManager cancleimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			cancleimm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			dialog.cancel();
			break;
		case R.id.dialog_motify_modelname_confirm:// 确定按钮
			// An empty, zero or unparseable count shows the same notice; "0.00" parses to 0 and
			// "." throws NumberFormatException. An accepted value is sent as the trimmed text, not
			// as the parsed double.
			String countStr = countEdit.getText().toString().trim();
			if (TextUtils.isEmpty(countStr)){
				ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
			}else{
				try {
					double count=Double.parseDouble(countStr);
					if(count==0){
						ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
					}else{
						// 隐藏输入法
						InputMethodManager confirmimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						confirmimm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.cancel();
						addGoodsCount(countStr,selectedBean);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (canRequest) {
			// Always asks for page 1. The pageNo field is reset to 1 only when the refresh
			// response succeeds.
			loadGoods(1, 2);
		}
	}
	@Override
	public void onLoadMore() {
		if (canRequest) {
			if (pageNo + 1 <= pageCount) {
				pageNo++;
				loadGoods(pageNo, 1);
			} else {
				// No request is made here, so the toast and stopping of the load-more indicator
				// are done by the handler.
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a cancelled picker, falls through to super and leaves the
		// filter unchanged.
		if(requestCode==REQUEST_CODE_CATEGORY&&data!=null){
			categoryId = data.getStringExtra("cs_id");
			if("0".equals(categoryId)){
				searchType=0;
			}else if("-1".equals(categoryId)){
				searchType=3;
			}else if("-2".equals(categoryId)){
				searchType=4;
			}else {
				searchType = 2;
			}
			// searchType has already been changed above, so if the watcher is registered its
			// searchType == 1 check fails and clearing the text starts no second load.
			searchEdit.setText("");
			pageNo = 1;
			canRequest = true;
			loadGoods(pageNo, 0);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE_DATA) {
				ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 关闭“加载更多”、“下拉刷新”的提示
	 */
	private void finishLoading() {
		// Stops the indicators only on the visible view, so switching modes during a load can
		// leave the hidden view's indicator running.
		if (isListMode) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(AppUtils.getDateTime());
		} else {
			gridView.stopRefresh();
			gridView.stopLoadMore();
			gridView.setRefreshTime(AppUtils.getDateTime());
		}
	}

	/**
	 * 如果当前的列表是空的，显示无数据提示
	 */
	private void showEmptyIfNoData() {
		if (goodsList.size() == 0) {// 如果列表是空的显示“无数据”提示
			if (isListMode) {
				// goodsList stays empty, so onItemClick and the list/grid toggle both ignore the
				// placeholder.
				listAdapter.setItems(emptyList);
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			} else {
				gridAdapter.setItems(emptyList);
				gridView.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载/刷新失败后的处理，如果是加载更多失败，将页码还原
	 */
	private void onLoadFailed(int loadType) {
		// Undoes the increment done in onLoadMore. Refresh and initial loads leave pageNo unchanged.
		if (loadType == 1) {// 加载更多
			pageNo--;
		}
		showEmptyIfNoData();
	}

	/**
	 * 获取列表数据
	 *
	 * @param loadType 0：获取数据，1：加载更多，2：下拉刷新
	 */
	private void loadGoods(int pageNo, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Note that the pageNo parameter shadows the field; the response handler writes the
			// field explicitly.
			canRequest = false;
			// 参数信息
			RequestParams param = new RequestParams();
			String searchKey = searchEdit.getText().toString().trim();
			// Keyword mode with blank text sends no filter, the same as searchType 0.
			if (searchType == 1 && !TextUtils.isEmpty(searchKey)) {
				param.put("cond", searchKey);
			} else if (searchType == 2) {
				param.put("type", categoryId);
			}else if(searchType==3){
				param.put("isnew", "1");
			}else if(searchType==4){
				param.put("issales", "1");
			}
			param.put("pageNo", String.valueOf(pageNo));
			// Ten items per page; pageCount from the server is measured in these pages.
			param.put("pageSize", "10");
			param.put("in_type", "1");
			param.put("look_user_id", "0");
			param.put("os", "1");
			param.put("ver", "9.55");
			param.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with the stored modelid appended.
			param.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 传递cookies
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			List<Header> cookie = cookieSpecBase.formatCookies(myCookieStore.getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl, cookie, param, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObject) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(jsonObject)) {
									List<GoodsListItemBean> list = JsonUtils.parsePaginationData(jsonObject,
											GoodsListItemBean.class);
									if (loadType == 2) {
										// Refresh always asks for page 1, so the field is brought
										// back to 1 after earlier load-mores.
										GoodsGoodsListActivity.this.pageNo = 1;
									}
									if (list.size() != 0) {
										// Load-more appends to the existing list, which the
										// visible adapter already references, so notifying is
										// enough.
										if (loadType == 1) {
											goodsList.addAll(list);
											if (isListMode) {
												listAdapter.notifyDataSetChanged();
											} else {
												gridAdapter.notifyDataSetChanged();
											}
										} else {
											// Initial, search and refresh loads reread the page
											// and item counts and replace the list.
											pageCount = JsonDataParser.getPageAmount(jsonObject);
											totalCount = JsonDataParser.getDataAmount(jsonObject);
											countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
											goodsList.clear();
											// The old list object is emptied before being
											// replaced, so the newly visible adapter must receive
											// the new list through setItems below.
											goodsList = list;
											if (isListMode) {
												listAdapter.setItems(goodsList);
												listView.setAdapter(listAdapter);
												listAdapter.notifyDataSetChanged();
											} else {
												gridAdapter.setItems(goodsList);
												gridView.setAdapter(gridAdapter);
												gridAdapter.notifyDataSetChanged();
											}
										}
									} else {
										// This path is a successful response, so onLoadFailed is
										// not also called and pageNo is decremented only once.
										if (loadType == 1) {
											GoodsGoodsListActivity.this.pageNo--;
										} else {
											// An empty first page resets the count text to zero
											// and shows the placeholder.
											totalCount = 0;
											countText.setText(context.getString(R.string.find)+totalCount+context.getString(R.string.a));
											goodsList.clear();
											showEmptyIfNoData();
										}
									}
								} else {
									// A non-OK result or a non-200 status is treated like a
									// network failure.
									onLoadFailed(loadType);
								}
							} else {
								onLoadFailed(loadType);
							}
							super.onSuccess(statusCode, jsonObject);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObject) {
							onLoadFailed(loadType);
							super.onFailure(error, jsonObject);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							onLoadFailed(loadType);
							super.onFailure(error, content);
						}

						@Override
						public void onStart() {
							// The blocking dialog is shown only for loadType 0; refresh and
							// load-more rely on the list view's own indicators.
							if (loadType == 0)
								AppUtils.showDialog(loadingDialog, GoodsGoodsListActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							finishLoading();
							// Re-enabling requests here covers success and failure alike.
							canRequest = true;
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
					});
		} else {
			// canRequest was never cleared on this path. A load-more attempt still gets its pageNo
			// increment undone.
			onLoadFailed(loadType);
			finishLoading();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Editing the text never searches by itself; search runs only on the IME search
			// action. Clearing the box while in keyword mode reloads all goods from page 1.
			if (TextUtils.isEmpty(s.toString()) && searchType == 1) {
				searchType = 0;
				pageNo = 1;
				canRequest = true;
				loadGoods(pageNo, 0);
			}
		}
	}
	
	/**
	 * 弹出修改数量对话框
	 */
	public void showCountDialog(GoodsListItemBean bean) {
		// Each call builds a new Dialog and overwrites the dialog, countEdit and selectedBean
		// fields read by the cancel and confirm cases in onClick.
		selectedBean=	bean;
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_motify_modelname);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_motify_modelname_title);
		countEdit = (EditText) dialog.findViewById(R.id.dialog_motify_modelname_et);
		Button btnCancle = (Button) dialog.findViewById(R.id.dialog_motify_modelname_cancle);
		Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_motify_modelname_confirm);

		tvTitle.setText(R.string.add_good_count_title);
		countEdit.setHint(R.string.add_good_count_title);
		countEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Only digits and dots can be typed, but several dots are allowed, so onClick still has to
		// catch parse failures.
		countEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
		
		btnCancle.setOnClickListener(new ActivityClickListener(this));
		btnConfirm.setOnClickListener(new ActivityClickListener(this));

		dialog.setCanceledOnTouchOutside(true);
		countEdit.setText("1.0");
		dialog.show();
	}
	
	/**
	 * 加入已选列表
	 */
	private void addGoodsCount(String countStr,GoodsListItemBean bean) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("cid", bean.commodity_id);
			// The price item id is sent only from the first price entry, and only when the list is
			// non-empty.
			if (bean.commodityPrices.size() != 0) {
				params.put("pid", bean.commodityPrices.get(0).c_itemid);
			}
			params.put("count", countStr);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			List<Header> cookie = cookieSpecBase.formatCookies(myCookieStore.getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartAddUrl, cookie, params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// On status 200 the server's message is shown whatever result code the
							// response carries.
							if (statusCode == 200) {
								ToastCompat.makeToast(context,
										JsonDataParser.getMessage(response),
										Toast.LENGTH_SHORT).show();
							} else {
								ToastCompat.makeToast(context, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, GoodsGoodsListActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
