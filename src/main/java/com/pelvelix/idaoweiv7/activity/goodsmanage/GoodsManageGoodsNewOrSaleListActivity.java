/*
 * Lists the store's goods flagged as new (listType 0) or hot-selling (listType 1), loading them
 * ten per page from the commodity list endpoint, with keyword search, multi-select and bulk
 * removal of the flag. loadGoods posts the query and its callbacks either replace goodsList (flag
 * 0 or 2) or append to it (flag 1 for load-more). The fields currentPage, totalPages, searchMode
 * and canLoad are shared by these paths. The selection is the list held by GoodsSelectAdapter. The
 * remove button opens a confirmation dialog whose confirm button calls submitSelected, which on
 * success clears the selection and reloads page 1; coming back from the add or detail screen with
 * result data does the same.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 商品-新品或热销商品列表页面
 */
public class GoodsManageGoodsNewOrSaleListActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener,XListView.XListViewListener {
	/**
	 * showEmptyIfNone hides bottomLayout when no goods are loaded, and any load that returns a
	 * non-empty page shows it again.
	 */
	private LinearLayout allLayout,bottomLayout;//bottomLayout可见里面的全选等控件才可见
	private TextView backButton,titleText,countText,selectedCountText,confirmButton;//选中的新品数量
    private MyEditText searchEdit;
	private GoodsSelectAdapter goodsAdapter;
	private LoadingDialog loadingDialog;
	private List<GoodItemBean> goodsList;
	private XListView listView;
	private Context context;
	private AsyncHttpClient httpClient;
	/**
	 * Single-item list holding the "no data" string, given to the adapter in place of goods when
	 * the list is empty.
	 */
	private List<String> emptyList = null;//为了加载空数据
	/**
	 * searchMode 1 makes loadGoods send the trimmed search text as cond. listType comes from the
	 * "flag" extra and chooses between the isnew and issales parameters and the screen's texts.
	 */
	private int searchMode,listType; //0表示普通，1表示搜索,0表示新品列表,1表示热销列表
	/**
	 * Set false while a list request is in flight and back to true in onFinish; onLoadMore and
	 * onRefresh do nothing while it is false.
	 */
	private boolean canLoad = true;
	/**
	 * currentPage is the last page requested; totalPages and totalCount are read only on
	 * non-append loads. With totalPages 3 and currentPage 3, onLoadMore sends MSG_NO_MORE instead
	 * of loading.
	 */
	private int currentPage = 1,totalPages = 1,totalCount = 0;
	private final int REQUEST_ADD = 11,REQUEST_INFO = 12,MSG_NO_MORE = 13;
	private SearchTextWatcher searchWatcher;
	private CheckBox allCheckBox;
	private ImageView addButton;
	private PrefsStore userPrefs;
	private Dialog noticeDialog;
    /**
     * Times of the two most recent title taps, compared to detect a double tap.
     */
    private long lastClickTime,previousClickTime;
    private RelativeLayout titleLayout;

