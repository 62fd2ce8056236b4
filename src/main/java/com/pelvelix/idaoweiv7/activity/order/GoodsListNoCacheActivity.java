/*
 * Shows a paged goods list fetched from the server, displayed either as a list or a grid, with
 * keyword search, category filtering, pull-to-refresh, load-more, and batch selection. Every fetch
 * goes through loadGoods, which builds the query from queryType, the search text and carSeriesID,
 * then either replaces goodsList or appends to it depending on the load type. The two adapters
 * share goodsList, and the selection is handed across when the view mode flips. The loadEnabled
 * flag is cleared while a request is in flight, so refresh and load-more are ignored until
 * onFinish sets it again.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.pelvelix.idaoweiv7.activity.goodsmanage.SelectGoodsCatogeryActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 商品列表
 * 
 */
public class GoodsListNoCacheActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
	TextView.OnEditorActionListener,XListView.XListViewListener{
	/**
	 * Read from the launching intent's "flag" extra, defaulting to 0; it is passed to the grid
	 * adapter and forwarded to GoodInfoActivity as "selectflag".
	 */
	private int selectFlag;
	
    private RelativeLayout titleLayout;//标题
    private TextView backButton;//返回
    private MyEditText searchEdit;//关键字搜索
    private ImageView listSwitchButton;//切换视图
    private ImageView choiceButton;//筛选
    private TextView countText;//商品数量显示
    private XListView listView;//列表
    private XListView gridView;//宫格
    private TextView selectedText;//被选中数
    private TextView batchButton;//批量操作

	private SearchTextWatcher searchWatcher;
	private List<GoodItemBean> goodsList;//数据集合
	private List<String> emptyList;//空数据集合

	private GoodsListNoCacheAdapter listAdapter;
	private GoodGridAdapter gridAdapter;
	
	/**
	 * False only while a request is outstanding; refresh and load-more do nothing then, which
	 * keeps page requests from overlapping.
	 */
	private boolean loadEnabled = true;
	/**
	 * One-based page last requested; load-more raises it before the request, and a failed or empty
	 * load-more lowers it again.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	private int totalCount = 0;
	
	private final int choiceRequestCode = 11;
	private final int noMoreCode = 12;
	
	private boolean listModel = true;//默认列表模式
	/**
	 * Chooses which filter loadGoods sends: 1 adds the search text as "cond", 2 adds carSeriesID
	 * as "type", 0 adds neither.
	 */
	private int queryType = 0;//查询方式0=默认1=关键字2=分类搜索
	private String carSeriesID = "0";

	/**
	 * These two timestamps detect a double tap on the title bar.
	 */
	private long lastClickTime;
	private long previousClickTime;
	/**
	 * Set in initData and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static GoodsListNoCacheActivity instance;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result carrying data from the category picker switches to category mode and reloads
		// from page 1; any other result goes to the superclass.
		if(requestCode == choiceRequestCode && data != null){//筛选商品
			carSeriesID = data.getStringExtra("cs_id");
			queryType = 2;
			currentPage = 1;
			loadEnabled = true;
			loadGoods(currentPage, 0);
			
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_list_no_cache_iv_choice://筛选商品
			Intent intent = new Intent(mContext, SelectGoodsCatogeryActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, choiceRequestCode);
			break;
			
		case R.id.goods_list_no_cache_iv_right ://切换视图
			// Switching is skipped while the list is empty. Otherwise the shared goodsList and the
			// current selection are copied into the other adapter, so selections survive the
			// switch.
			if(goodsList.size() != 0){
				if(listModel){//列表模式
					listModel = false;
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					listSwitchButton.setImageResource(R.drawable.topbar_right_list_selector);
					
					gridAdapter.setItems(goodsList);
					gridAdapter.setSelectedItems(listAdapter.getSelectedItems());
					gridView.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
				}else{//宫格模式
					listModel = true;
					listView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					listSwitchButton.setImageResource(R.drawable.topbar_right_pic_selector);
					
					listAdapter.setItems(goodsList);
					listAdapter.setSelectedItems(gridAdapter.getSelectedItems());
					listView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
					
				}
			}
			
			break;
		case R.id.goods_list_no_cache_title :
			// Two taps within 300 ms scroll the visible view back to the top. For example, taps at
			// 1000 and 1200 ms differ by 200, which counts as a double tap.
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			if(lastClickTime - previousClickTime < 300){
				if(listModel){
					listView.setSelection(0);
				}else{
					gridView.setSelection(0);
				}
			}
			break;
			
		case R.id.goods_list_no_cache_tv_back ://返回
			finish();
			break;
		case R.id.goods_list_no_cache_tv_batch ://批量操作
			// The selection is taken from whichever adapter is showing, and the batch screen opens
			// only if at least one item is selected.
			List<GoodItemBean> selectedList1;
			if(listModel){
				selectedList1 = listAdapter.getSelectedItems();
			}else{
				selectedList1 = gridAdapter.getSelectedItems();
			}
			if(selectedList1.size() != 0){
				intent = new Intent(mContext, GoodsBatchActivity.class);
				intent.putExtra("batchList", selectedList1.toArray());
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference and frees the image loader's memory cache that the list
		// thumbnails filled.
		instance = null;
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();//清除内存缓存
		super.onDestroy();
	}
	

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
	    // The search key triggers a keyword query from page 1 only when the trimmed text is
	    // non-empty. The action is consumed either way, so blank searches do nothing.
	    if(actionId == EditorInfo.IME_ACTION_SEARCH){
	        String key = searchEdit.getText().toString().trim();
	        if(!TextUtils.isEmpty(key)){
	        	queryType = 1;
	        	currentPage = 1;
				loadEnabled = true;
				loadGoods(currentPage, 0);
	        }
	        return true;
	    }
	    return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The adapter position is shifted down by one before indexing, so position 1 maps to
		// goodsList[0]. Positions beyond the data are ignored.
		if(position - 1 >= goodsList.size()){
			return;
		}
		GoodItemBean item = goodsList.get(position-1);
		Intent intent = new Intent(mContext, GoodInfoActivity.class);
		intent.putExtra("bean", item);
		intent.putExtra("flag",0);
		intent.putExtra("selectflag",selectFlag);
		mContext.startActivity(intent);
	
	}

	@Override
    public void onLoadMore() {
	    if(loadEnabled){
	        // Requests the next page only while one remains. For example, with currentPage 2 and
	        // totalPage 3 it loads page 3; at 3 of 3 it posts noMoreCode instead.
	        if(currentPage + 1 <= totalPage){
	            currentPage ++;
	            loadGoods(currentPage, 1);
	        }else{
	            mHandler.sendEmptyMessage(noMoreCode);
	        }
	    }
	    
    }

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(mProgressDialog);
		// The watcher is detached while paused and reattached in onResume, so text changes cannot
		// start loads in the background. Pending requests are also cancelled.
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(this);
		mAsyncHttpClient.cancelRequests(mContext, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		
	    // A refresh always asks for page 1 with type 2; the success path then resets currentPage
	    // to 1 and replaces the data.
	    if(loadEnabled){
	        loadGoods(1, 2);
	    }
	    
    }

	@Override
	protected void onResume() {
		searchEdit.addTextChangedListener(searchWatcher);
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goods_list_no_cache;
	}

	/***
	 * 数据加载失败
	 */
	private void onLoadFailed(int loadType){
		// Only load-more has already advanced currentPage, so only that case rolls it back,
		// letting the same page be retried.
		if(loadType == 1){
			currentPage --;
		}
		showEmptyList();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reports that no pages remain and closes the footer that the load-more gesture
				// opened.
				case noMoreCode:
					ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
					stopRefresh();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	
	@Override
	protected void initData() {
		
		selectFlag = getIntent().getIntExtra("flag", 0);
		instance = this;
		// Relies on initView having already assigned the views, because both adapters receive
		// selectedText, batchButton and their XListView.
		selectedText.setText("0");
		emptyList = new ArrayList<String>();
		// A single "no data" entry that showEmptyList feeds to the adapters in place of goods.
		emptyList.add(getString(R.string.no_data));
		
		searchWatcher = new SearchTextWatcher();
		goodsList = new ArrayList<GoodItemBean>();
		listAdapter = new GoodsListNoCacheAdapter(mContext,selectedText,batchButton,listView);
		gridAdapter = new GoodGridAdapter(selectFlag,mContext,selectedText,batchButton,gridView);//宫格
		
		loadGoods(currentPage,0);

	}

	@Override
	protected void initView() {

		SystemBarTintManager tintManager = new SystemBarTintManager(this);  
        tintManager.setTintVisible(true);  
        tintManager.setTintResource(R.color.main_listtitle_color);//设置颜色
		titleLayout = (RelativeLayout) findViewById(R.id.goods_list_no_cache_title);
		backButton = (TextView) findViewById(R.id.goods_list_no_cache_tv_back);
		listSwitchButton = (ImageView) findViewById(R.id.goods_list_no_cache_iv_right);
		choiceButton = (ImageView) findViewById(R.id.goods_list_no_cache_iv_choice);
		searchEdit = (MyEditText) findViewById(R.id.goods_list_no_cache_et_search);
		countText = (TextView) findViewById(R.id.goods_list_no_cache_tv_count);
		listView = (XListView) findViewById(R.id.goods_list_no_cache_listview);
		gridView = (XListView) findViewById(R.id.goods_list_no_cache_gridview);
		selectedText = (TextView) findViewById(R.id.goods_list_no_cache_tv_selected);
		batchButton = (TextView) findViewById(R.id.goods_list_no_cache_tv_batch);
		
		// The title bar gets this activity directly, while the buttons go through
		// ActivityClickListener; both routes end in onClick.
		backButton.setOnClickListener( new ActivityClickListener(this));
		listSwitchButton.setOnClickListener( new ActivityClickListener(this));
		choiceButton.setOnClickListener( new ActivityClickListener(this));
		batchButton.setOnClickListener( new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);
		
		searchEdit.setOnEditorActionListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// Both views get pull-to-refresh and load-more with this activity as the listener, so
		// either view drives the same paging state.
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		gridView.setPullLoadEnable(true, true);
		gridView.setXListViewListener(this);
	}
	
	/**
	 * 
	 * @param currentpage 当前页
	 * @param type 0=首次加载 1=加载更多 2=下拉刷新
	 */
	private void loadGoods(final int currentpage,final int type) {
		
		// With no network, the load is treated as failed: the page counter is rolled back, the
		// header and footer close, and a toast is shown. loadEnabled is left untouched, so later
		// attempts are still allowed.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			loadEnabled = false;
			RequestParams param = new RequestParams();
			String key = searchEdit.getText().toString().trim();
			// Keyword mode sends "cond" only if the box still has text, so a cleared box falls
			// back to the unfiltered query.
			if(queryType == 1 && !TextUtils.isEmpty(key)){
			    param.put("cond", key);
			}else if(queryType == 2){
				param.put("type", carSeriesID);
			}
			
			param.put("look_user_id", "0");
			param.put("in_type", "1");
			param.put("pageNo", currentpage+"");
			// Pages hold 10 items, and totalPage comes from the server response rather than being
			// computed here.
			param.put("pageSize", "10");
			param.put("os", "1");
			param.put("ver", "9.55");
			param.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token immediately followed by the stored modelid.
			param.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			
			// Cookies saved in the persistent store are formatted into request headers using
			// browser-compatible rules and attached to this POST.
			CookieSpecBase spec = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.commodityListUrl,spec.formatCookies(cookieStore.getCookies()), param,null, new JsonHttpResponseHandler(mContext){

				@Override
				public void onFailure(Throwable error, String content) {
					onLoadFailed(type);
					super.onFailure(error,content);
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					onLoadFailed(type);
					super.onFailure(error,errorResponse);
				}

				@Override
				public void onFinish() {
					// Runs after success or failure: it closes the header and footer, allows the
					// next load, hides the dialog, and cancels any remaining requests for this
					// context.
					stopRefresh();
					loadEnabled = true;
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					// The blocking progress dialog is shown only for the first load of a query;
					// refresh and load-more rely on the list's own indicators.
					if(type == 0){
						AppUtils.showDialog(mProgressDialog, GoodsListNoCacheActivity.this);
					}
					super.onStart();
				}

				@Override
                public void onSuccess(int arg0, JSONObject response) {
					
					// Data is used only when the status is 200 and the payload reports success;
					// anything else is treated as a failure.
					if(arg0 == 200){
						if(JsonDataParser.isResultOk(response)){
							List<GoodItemBean> temp = JsonDataParser.parseGoodsList(response.toString());
							if(temp.size() != 0){
								// Load-more appends to the existing list. Every other type resets
								// to page 1, replaces the list, and refreshes totalPage and
								// totalCount. For example, a response with 25 items yields the
								// count text built from "find", 25 and "a".
								if(type == 1){
									goodsList.addAll(temp);
									if(listModel){//列表模式
										listAdapter.notifyDataSetChanged();
									}else{
										gridAdapter.notifyDataSetChanged();
									}
									
								}else{
									currentPage = 1;
									totalPage = JsonDataParser.getPageAmount(response);
									totalCount = JsonDataParser.getDataAmount(response);
									countText.setText(mContext.getString(R.string.find)+totalCount+mContext.getString(R.string.a));
									goodsList.clear();
									goodsList = temp;
									
									if(listModel){//列表模式
										listAdapter.setItems(goodsList);
										listView.setAdapter(listAdapter);
										listAdapter.notifyDataSetChanged();
									}else{//宫格模式
										gridAdapter.setItems(goodsList);
										gridView.setAdapter(gridAdapter);
										gridAdapter.notifyDataSetChanged();
									}
								}
								
							}else{
								// An empty load-more page undoes the page increment, for example 3
								// back to 2. An empty first load or refresh clears the data, shows
								// zero and displays the placeholder.
								if(type == 1){
									currentPage --;
								}else{
									currentPage = 1;
									totalCount = 0;
									countText.setText(mContext.getString(R.string.find)+totalCount+mContext.getString(R.string.a));
									goodsList.clear();
									showEmptyList();
								}
							}
						}else{
							onLoadFailed(type);
						}
					}else{
						onLoadFailed(type);
					}
	                super.onSuccess(arg0, response);
                }
				
			});
		}else{
			onLoadFailed(type);
			stopRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	/***
	 * 加载空数据
	 */
	private void showEmptyList(){
		// The placeholder is shown only when there are no goods, so a failed load-more keeps the
		// rows already loaded.
		if(goodsList.size() == 0){
			if(listModel){//列表模式
				listAdapter.setItems(emptyList);
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			}else{//宫格模式
				gridAdapter.setItems(emptyList);
				gridView.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 隐藏尾部和头部
	 */
	private void stopRefresh() {
		// Only the view that is showing has its header and footer closed and its refresh time
		// updated.
		if(listModel){
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(AppUtils.getDateTime());
		}else{
			gridView.stopRefresh();
			gridView.stopLoadMore();
			gridView.setRefreshTime(AppUtils.getDateTime());
		}
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box while in keyword mode returns to the default query and reloads from
			// page 1. Edits in other modes start no load.
			if(TextUtils.isEmpty(s.toString()) && queryType == 1){
				queryType = 0;
				currentPage = 1;
				loadEnabled = true;
				loadGoods(currentPage, 0);
			}
		}
	}
	
}
