/*
 * Shows a paged, searchable list of customers loaded from the server and hands the tapped customer
 * back to the calling screen. The first load, the search key, clearing the search box,
 * pull-to-refresh and load-more all go through loadCustomers, which posts a form request for one
 * page with an optional name filter. Four fields tie these paths together: currentPage,
 * totalPages, isSearching and canLoad. canLoad is cleared while a request runs and set again in
 * onFinish, so refresh and load-more do nothing in the meantime. A failed or empty load steps the
 * page counter back through rollbackPage and shows a single no-data hint if the list is empty.
 */
package com.pelvelix.idaoweiv7.activity.visit;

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
import android.widget.RelativeLayout;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择客户界面
 * */
public class SelectPhoneCustomerActivity extends BaseActivity implements XListView.XListViewListener , AdapterView.OnItemClickListener , View.OnClickListener , TextView.OnEditorActionListener
{
	private TextView                       tvTitle        ;
	private RelativeLayout                 titleLayout    ;
	private MyEditText                     searchEditText ;
	private SearchTextWatcher              textWatcher    ;
	private XListView                      listView       ;
	private PhoneCustomerAdapter adapter        ;

	/**
	 * Set to 1 by the search key and back to 0 when the box is emptied. Only while it is 1 does
	 * loadCustomers send customer_name.
	 */
	private int isSearching = 0    ;

	private TextView tvBack ;

	private List<SelectPhoneCustomerItemBean> customerList = new ArrayList<>() ;  //用来显示的phonecustomer数据集合
	private List<String>               emptyHintList    = new ArrayList<>();    //空数据列表提示

	/**
	 * The page number starts at 1. onLoadMore raises it before the request, and a failed or empty
	 * load-more lowers it again, so it always names the last page that loaded.
	 */
	private int currentPage = 1  ; //参数：当前从网络加载phonecustomer数据的第几页
	/**
	 * Only init and refresh responses update this value. With totalPages 3 and currentPage 3,
	 * onLoadMore finds 4 > 3 and posts MSG_NO_MORE instead of requesting.
	 */
	private int totalPages  = 1  ; //最多加载的页面

	private static final int MSG_NO_MORE = 11 ;

	//加载方式：首次/搜索、加载更多、下拉刷新
	private static final int LOADTYPE_INIT     = 0 ;
	private static final int LOADTYPE_LOADMORE = 1 ;
	private static final int LOADTYPE_REFRESH  = 2 ;

	/**
	 * clickTime and lastClickTime hold the last two tap times on the title bar, which are used to
	 * spot a double tap.
	 */
	private long clickTime;
	private long lastClickTime;
	/**
	 * This is false while a request is running. onRefresh and onLoadMore check it, while search
	 * and clearing the box force it back to true.
	 */
	private boolean canLoad = true;

	@Override
	protected int getLayoutId() 
	{
		return R.layout.activity_select_phonecustomer;
	}

	@Override
	protected void initData() 
	{
		emptyHintList.add(getString(R.string.no_data));

		textWatcher = new SearchTextWatcher();
		adapter = new PhoneCustomerAdapter(mContext,listView);
		loadCustomers(currentPage,LOADTYPE_INIT);
	}

