/*
 * Shows a paged list of approval forms for one form id, in approver mode (flag 1) or
 * copied-recipient mode (any other flag), and reloads it from the server on every search, filter,
 * refresh or load-more. Every path ends in loadList, which builds a POST from the shared
 * approvalFlag, choiceFlag, search text, selected persons and filter data. On reply it either
 * appends a page or replaces items and resets the paging counters. canLoad is cleared while a
 * request runs and set again in onFinish, so refresh and load-more are ignored until the earlier
 * request ends. The filter screen returns choiceFlag through onActivityResult, and markAllRead
 * posts a clear-unread request and, on success, marks every loaded item as read.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/** 已审批表单列表
 */

public class ApprovedTableListActivity extends BaseActivity implements OnEditorActionListener, OnClickListener,
		OnItemClickListener, XListView.XListViewListener {

	/**
	 * Message code the handler answers with a no-more-data toast and finishRefresh; onLoadMore
	 * sends it when the next page would pass totalPages.
	 */
	private final int noMoreDataMessage = 11;

	/**
	 *  审批：1
	 *  抄送：2
	 */
	private int approvalFlag;

	/** 表单id */
	private String tid;
	private TextView titleView, countView, backView;
	private ImageView choiceView, clearUnreadView;
	private MyEditText searchEditText;
	private XListView listView;
	private RelativeLayout titleLayout;
	
	/**
	 * Attached in onResume and removed in onPause, so emptying the search box only triggers a
	 * reload while the screen is in the foreground.
	 */
	private SearchTextWatcher searchWatcher;
	
	/**
	 * 0 默认
	 * 1 搜索
	 * 2 多选
	 * 3 有回复
	 * 4 红点
	 * 5 高级筛选
	 * 6 以通过
	 * 7 以驳回
	 * 8 被拒绝
	 */
	private int choiceFlag;
	/**
	 * Request code for the filter screen; onActivityResult handles a result only when it carries
	 * this code and non-null data.
	 */
	private final int choiceRequestCode = 12;

	/**
	 * Rows currently shown. A first load or refresh replaces the list object itself, and load-more
	 * appends to it. onItemClick treats list position 0 as no row and reads this list at position
	 * minus one.
	 */
	private List<ApprovingTableListItemBean> items;
	/**
	 * Single-string list the adapter is given in place of items to show the no-data row.
	 */
	private List<String> noDataList = new ArrayList<>();

	/** 多选时选中的员工*/
	private Map<String, List<Object>> selectedPersonMap;
	/**
	 * Filled from selectedPersonMap's values when the filter returns choiceFlag 2; the user ids
	 * are joined with commas into the persons parameter.
	 */
	private List<SelectPersonChildItemBean> selectedPersons;
	private ApplyListAdapter adapter;
	/**
	 * currentPage is the last page asked for. onLoadMore requests currentPage + 1 only while it
	 * does not pass totalPages. totalPages and totalCount are read only from a first-load or
	 * refresh response that has rows.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	private int totalCount = 0;
	
	/**
	 * Advanced-filter condition from the filter screen, sent as tbcond while choiceFlag is 5; it
	 * stays set until another advanced filter replaces it.
	 */
	private String choiceData;
	
	/**
	 * Gate against overlapping list requests: false from the moment loadList sends until onFinish
	 * runs.
	 */
	private boolean canLoad = true;

	/**
	 * Times of the last two title-bar taps. previousClickTime starts at 0, so the first tap never
	 * scrolls; a second tap 200 ms later is under 300 ms and jumps to the top.
	 */
	private long lastClickTime, previousClickTime;

	/**
	 * Bound to the looper of the thread that creates the activity, so the toast and finishRefresh
	 * run after onLoadMore has returned, not inside it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==noMoreDataMessage){
				ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishRefresh();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_approved_list;
	}

	/**
	 * Reads the mode and form id from the intent, sets the title and adapter mode to match, and
	 * starts the first load with loadFlag 0, which shows the progress dialog. It uses titleView
	 * and listView, so initView must have run first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// A missing flag defaults to approver mode 1; any other value gets the copied title and
		// adapter mode 2.
		approvalFlag = getIntent().getIntExtra("flag", 1);
		tid = getIntent().getStringExtra("tid");
		if(approvalFlag == 1){
			titleView.setText(R.string.approval_list);
			adapter = new ApplyListAdapter(mContext, listView, 1);
		}else{
			titleView.setText(R.string.approval_cc_list);
			adapter = new ApplyListAdapter(mContext, listView, 2);
		}

		noDataList.add(getString(R.string.no_data));
		items = new ArrayList<>();

		searchWatcher = new SearchTextWatcher();
		loadList(currentPage, 0);
	}

	@Override
	protected void initView() {

		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);

		titleView = findView(R.id.include_topbar_tv_title);
		countView = findView(R.id.approved_list_tv_count);
		backView = findView(R.id.include_topbar_tv_back);
		choiceView = findView(R.id.include_topbar_iv_choice);
		clearUnreadView = findView(R.id.approved_list_iv_clear_unread);
		searchEditText = findView(R.id.approved_list_et_search);
		listView = findView(R.id.approved_list_listview);
		titleLayout = findView(R.id.approved_list_title);

		selectedPersonMap = new HashMap<>();
		selectedPersons = new ArrayList<>();

		choiceView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

		choiceView.setOnClickListener(new ActivityClickListener(this));
		clearUnreadView.setOnClickListener(new ActivityClickListener(this));
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		titleLayout.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(this);

		// Starts at zero; loadList rewrites this text from totalCount after each first load or
		// refresh.
		countView.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
	}

	/**
	 * Acts only when the box becomes empty while a search is active (choiceFlag 1): it drops back
	 * to the default list and reloads page 1. Emptying the box under any other filter leaves that
	 * filter in place.
	 */
	private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        	//监听edittext，当清空时列表重新刷新一次
			if(TextUtils.isEmpty(s.toString())) {
				if(choiceFlag == 1) {
					//清空搜索时刷新界面为默认状态
					choiceFlag = 0;
					currentPage = 1;
					canLoad = true;
					loadList(currentPage, 0);
				}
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

	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.approved_list_iv_clear_unread:
			markAllRead();
			break;
		// The filter screen gets flag 0 in approver mode and 1 in any other mode.
		case R.id.include_topbar_iv_choice:
			Intent intent=new Intent(mContext, ApprovedChoiceActivity.class);
			if(approvalFlag == 1){
				intent.putExtra("flag",0);
			}else{
				intent.putExtra("flag",1);
			}
			intent.putExtra("tid",tid);
			startActivityForResult(intent, choiceRequestCode);
			break;
		case R.id.approved_list_title:
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			if ((lastClickTime - previousClickTime) < 300) {
				listView.setSelection(0);
			}
			break;
		}
		
	}

	/**
	 * Consumes every search-key press but starts a search only for non-blank trimmed text; a blank
	 * search leaves the filter and list as they are. Other editor actions return false so default
	 * handling still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			if(!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
				//搜索时隐藏清空未读按钮
				clearUnreadView.setVisibility(View.GONE);
				choiceFlag = 1;
				currentPage = 1;
				canLoad = true;
				// The search replaces any earlier multi-select choice along with the other
				// filters.
				selectedPersons.clear();
				loadList(currentPage, 0);
			}
			return true;
		}
		return false;
	}

	/**
	 * Opens the detail screen for the tapped row and marks the row read locally (unReadReply 0,
	 * isPush 1) with no server call, so its badge clears at once. While the no-data row is shown
	 * items is empty, so the size check ignores that tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if(position>0 && items.size()!=0){
			ApprovingTableListItemBean item = items.get(position-1);
			Intent intent = new Intent(mContext, ApplyTableInfoActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("tid", tid);
			intent.putExtra("log_id", item.logId);
			item.unReadReply = 0;
			item.isPush = 1;
			mContext.startActivity(intent);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Example: with currentPage 2 and totalPages 3, page 3 is requested and currentPage becomes 3
	 * at once; if that request fails or returns no rows it is wound back to 2. When currentPage
	 * already equals totalPages, the no-more-data message is sent instead.
	 */
	@Override
	public void onLoadMore() {
		if(canLoad){
			if (currentPage + 1 <= totalPages) {
				currentPage++;
				loadList(currentPage, 1);
			} else {
				handler.sendEmptyMessage(noMoreDataMessage);
			}
		}
	}

	/**
	 * Always asks for page 1 with loadFlag 2, which replaces items without the progress dialog;
	 * currentPage only returns to 1 when the response has rows.
	 */
	@Override
	public void onRefresh() {
		if(canLoad){
			loadList(1, 2);
		}
	}

	/**
	 * Stops both list spinners and stamps the refresh time; called after every request and when
	 * there is no network.
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	@Override
	protected void onResume() {
		searchEditText.addTextChangedListener(searchWatcher);
		super.onResume();
	}
	
	@Override
     protected void onPause() {
        searchEditText.removeTextChangedListener(searchWatcher);
        super.onPause();
	}
	
	/**
	 * Applies the filter picked on the filter screen: choiceFlag decides which extra parameter
	 * loadList adds, the search box is emptied and page 1 is reloaded as a first load. The
	 * clear-unread button stays hidden unless the reply or red-dot filter (3 or 4) was picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == choiceRequestCode && data != null) {
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			clearUnreadView.setVisibility(View.GONE);
			selectedPersons.clear();
			if(choiceFlag == 2){
				// For multi-select, each map value is a list of SelectPersonChildItemBean. Every
				// item in every list is added, so a person listed under two keys is sent twice.
				selectedPersonMap = ((SerializableMap) data.getExtras().get("map")).getListMap();
				for(Map.Entry<String, List<Object>> entry : selectedPersonMap.entrySet()) {
					for(int j = 0; j < entry.getValue().size(); j++){
						SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
						selectedPersons.add(item);
					}
				}
			}else if(choiceFlag == 3||choiceFlag == 4){
				//选择"有回复"或"有红点"时显示清空未读按钮
				clearUnreadView.setVisibility(View.VISIBLE);
			}else if(choiceFlag == 5){
				choiceData = data.getStringExtra("choiceData");
			}
			// Android calls onActivityResult before onResume reattaches the search watcher, so
			// emptying the text here does not start a second reload.
			searchEditText.setText("");
			currentPage = 1;
			loadList(currentPage, 0);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
	 * 加载审批列表数据
     * @param newPage 页码
     * @param loadFlag 0 首次加载，1 加载更多，2 刷新
     */
	private void loadList(final int newPage,final int loadFlag){
		// Without network nothing is sent: a load-more page number is wound back and the spinners
		// stop.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			canLoad = false;
			RequestParams params = new RequestParams();

			// Base status list for the mode; filters 6 to 8 put status_arr again with a narrower
			// value.
			if(approvalFlag == 1){
				params.put("status_arr", "-2,-1,1,2");
			}else{
				params.put("status_arr", "3");
				params.put("isChoice", "1");
			}

			// At most one filter branch applies. Flag 0, or a search or multi-select with nothing
			// entered, adds no filter parameter.
			if (choiceFlag == 1 && !TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
				//搜索
				params.put("code", searchEditText.getText().toString().trim());
			} else if(choiceFlag == 2 && selectedPersons.size() != 0){
				//多选
				StringBuilder sb = new StringBuilder();
				// Example: ids a, b and c give persons "a,b,c"; a comma goes before every id
				// except the first.
				for(int i = 0; i < selectedPersons.size(); i++){
					if(i == 0){
						sb.append(selectedPersons.get(i).getUserId());
					}else{
						sb.append(',').append(selectedPersons.get(i).getUserId());
					}
				}
				params.put("persons", sb.toString());

			} else if (choiceFlag == 3) {
				//有回复
				params.put("field", "reply_r");
			} else if (choiceFlag == 4) {
				//有红点
				params.put("rIspush", "1");
			} else if (choiceFlag == 5) {
				//高级筛选
				params.put("tbcond", choiceData);
			} else if (choiceFlag == 6) {
				//以通过
				params.put("status_arr", "1,2");
			}  else if (choiceFlag == 7) {
				//以驳回
				params.put("status_arr", "-1");
			}  else if (choiceFlag == 8) {
				//被拒绝
				params.put("status_arr", "-2");
			}

			params.put("review_type", "6");
			//表单id
			params.put("tid",tid);
			// Pages hold 10 rows each and are numbered from 1.
			params.put("currentPage", String.valueOf(newPage));
			params.put("pageSize", String.valueOf(10));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored model id appended.
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted with browser-compatible rules and
			// sent with the POST.
			CookieSpecBase csb = new BrowserCompatSpec();

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.joinReviewListUrl, csb.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    // The blocking progress dialog appears only for a first load; refresh and
                    // load-more rely on the list's own spinners.
                    if (loadFlag == 0)
                        AppUtils.showDialog(mProgressDialog, ApprovedTableListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFailure(
                        Throwable arg0, String arg1) {
                    // Both failure overloads wind back a load-more page and show the no-data row
                    // if nothing is loaded.
                    rollbackPage(loadFlag);
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    rollbackPage(loadFlag);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a 200 status with an ok result counts; anything else goes through
                    // rollbackPage as a failure would.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<ApprovingTableListItemBean> list = JsonUtils.parsePaginationData(response, ApprovingTableListItemBean.class);
                            if (list.size() != 0) {
                                // Load-more appends and keeps totalPages and totalCount from the
                                // earlier response. A first load or refresh takes the page count,
                                // current page and total from this one and swaps in the new list.
                                if (loadFlag == 1) {
                                    items.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    currentPage = newPage;
                                    totalCount = JsonDataParser.getDataAmount(response);
                                    countView.setText(mContext.getString(R.string.find) + totalCount
                                            + mContext.getString(R.string.a));
                                    items.clear();
                                    // items now refers to the parsed list itself, so later
                                    // load-more pages are appended to it.
                                    items = list;
                                    adapter.setItems(items);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Empty page: for load-more the counter returns to the last page
                                // that had rows; otherwise the count is zeroed and the no-data row
                                // is shown.
                                if (loadFlag == 1) {
                                    currentPage--;
                                } else {
                                    totalCount = 0;
                                    countView.setText(mContext.getString(R.string.find) + totalCount
                                            + mContext.getString(R.string.a));
                                    items.clear();
                                    showEmptyState();
                                }
                            }
                        } else {
                            rollbackPage(loadFlag);
                        }
                    } else {
                        rollbackPage(loadFlag);
                    }
                    super.onSuccess(statusCode, response);
                }

                // Runs after success or failure. It stops the spinners, reopens the canLoad gate,
                // hides the dialog and cancels other requests tied to this context.
                @Override
                public void onFinish() {
                    finishRefresh();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
		}else{
			rollbackPage(loadFlag);
			finishRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求失败时回退页码，无数据时显示空列表
     * @param loadFlag 1 为加载更多
     */
	private void rollbackPage(int loadFlag) {
		if (loadFlag == 1) {
			currentPage--;
		}
		showEmptyState();
	}

    /**
	 *没有数据时显示
     */
	private void showEmptyState() {
		if(items.size()==0){
			adapter.setItems(noDataList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 清空未读数
     */
	private void markAllRead() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			StringBuilder conds = new StringBuilder();
			conds.append(String.valueOf(11));
			if(approvalFlag == 1){
				conds.append(",").append(1).append(",").append(6).append(",").append(1);
			}else{
				conds.append(",").append(2).append(",").append(6).append(",").append(choiceFlag - 2);
			}
			params.put("cond", conds.toString());
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase csb = new BrowserCompatSpec();

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl, csb.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    // Unlike loadList, this always shows the progress dialog and leaves canLoad
                    // alone.
                    AppUtils.showDialog(mProgressDialog, ApprovedTableListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),
                                Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).isPush = 1;
                                items.get(i).unReadReply = 0;
                                adapter.notifyDataSetChanged();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
		}else{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