	/**
	 * 新增新品或热销商品后刷新页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, only that result data came back. Normal mode is restored, so
		// the list reloads without the keyword even if search text remains.
		if((requestCode == REQUEST_ADD || requestCode == REQUEST_INFO) && data != null){
			goodsAdapter.getSelected().clear();
			selectedCountText.setText("0");;
			searchMode = 0;
			currentPage = 1;
			canLoad = true;
			loadGoods(currentPage,0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back://返回
			finish();
			break;
		case R.id.goodsmanage_goods_neworsale_list_tv_confirm://移除新品或热销商品
			showRemoveDialog();
			break;
		case R.id.include_topbar_iv_plus://添加新品或热销商品
			List<String> selectedList = new ArrayList<String>();
			Intent addIntent = new Intent(context, SelectGoodsListActivity.class);
			// An empty id list is passed, so the picker opens with nothing preselected.
			addIntent.putExtra("list",(ArrayList<String>)selectedList);
			addIntent.putExtra("flag",listType);
			startActivityForResult(addIntent,REQUEST_ADD);
			break;
		case R.id.goodsmanage_goods_neworsale_list_ll_all://全选
			// If select-all is already checked, the whole selection is dropped and the remove
			// button hidden; otherwise every loaded item is added.
			if(allCheckBox.isChecked()){
				goodsAdapter.getSelected().clear();
				allCheckBox.setChecked(false);
				confirmButton.setVisibility(View.INVISIBLE);
			}else{
				//记录已选中的商品id
				allCheckBox.setChecked(true);
				// The selection holds GoodItemBean objects, so ids are gathered first and items
				// are matched by commodity id, which keeps duplicates out. Only items already in
				// goodsList are added; pages appended later are not selected.
				List<String> selected = new ArrayList<String>();
				for(int i = 0; i < goodsAdapter.getSelected().size(); i++){
					selected.add(((GoodItemBean) goodsAdapter.getSelected().get(i)).getCommodity_id());
				}
				//将未选中的加入选中列表
				for (int i = 0; i < goodsList.size(); i++) {
					if(!selected.contains(goodsList.get(i).getCommodity_id())){
						goodsAdapter.getSelected().add(goodsList.get(i));
					}
				}
				confirmButton.setVisibility(View.VISIBLE);
			}
			selectedCountText.setText(String.valueOf(goodsAdapter.getSelected().size()));
			goodsAdapter.notifyDataSetChanged();
			break;
        case R.id.goodsmanage_goods_neworsale_list_title:
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            // Two taps within 300 ms scroll to the top, for example taps at 1000 and 1250 ms give
            // 250 < 300. On the first tap previousClickTime is 0, so the gap is large and nothing
            // happens.
            if(lastClickTime-previousClickTime<300){
                listView.setSelection(0);
            }
            break;
		// The dialog is closed before the removal request is sent.
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			submitSelected();
			break;
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_goods_neworsale_list);
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);
		// Defaults to 0, the new-goods list, when the extra is absent.
		listType = this.getIntent().getIntExtra("flag", 0);
		this.context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		userPrefs = new PrefsStore(context, "IDaoweiV7");
		((IDaoweiApplication) this.getApplication()).addActivity(this);
		// Starts empty and is handed to the adapter, which from then on is reached through
		// getSelected.
		List<GoodItemBean> selectedList = new ArrayList<GoodItemBean>();
		searchWatcher = new SearchTextWatcher();
        goodsList = new ArrayList<GoodItemBean>();
        emptyList = new ArrayList<String>();
        emptyList.add(context.getString(R.string.no_data));

        titleLayout = (RelativeLayout) findViewById(R.id.goodsmanage_goods_neworsale_list_title);
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		confirmButton = (TextView) findViewById(R.id.goodsmanage_goods_neworsale_list_tv_confirm);
		addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        searchEdit = (MyEditText) findViewById(R.id.goodsmanage_goods_neworsale_list_et_search);
		allLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_neworsale_list_ll_all);
		bottomLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_neworsale_list_bottom_ll);
		listView = (XListView) findViewById(R.id.goodsmanage_goods_neworsale_list_listview);
		countText = (TextView) findViewById(R.id.goodsmanage_goods_neworsale_list_tv_count);
		selectedCountText = (TextView) findViewById(R.id.goodsmanage_goods_neworsale_list_tv_selected);
		allCheckBox = (CheckBox) findViewById(R.id.goodsmanage_goods_neworsale_list_cb_all);
		// The adapter receives the select-all box, remove button and selected-count text along
		// with the shared selection list.
		goodsAdapter = new GoodsSelectAdapter(context, allCheckBox, confirmButton, selectedCountText, selectedList, listView);

		if(listType == 0){//新品
			titleText.setText(R.string.goods_new);
			confirmButton.setText(R.string.goodsmanage_good_new_remove);
		}else{//热销商品
			titleText.setText(R.string.goods_sales);
			confirmButton.setText(R.string.goodsmanage_good_sale_remove);
		}

		backButton.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(this));
		confirmButton.setOnClickListener(new ActivityClickListener(this));
		addButton.setOnClickListener(new ActivityClickListener(this));
		allLayout.setOnClickListener(new ActivityClickListener(this));
        // The title layout registers this activity directly, while the other buttons go through
        // ActivityClickListener.
        titleLayout.setOnClickListener(this);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
        searchEdit.setOnEditorActionListener(this);
		selectedCountText.setText("0");
		// Initial load with flag 0, which shows the loading dialog.
		loadGoods(currentPage, 0);

	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search with non-blank text switches to search mode and reloads page 1. Blank text loads
		// nothing, yet the action is still consumed by returning true.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = searchEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(keyword)){
				searchMode = 1;
				currentPage = 1;
				canLoad = true;
				loadGoods(currentPage, 0);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted by one (position 1 maps to goodsList index 0) and position 0 is
		// skipped. The size check blocks clicks on the "no data" row.
		if (position > 0&& goodsList.size() != 0) {
			GoodItemBean good = goodsList.get(position - 1);
			Intent intent =new Intent(context, GoodsManageGoodsInfoActivity.class);
			intent.putExtra("commodity_id", good.getCommodity_id());
			startActivityForResult(intent,REQUEST_INFO);
		}
	}

	@Override
	public void onLoadMore() {
		if(canLoad){
			// currentPage is raised before the request; onLoadError or an empty page lowers it
			// again.
			if(currentPage + 1 <= totalPages){
				currentPage += 1;
				loadGoods(currentPage, 1);
			}else {
				messageHandler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		// The watcher is removed while paused and added back in onResume, so text changes in that
		// span trigger no reload. In-flight requests tied to this context are cancelled.
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(this);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if(canLoad){
			// Flag 2 reloads page 1 without the loading dialog and, on success, replaces the list
			// and sets currentPage to 1.
			loadGoods(1, 2);
		}
	}

	@Override
	protected void onResume() {
		searchEdit.addTextChangedListener(searchWatcher);
		super.onResume();
	}

	/**
	 * 页面停止加载
	 */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 移除新品或热门商品
	 */
	private void submitSelected(){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			StringBuffer sb = new StringBuffer();
			// Builds a comma-separated id string, e.g. ids 5, 8 and 9 give "5,8,9".
			for (int i = 0; i < goodsAdapter.getSelected().size(); i++) {
				if(i == 0){
					sb.append(((GoodItemBean) goodsAdapter.getSelected().get(i)).getCommodity_id());
				}else{
					sb.append("," + ((GoodItemBean) goodsAdapter.getSelected().get(i)).getCommodity_id());
				}
			}
			params.put("commodity_ids", sb.toString());
			// Sending isnew or issales as "0" clears that flag, where loadGoods sends "1" to list
			// flagged goods.
			if(listType == 0){//新品
				params.put("isnew", "0");
			}else{//热销商品
				params.put("issales", "0");
			}
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", userPrefs.getString("productid"));
            // The token sent is the stored token with the model id appended.
            params.put("token", userPrefs.getString("token") + userPrefs.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into a cookie header for the
			// request.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.settingCommodityUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, GoodsManageGoodsNewOrSaleListActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200){
						ToastCompat.makeToast(context,
                                JsonDataParser.getMessage(response),
								Toast.LENGTH_SHORT).show();
						// The server message is toasted whatever the result; only an ok result
						// clears the selection and reloads page 1.
						if(JsonDataParser.isResultOk(response)){
							goodsAdapter.getSelected().clear();
							selectedCountText.setText("0");
							currentPage = 1;
							canLoad = true;
							loadGoods(currentPage, 0);
						}
					}else{
						//数据加载失败
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

			});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * flag 0 resets the list and shows the loading dialog, flag 1 appends the next page, and flag
	 * 2 is pull-to-refresh, which replaces the list without the dialog.
	 */
	private void loadGoods(int pageNum, final int flag) {
		if(NetworkUtil.isNetworkAvailable(context)){
			// Blocks overlapping loads from refresh or load-more until onFinish sets it back.
			canLoad = false;
			RequestParams params = new RequestParams();
			String keyword = searchEdit.getText().toString().trim();
			// The keyword is sent only in search mode and only when it is non-blank.
			if(searchMode == 1 && !TextUtils.isEmpty(keyword)){
				params.put("cond", keyword);
			}
			if(listType == 0){//新品
				params.put("isnew", "1");
			}else{//热销商品
				params.put("issales", "1");
			}
			params.put("pageNo", String.valueOf(pageNum));
			params.put("pageSize", "10");
			params.put("os", "1");
            params.put("ver", "9.55");
			params.put("productid", userPrefs.getString("productid"));
			params.put("token", userPrefs.getString("token") + userPrefs.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFailure(Throwable error, String content) {
					onLoadError(flag);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					finishLoading();
					canLoad = true;
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					if (flag == 0) {
						AppUtils.showDialog(loadingDialog, GoodsManageGoodsNewOrSaleListActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200){
						if (JsonDataParser.isResultOk(response)) {
							List<GoodItemBean> list = JsonDataParser.parseGoodsList(response.toString());
							// A non-empty page shows the bottom bar.
							if (list.size() != 0){
								bottomLayout.setVisibility(View.VISIBLE);
								// Appending keeps the totalPages and totalCount read on the last
								// replacing load.
								if (flag == 1) {
									goodsList.addAll(list);
									goodsAdapter.notifyDataSetChanged();
								} else {
									// A replacing load reads the page and item totals, updates the
									// count text and makes the parsed list the new goodsList,
									// re-attaching the adapter.
									currentPage = 1;
									totalPages = JsonDataParser.getPageAmount(response);
									totalCount = JsonDataParser.getDataAmount(response);
									countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
									goodsList.clear();
									goodsList = list;
									goodsAdapter.setItems(goodsList);
									listView.setAdapter(goodsAdapter);
									goodsAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty appended page steps currentPage back, e.g. 3 to 2, so a
								// later load-more asks for page 3 again.
								if (flag == 1) {
									currentPage -= 1;
								}else{
									// An empty replacing load zeroes the count, clears the list
									// and shows the "no data" row.
									currentPage = 1;
									totalCount = 0;
									countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
									goodsList.clear();
									showEmptyIfNone();
								}
							}
						} else {
							// A result that is not ok, or a status other than 200, is handled as a
							// failed load.
							onLoadError(flag);
						}
					}else{
						onLoadError(flag);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					onLoadError(flag);
					super.onFailure(e, errorResponse);
				}
			});
		} else {
			// With no network canLoad was never cleared, so only the page rollback, the loading
			// indicator stop and the toast happen here.
			onLoadError(flag);
			finishLoading();
			ToastCompat.makeToast(context, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示移除新品提示对话框
	 */
	private void showRemoveDialog(){
		// A new dialog is built on each call and kept in noticeDialog so onClick can cancel it.
		noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		// The dialog spans the full width and
		// sizes its height to the content.
		noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		Button cancel = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
		if(listType == 0){//新品
			content.setText(context.getString(R.string.goodsmanage_good_new_remove_notice));
		}else{//热销商品
			content.setText(context.getString(R.string.goodsmanage_good_sale_remove_notice));
		}
		// Confirm and cancel clicks are routed to this activity's onClick by button id.
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancel.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}

	private class SearchTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String keyword = s.toString();
			// Clearing the text while in search mode returns to the normal list and reloads page
			// 1; edits in normal mode start no load.
			if (TextUtils.isEmpty(keyword) && searchMode == 1){
				searchMode = 0;
				currentPage = 1;
				canLoad = true;
				loadGoods(currentPage, 0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	private void onLoadError(int flag) {
		if (flag == 1) {
			// Rolls back the page raised for load-more, e.g. a failed page 2 leaves currentPage at
			// 1.
			currentPage -= 1;
		}
		showEmptyIfNone();
	}

	/**
	 * 如果列表为空就显示“无相关数据”
	 */
	private void showEmptyIfNone() {
		// Acts only when no goods are loaded, so a failed load-more keeps the rows already shown.
		if (goodsList.size() == 0) {
			bottomLayout.setVisibility(View.GONE);
			goodsAdapter.setItems(emptyList);
			listView.setAdapter(goodsAdapter);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Toasts that there is no more data and stops the refresh and load-more indicators.
			if(msg.what == MSG_NO_MORE){
				ToastCompat.makeToast(context,R.string.no_more_data,Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		};
	};

}