	@Override
	protected void initView() 
	{
		//设置顶部状态栏与顶部标题栏颜色一致
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		tvTitle        = (TextView)                   findViewById(R.id.include_topbar_tv_title)             ;
		titleLayout    = (RelativeLayout)             findViewById(R.id.select_phonecustomer_title)        ;
		listView       = (XListView)                  findViewById(R.id.select_phonecustomer_listview);
		searchEditText = (MyEditText)                 findViewById(R.id.select_phonecustomer_et_search);
		tvBack = (TextView)findViewById(R.id.include_topbar_tv_back);
		tvBack.setVisibility(View.VISIBLE);

		tvTitle.setText(R.string.select_customer_title);

		listView.setPullLoadEnable(true , true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		tvBack.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId()) 
		{
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.select_phonecustomer_title:
			// Each tap shifts the timestamps. Taps at 1000 and 1250 ms are 250 ms apart, under
			// 300, so the list jumps to the top. The first tap is compared with 0, so it never
			// scrolls.
			lastClickTime = clickTime;
			clickTime = System.currentTimeMillis();
			if(clickTime - lastClickTime < 300){
				listView.setSelection(0);
			}
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) 
	{
		// The search action is always consumed, even when the trimmed query is blank and nothing
		// is loaded. Other editor actions fall through with false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH )
		{
			if(!TextUtils.isEmpty(searchEditText.getText().toString().trim()))
			{
	           // A new search starts again from page 1 and overrides the in-flight guard.
	           isSearching = 1;
	           currentPage = 1;
	           canLoad = true;
	           loadCustomers(currentPage,LOADTYPE_INIT);
			}
			return true ;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of customerList indexes: position 1 is index 0, and
		// position 0 is ignored. While only the hint shows, customerList is empty, so taps do
		// nothing. The result uses code 11 and carries the Serializable bean under "bean".
		if(position > 0 && customerList.size() != 0){

			Intent intent = new Intent();
			intent.putExtra("bean", customerList.get(position - 1));
			setResult(11,intent);
			finish();
		}
	}

	@Override
	public void onLoadMore() 
	{
		if (canLoad){
			if(currentPage + 1 <= totalPages){
				currentPage += 1 ;
				loadCustomers(currentPage,LOADTYPE_LOADMORE);
			}else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}

		}
	}

	@Override
	protected void onPause() 
	{	
		// The watcher is attached only between onResume and onPause, so text changes while paused
		// start no reload.
		searchEditText.removeTextChangedListener(textWatcher);
		super.onPause();
	}

	@Override
	public void onRefresh() 
	{
		if (canLoad){
			// Refresh asks for page 1 again. A non-empty response replaces the list and updates
			// totalPages.
			currentPage = 1 ;
			loadCustomers(currentPage,LOADTYPE_REFRESH);
		}
	}

	@Override
	protected void onResume() 
	{
		searchEditText.addTextChangedListener(textWatcher);
		super.onResume();
	}

	private void finishRefresh(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	private void showEmptyView()
	{
		// The hint list takes the place of the adapter's items only when no customers are held.
		if(customerList.size() == 0)
		{
			adapter.setItems(emptyHintList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}    
	}

	private void rollbackPage(int mode){
		// Only load-more raised the page before its request. Init and refresh already asked for
		// page 1, so they have nothing to undo.
		if (mode == LOADTYPE_LOADMORE){
			currentPage -=  1;
		}
		showEmptyView();
	}

	//分页加载
	private void loadCustomers(final int page,final int mode)
	{
		if(NetworkUtil.isNetworkAvailable(mContext))
		{
			// Cleared here and set again in onFinish.
			canLoad = false;
			RequestParams requestParams = new RequestParams();
			String entry = searchEditText.getText().toString().trim();
			// The trimmed text filters by name only in search mode. Stale text left in the box is
			// not sent after the search ends.
			if(isSearching == 1 && !TextUtils.isEmpty(entry)){
				requestParams.put("customer_name", entry);//搜索值
			}
			requestParams.put("look_relation", "0");//关联关系
			requestParams.put("data_status", "1");//数据状态
			requestParams.put("order_type", "3");//排序规则
			requestParams.put("user_id", "-1");//用户id
			requestParams.put("group_id", "0");//分组id
			requestParams.put("is_join_location", "1");//是否联合查询位置数据
			requestParams.put("extendInfostr", "3,4,5,8,9,10,17,24");//扩展基础字段Code索引

			// Pages are fixed at 10 rows.
			requestParams.put("currentPage", String.valueOf(page));//当前页
			requestParams.put("pageSize", String.valueOf(10));//分页大小

			requestParams.put("os", "1");//操作系统
			requestParams.put("ver", "9.55");//版本号
			requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));//产品id
			// The token sent is the stored token followed directly by the stored modelid.
			requestParams.put("token", mSharedPreferencesHelper.getString("token" ) + mSharedPreferencesHelper.getString("modelid" ));

			// Cookies from the persistent store are turned into request headers for this post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.customerFindUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), requestParams, null,new JsonHttpResponseHandler(mContext){

				@Override
				public void onFailure(Throwable error, String content) {
					rollbackPage(mode);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					finishRefresh();
			        canLoad = true;
					AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext,true);
					super.onFinish();
				}

                @Override
                public void onStart() {
                    // Only init loads show the progress dialog. Refresh and load-more use the
                    // list's own indicators.
                    if(mode == LOADTYPE_INIT){
                        AppUtils.showDialog(mProgressDialog, SelectPhoneCustomerActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject responses) {
					if(statusCode == 200 )
					{
						if (JsonDataParser.isResultOk(responses))
						{
							List<SelectPhoneCustomerItemBean> datas = JsonUtils.parsePaginationData(responses, SelectPhoneCustomerItemBean.class);
							if(datas.size() != 0)
							{
								// Load-more appends to the current list. Init and refresh replace
								// the list and read the new page count.
								if(mode == LOADTYPE_LOADMORE){
									customerList.addAll(datas);
									adapter.notifyDataSetChanged();
								}else {
									totalPages = JsonDataParser.getPageAmount(responses) ;
									customerList.clear();
									// The parsed list becomes customerList itself, so the adapter
									// and onItemClick share that same object afterwards.
									customerList = datas;
									adapter.setItems(customerList);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}else
							{
								// An empty load-more page undoes the page step without touching
								// the list. An empty init or refresh result empties the list and
								// shows the hint.
								if (mode == LOADTYPE_LOADMORE){
									currentPage -= 1;
								}else {
									customerList.clear();
									showEmptyView();
								}
							}
						}else 
						{
							// The server answered but did not report success, so this is handled
							// like a failure.
							rollbackPage(mode);
						}
					}
					else
					{
						rollbackPage(mode);
					}
                    super.onSuccess(statusCode, responses);
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
                    rollbackPage(mode);
                    super.onFailure(error, errorResponse);
                }
            });
		}else//没网络
		{
			// With no network no request is made and onFinish never runs, so the indicators are
			// stopped and the page rolled back here.
			rollbackPage(mode);
			finishRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	//搜索监听
	private class SearchTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable arg0)
		{
			// Only an empty box during search mode reloads the unfiltered list. Whitespace counts
			// as text here, and typing alone never starts a search.
			if(TextUtils.isEmpty(arg0.toString()))
			{
                if(isSearching == 1){
                    isSearching = 0;
                    currentPage = 1;
                    canLoad = true;
                    loadCustomers(currentPage,LOADTYPE_INIT);
                }
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
		{

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
		{

		}
	}

	//没有更多数据时提示并结束刷新
	private Handler handler = new Handler() {
		// Posting MSG_NO_MORE shows the toast and stops the footer spinner after onLoadMore has
		// returned.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_NO_MORE:
					ToastCompat.makeToast(mContext, R.string.no_more_customer, Toast.LENGTH_SHORT).show();
					finishRefresh();
					break;
			}
			super.handleMessage(msg);
		}
	};
}
